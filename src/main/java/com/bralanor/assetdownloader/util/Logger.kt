package com.bralanor.assetdownloader.util

import android.util.Log

/**
 * Messages reach android.util.Log only while isLogsEnabled is true; otherwise they are dropped.
 */
object Logger {
    /*
        Common loggers used across the library's classes;
        output is written only when logs are enabled
     */
    private var isLogsEnabled = false

    fun d(TAG: String, MESSAGE: String) {
        if (isLogsEnabled)
            Log.d(TAG, MESSAGE)
    }

    fun e(TAG: String, MESSAGE: String) {
        if (isLogsEnabled)
            Log.e(TAG, MESSAGE)
    }
}
