package com.bralanor.pgnotification.controller

import android.util.Log
import com.bralanor.pgnotification.communication.CommunicationInterface
import com.google.android.gms.tasks.h
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Building the controller starts token retrieval at once; only a non-empty token reaches the
 * communication interface, and an empty one is only logged.
 */
class FcmController(val mCommunicationInterface: CommunicationInterface) {
    val TAG: String = "FcmController"

    init {
        val tokenResult =
            FirebaseMessaging.d().g().e { token: String ->
                if (token.isNotEmpty()) {
                    Log.d(TAG, "Retrieve token successful : $token")
                    emitToken(token)
                } else {
                    Log.d(TAG, "Token should not be null...")
                }
            }
        tokenResult.d(h.a) { e ->
            Log.e(TAG, "Exception is :: ${e?.message}")
        }
        tokenResult.r {
            Log.e(TAG, "Token collection is cancelled")
        }
    }

    /**
     * Passes the token through unchanged.
     */
    fun emitToken(token: String) {
        mCommunicationInterface.onReceiveEvent(token)
    }
}
