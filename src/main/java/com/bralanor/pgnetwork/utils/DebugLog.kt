/*
 * Forwards messages to android.util.Log at four levels, rechecking
 * NetworkCommunicationManager.isDebugEnabled() on every call so toggling debug applies at once.
 */
package com.bralanor.pgnetwork.utils

import android.util.Log
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager

// Writes to logcat only while debug logging is enabled
object DebugLog {

    /**
     * Callers still build msg when debug is off; only the Log call is skipped.
     */
    fun logVerbose(tag: String, msg: String) {
        if (NetworkCommunicationManager.isDebugEnabled()) Log.v(tag, msg)
    }

    fun logInfo(tag: String, msg: String) {
        if (NetworkCommunicationManager.isDebugEnabled()) Log.i(tag, msg)
    }

    fun logDebug(tag: String, msg: String) {
        if (NetworkCommunicationManager.isDebugEnabled()) Log.d(tag, msg)
    }

    fun logError(tag: String, msg: String) {
        if (NetworkCommunicationManager.isDebugEnabled()) Log.e(tag, msg)
    }

}
