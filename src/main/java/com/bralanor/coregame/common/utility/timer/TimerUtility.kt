/*
 * Keeps two in-memory millisecond timestamps, a general one and an app startup one, each taken
 * from System.currentTimeMillis and overwritten on every set call.
 */
package com.bralanor.coregame.common.utility.timer

import com.bralanor.coregame.common.utility.log.Logger

object TimerUtility {
    const val TAG = "TimerUtil"
    private var timeStamp: Long? = null
    private var appStartupTime: Long? = null
    fun setTimeStamp() {
        val newTime = System.currentTimeMillis()
        if (timeStamp != null)
            Logger.d(TAG, "Overwriting previous timestamp of $timeStamp millis to $newTime")
        else
            Logger.d(TAG, "Setting timestamp to $newTime")
        timeStamp = newTime
    }

    fun getTimeStamp(): String {
        // Returns the string "null" before setTimeStamp has been called.
        return timeStamp.toString()
    }

    fun getTimeStampLong(): Long {
        // Returns 0 until setTimeStamp has been called.
        return timeStamp?:0
    }

    fun resetAppStartupTime() {
        appStartupTime = null
    }

    fun setAppStartupTime() {
        val newTime = System.currentTimeMillis()
        if (appStartupTime != null)
            Logger.d(TAG, "Overwriting previous timestamp of $appStartupTime millis to $newTime")
        else
            Logger.d(TAG, "Setting timestamp to $newTime")
        appStartupTime = newTime
    }
    /**
     * Null before setAppStartupTime or after resetAppStartupTime.
     */
    fun getAppStartupTimeStamp(): Long? {
        return appStartupTime
    }

}
