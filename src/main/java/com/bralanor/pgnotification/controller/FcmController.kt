/*
 * Requests the device's Firebase Cloud Messaging token as soon as an instance is constructed, and
 * passes a non-empty token to the given CommunicationInterface through emitToken. An empty token,
 * a failed token task and a cancelled token task are only logged, so the interface receives
 * nothing in those cases.
 */
package com.bralanor.pgnotification.controller

import android.util.Log
import com.bralanor.pgnotification.communication.CommunicationInterface
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.messaging.FirebaseMessaging

class FcmController(val mCommunicationInterface: CommunicationInterface) {
    val TAG: String = "FcmController"

    init {
        val tokenResult =
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token: String ->
                if (token.isNotEmpty()) {
                    Log.d(TAG, "Retrieve token successful : $token")
                    emitToken(token)
                } else {
                    Log.d(TAG, "Token should not be null...")
                }
            }
        // The failure listener is registered with the main-thread executor, so the error log runs
        // on the main thread.
        tokenResult.addOnFailureListener(TaskExecutors.MAIN_THREAD) { e ->
            Log.e(TAG, "Exception is :: ${e?.message}")
        }
        tokenResult.addOnCanceledListener {
            Log.e(TAG, "Token collection is cancelled")
        }
    }

    companion object {
        /**
         * Hands a task's success result to the callback TaskSuccessListener holds.
         */
        @JvmStatic
        fun invokeCallback(callback: (Any?) -> Unit, result: Any?) = callback(result)
    }

    fun emitToken(token: String) {
        mCommunicationInterface.onReceiveEvent(token)
    }
}
