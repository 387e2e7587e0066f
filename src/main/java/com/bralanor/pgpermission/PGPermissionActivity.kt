/*
 * Runs one runtime-permission request and reports how it ended. onCreate reads the request uuid
 * and permission payload from the intent extras, then checks whether the permission is already
 * held. If it is held, the result is emitted at once; otherwise the system dialog is shown and
 * onRequestPermissionsResult sorts the answer into GRANTED, RATIONAL or HARD_DENIED. emit only
 * records the outcome and finishes the activity. onStop then posts an InternalResponseEvent on the
 * default EventBus, and only when a result or error code was recorded.
 */
package com.bralanor.pgpermission

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bralanor.pgpermission.communication.event.InternalResponseEvent
import org.greenrobot.eventbus.EventBus

internal class PGPermissionActivity : AppCompatActivity() {

    private val TAG = "PgPermissionActivity"
    /**
     * Taken from the "event_uuid" extra; a missing extra becomes the string "null" through
     * toString on a null String.
     */
    lateinit var requestUUID: String
    private lateinit var permissionCode: String
    /**
     * These three hold the outcome set by emit until onStop posts it; if both finalResponse and
     * finalErrorCode stay null, nothing is posted.
     */
    private var finalResponse: String? = null
    private var finalErrorCode: String? = null
    private var finalErrorMsg: String? = null

    /**
     * Nothing is sent from here: finish leads to onStop, which posts the stored values, and the
     * zero transition suppresses the exit animation.
     */
    internal fun emit(result: String?, errorCode: String? = null, errorMsg: String? = null) {
        Log.d(TAG, "emit:: finish")
        this.finalResponse = result
        this.finalErrorCode = errorCode
        this.finalErrorMsg = errorMsg
        this.finish()
        this.overridePendingTransition(0, 0)
    }

    private fun requestPermission() {
        // Request code 201 must match the check in onRequestPermissionsResult, or the answer is
        // ignored.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(permissionCode),
            201
        )
    }

    /**
     * Get the permission code & calls the code responsible for the checkSelfPermission.
     */
    private fun startPermissionRequestFlow(permission: String) {
        // Any exception while checking or requesting is reported with a null result and
        // UNKNOWN_ERROR_CODE.
        try {
            val permissionGrant = ContextCompat.checkSelfPermission(this, permission)
            if (permissionGrant == PackageManager.PERMISSION_GRANTED) {
                emit("GRANTED")
            } else {
                requestPermission()
            }
        } catch (e: Exception) {
            // Catch Exception and send a response
            Log.e(TAG, "startPermissionRequestFlow :: Got Exception in the flow :: " + e.message)
            emit(null, "UNKNOWN_ERROR_CODE", "PGPermission InCorrect Permission Requested - ${e.message!!}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        Log.d(TAG, "onCreate")
        try {
            // The colour comes from PermissionTheme.primaryColor; parseColor throws on a malformed
            // string, which is caught so the request still runs.
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.parseColor(PermissionTheme.primaryColor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "error in setting status bar color:: ${e.message}")
        }
        setContentView(R.layout.activity_pg_permission)
        val bundle: Bundle? = intent.extras
        // Without extras no request starts and no outcome is recorded, so onStop posts nothing.
        bundle?.also {
            requestUUID = it.getString("event_uuid").toString()
            permissionCode = PermissionMapper.toAndroidPermission(it.getString("permission_request_payload"))
            startPermissionRequestFlow(permissionCode)
        }
    }

    override fun onPause() {
        super.onPause()
        this.overridePendingTransition(0, 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are ignored and emit is not called.
        if (requestCode == 201) {
            // An empty grantResults, as with an interrupted request, falls through to the denied
            // branch.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                emit("GRANTED")
            } else {
                // For example, if the user denied once without choosing "don't ask again", the
                // rationale check is true and the result is RATIONAL. If that option was chosen,
                // the check is false and the result is HARD_DENIED. Below API 23 the result is
                // always HARD_DENIED.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (permissions.isEmpty() || shouldShowRequestPermissionRationale(permissions[0]))) {
                    emit("RATIONAL")
                } else {
                    emit("HARD_DENIED")
                }
            }
        }
    }

    override fun onStop() {
        Log.d(TAG, "onStop pgpermission")
        super.onStop()
        // Posting here means the response is sent only after the activity has stopped; the
        // receiver matches it by requestUUID.
        if (finalResponse != null || finalErrorCode != null) {
            EventBus.getDefault().post(
                InternalResponseEvent(
                    requestUUID,
                    finalResponse,
                    finalErrorCode,
                    finalErrorMsg
                )
            )
            Log.e(TAG, "onStop:: emit :: Emitted Permission Status from the HeadLess Activity. Emit State is :: $finalResponse")
        } else {
            Log.e(TAG, "onStop:: no response")
        }
    }
}
