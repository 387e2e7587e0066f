package com.bralanor.coregame.common.utility.log

import android.util.Log
import com.bralanor.coregame.BuildConfig

/**
 * The app's logger. Messages reach android.util.Log only when the build enables logs
 * (BuildConfig.IS_LOGS_ENABLED), unless the caller forces one with forceLog = true.
 */
object Logger {
    private val isLogsEnabled: Boolean = BuildConfig.IS_LOGS_ENABLED

    @JvmStatic
    fun makeLogTag(cls: Class<*>): String {
        return cls.simpleName
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, forceLog: Boolean = false) {
        if (isLogsEnabled || forceLog)
            Log.d(tag, message.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, forceLog: Boolean = false) {
        if (isLogsEnabled || forceLog)
            Log.e(tag, message.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, forceLog: Boolean = false) {
        if (isLogsEnabled || forceLog)
            Log.i(tag, message.toString())
    }
}
