/*
 * Routes SDK log calls through a replaceable writer: the Logger object forwards each call to its
 * logger field, which starts as a ReleaseLogger and can be swapped for any LogWriter such as
 * LogcatWriter. Several Logger methods are aliases that land on the same writer level.
 */
package jmjou

import android.util.Log

/**
 * Where the SDK's log lines go; PhonePeKt.init picks the writer.
 */
interface LogWriter {
    fun debug(tag: String, message: String, throwable: Throwable? = null)
    fun info(tag: String, message: String, throwable: Throwable? = null)
    fun warn(tag: String, message: String, throwable: Throwable? = null)
    fun error(tag: String, message: String, throwable: Throwable? = null)
}

/**
 * The SDK's logger front.
 */
object Logger {
    /**
     * Swapping this field redirects every later call, since each method reads it anew.
     */
    @JvmField
    var logger: LogWriter = rmqfk.ReleaseLogger(false)

    /**
     * d and log never pass a throwable, so the writer gets null.
     */
    fun d(tag: String, message: String) = logger.debug(tag, message)
    fun i(tag: String, message: String, throwable: Throwable? = null) = logger.info(tag, message, throwable)
    fun w(tag: String, message: String, throwable: Throwable? = null) = logger.warn(tag, message, throwable)
    fun e(tag: String, message: String, throwable: Throwable? = null) = logger.error(tag, message, throwable)
    /**
     * log maps to debug, while logError and logException both map to error.
     */
    fun log(tag: String, message: String) = logger.debug(tag, message)
    fun logError(tag: String, message: String, throwable: Throwable?) = logger.error(tag, message, throwable)
    fun logException(tag: String, message: String, throwable: Throwable?) = logger.error(tag, message, throwable)
    fun debug(tag: String, message: String, throwable: Throwable? = null) = logger.debug(tag, message, throwable)
    fun info(tag: String, message: String, throwable: Throwable? = null) = logger.info(tag, message, throwable)
    fun warn(tag: String, message: String, throwable: Throwable? = null) = logger.warn(tag, message, throwable)
    fun error(tag: String, message: String, throwable: Throwable? = null) = logger.error(tag, message, throwable)
}

/**
 * Writes every level to logcat.
 */
open class LogcatWriter : LogWriter {
    /**
     * Log.d and the other Log methods accept a null throwable, so calls without one log only the
     * message.
     */
    override fun debug(tag: String, message: String, throwable: Throwable?) { Log.d(tag, message, throwable) }
    override fun info(tag: String, message: String, throwable: Throwable?) { Log.i(tag, message, throwable) }
    override fun warn(tag: String, message: String, throwable: Throwable?) { Log.w(tag, message, throwable) }
    override fun error(tag: String, message: String, throwable: Throwable?) { Log.e(tag, message, throwable) }
}
