package rmqfk

import jmjou.LogWriter
import jmjou.LogcatWriter

/**
 * Logs every level.
 */
object DebugLogger : LogcatWriter()

/**
 * In production mode only warnings and errors are logged.
 */
class ReleaseLogger(private val productionMode: Boolean) : LogcatWriter(), LogWriter {
    override fun debug(tag: String, message: String, throwable: Throwable?) {
        if (!productionMode) super.debug(tag, message, throwable)
    }

    override fun info(tag: String, message: String, throwable: Throwable?) {
        if (!productionMode) super.info(tag, message, throwable)
    }
}
