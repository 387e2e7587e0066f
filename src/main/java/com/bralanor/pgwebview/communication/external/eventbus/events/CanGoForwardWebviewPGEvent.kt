/*
 * Wraps a forward-navigation query by mapping payloadInfo to a BaseWebViewRequest with
 * BaseRequestPayload, the same parser the back-navigation event uses.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest

import org.json.JSONException

class CanGoForwardWebviewPGEvent(val parsedPayload: BaseWebViewRequest) : PGEvent() {

    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): CanGoForwardWebviewPGEvent? {
            val parsedEvent = BaseRequestPayload.parsePayload(event.payloadInfo)?.let {
                CanGoForwardWebviewPGEvent(it)
            }
            // Skipped when parsing yields null; JSONException propagates.
            parsedEvent?.clone(event)
            return parsedEvent
        }
    }
}
