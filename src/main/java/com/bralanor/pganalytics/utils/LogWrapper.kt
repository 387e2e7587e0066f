/*
 * Sends debug, error and info messages to Android's Log, but only while PGAnalyticsEventHandler
 * reports that debug is enabled.
 */
package com.bralanor.pganalytics.utils

import android.util.Log
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler

object LogWrapper {
    fun logDebug(tag: String, msg: String){
        if(PGAnalyticsEventHandler.isDebugEnabled()){
            Log.d(tag, msg)
        }
    }

    /**
     * Errors are also dropped when debug is off, so nothing reaches logcat.
     */
    fun logError(tag: String, msg: String){
        if(PGAnalyticsEventHandler.isDebugEnabled()){
            Log.e(tag, msg)
        }
    }

    fun logInfo(tag: String, msg: String){
        if(PGAnalyticsEventHandler.isDebugEnabled()){
            Log.i(tag, msg)
        }

    }
}
