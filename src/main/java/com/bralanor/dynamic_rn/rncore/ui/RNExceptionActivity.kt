/*
 * Shows an error screen after an uncaught exception in RNActivity. It reads the stack trace passed
 * by RNExceptionHandlerImpl, logs it and sends it to Crashlytics, then relaunches the app when the
 * button is pressed.
 */
package com.bralanor.dynamic_rn.rncore.ui

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.dynamicRN.R

class RNExceptionActivity : AppCompatActivity() {
    private val TAG: String = "RNExceptionActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rnexception)

        Logger.d(TAG, "oncreate")
        var exception: String? = null
        try {
            // A missing extras bundle or key yields "", as does the catch, so exception is never
            // null and the let below always runs, even for an empty trace.
            exception = intent.extras?.getString("stack_trace_string") ?: ""
        } catch (e: Exception) {
            exception = ""
            e.printStackTrace()
        }
        exception?.let {
            Logger.e(TAG, "onCreate: RNExceptionActivity: Exception: \n $it")
            CrashlyticsUtility.logException(Exception(it))
        }

        val relaunchButton = findViewById<Button>(R.id.relaunchBtn)
            relaunchButton.setOnClickListener {
                Logger.d(TAG, "relaunchButton clicker");

                // The trace is embedded in the relaunch reason.
                NativeUtil.relaunchApp("RNExceptionActivity Force Relaunch because of $exception")
            }
    }

}
