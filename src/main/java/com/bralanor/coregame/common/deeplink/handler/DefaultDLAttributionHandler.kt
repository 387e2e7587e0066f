/*
 * Keeps a process-wide set of attribution processors and hands a URI to the first one whose
 * matches returns true. Because the set is a hash set, iteration order is not registration order,
 * so which processor wins when several match is unspecified; adding an equal processor twice keeps
 * one.
 */
package com.bralanor.coregame.common.deeplink.handler

import android.net.Uri
import com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor.DeepLinkAttributionProcessor
import com.bralanor.coregame.common.utility.log.Logger

internal object DefaultDLAttributionHandler : DLAttributionHandler {

    const val TAG = "DefaultDLUriHandler"
    private var deepLinkAttributionProcessors = hashSetOf<DeepLinkAttributionProcessor>()


    fun addProcessor(processor: DeepLinkAttributionProcessor) {
        deepLinkAttributionProcessors.add(processor)
    }

    override fun handle(uri: Uri, data: String?): Boolean {
        Logger.d(TAG, "handle")
        deepLinkAttributionProcessors.forEach { processor ->
            if (processor.matches(uri)) {
                Logger.i(TAG, "matchFound: ${processor::class.java.simpleName}")
                processor.process(uri,data)
                // Only one processor runs; false means the set was empty or none matched.
                return true
            }
        }
        return false
    }

    fun clearAllAttributionProcessors() {
        deepLinkAttributionProcessors.clear()
    }
}
