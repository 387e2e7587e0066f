/*
 * Wraps a back-navigation query: parse maps payloadInfo to a BaseWebViewRequest through
 * BaseRequestPayload and builds the typed event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest

import org.json.JSONException

class CanGoBackWebviewPGEvent(val parsedPayload: BaseWebViewRequest) : PGEvent() {

    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): CanGoBackWebviewPGEvent? {
            val parsedEvent = BaseRequestPayload.parsePayload(event.payloadInfo)?.let {
                CanGoBackWebviewPGEvent(it)
            }
            // clone receives the source event only on success; otherwise null is returned.
            parsedEvent?.clone(event)
            return parsedEvent
        }
    }
}
