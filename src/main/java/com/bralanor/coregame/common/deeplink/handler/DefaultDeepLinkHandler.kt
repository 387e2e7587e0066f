/*
 * Hands a URI to the first processor that matches, drawn from its own process-wide hash set of
 * deep-link processors, so the winner among several matches is unspecified.
 */
package com.bralanor.coregame.common.deeplink.handler

import android.net.Uri
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.DeepLinkProcessor
import com.bralanor.coregame.common.utility.log.Logger

object DefaultDeepLinkHandler : DeepLinkHandler {

    const val TAG = "DefaultDLHandler"
    private var deepLinkProcessors = hashSetOf<DeepLinkProcessor>()

    fun addProcessor(processor: DeepLinkProcessor) {
        deepLinkProcessors.add(processor)
    }

    override fun handle(uri: Uri, data: String?): Boolean {
        deepLinkProcessors.forEach { processor ->
            if (processor.matches(uri)) {
                Logger.i(TAG, "handle :: $uri")
                processor.process(uri, data)
                // Returning from inside forEach ends handle, so later processors are never asked.
                return true
            }
        }
        return false
    }

    /**
     * Both clearing methods empty the same set; this one also logs at error level, while
     * removeAllProcessors clears silently.
     */
    fun clearAllProcessors() {
        Logger.e(TAG, "clearAllProcessors :: Clearing all processors...")
        deepLinkProcessors.clear()
    }

    fun removeAllProcessors() {
        deepLinkProcessors.clear()
    }
}
