/*
 * Handles uncaught native exceptions for the RN screens. It records the stack trace to
 * Crashlytics, then checks the current activity. If that is a live RNActivity, it opens
 * RNExceptionActivity with the trace and ends the process. Otherwise it passes the exception to
 * the previous handler.
 */
package com.bralanor.dynamic_rn.rncore.util

import android.content.Intent
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.dynamic_rn.rncore.ui.RNExceptionActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.masteratul.exceptionhandler.NativeExceptionHandlerIfc

class RNExceptionHandlerImpl : NativeExceptionHandlerIfc {

    private val TAG: String = "RNExceptionHandlerImpl"

    override fun handleNativeException(thread: Thread, throwable: Throwable, handler: Thread.UncaughtExceptionHandler?) {
        Logger.d(TAG, "handleNativeException", true);
        // The full trace becomes the message of a new Throwable prefixed with TAG, so the report
        // carries the original frames as text.
        FirebaseCrashlytics.getInstance().recordException(Throwable("$TAG ::\n ${Log.getStackTraceString(throwable)}"))

        val activity = KrakenApplication.getCurrentActivity()
        FirebaseCrashlytics.getInstance()
            .log("$TAG throwable = ${throwable.message} and thread = $thread and activity = $activity")
        // A null activity, another type, or one already finishing falls through to the previous
        // handler.
        if (activity != null && activity is RNActivity && !activity.isFinishing) {
            FirebaseCrashlytics.getInstance().log("$TAG :: Open RNExceptionActivity")
            val stackStr = Log.getStackTraceString(throwable)
            val intent = Intent()
            intent.setClass(activity, RNExceptionActivity::class.java)
            intent.putExtra("stack_trace_string", stackStr)
            // A separate task lets the error screen outlive the finished RNActivity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finish()
            // The process ends here, so the previous handler never sees exceptions taken on this
            // path.
            System.exit(0)
            return
        }
        FirebaseCrashlytics.getInstance().log("$TAG :: Passing to original handler")
        // With no previous handler, nothing further handles the exception.
        handler?.uncaughtException(thread, throwable)

    }
}
