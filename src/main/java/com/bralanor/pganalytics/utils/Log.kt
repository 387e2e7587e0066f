/*
 * Routes error, info and debug messages to the Android logger at the matching level, each one
 * checking the analytics debug flag again before it writes.
 */
package com.bralanor.pganalytics.utils

import android.util.Log as AndroidLog
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler

// Messages are only written while analytics debugging is enabled
object Log {

    fun error(tag: String, msg: String) {
        if (PGAnalyticsEventHandler.isDebugEnabled()) {
            AndroidLog.e(tag, msg)
        }
    }
    fun info(tag: String, msg: String) {
        if (PGAnalyticsEventHandler.isDebugEnabled()) {
            AndroidLog.i(tag, msg)
        }
    }
    fun debug(tag: String, msg: String) {
        if (PGAnalyticsEventHandler.isDebugEnabled()) {
            AndroidLog.d(tag, msg)
        }
    }
}
