/*
 * Wraps a close request in a PGEvent: parse maps payloadInfo through CloseRequestPayload and
 * constructs the event from the CloseWebViewRequest.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONException

class CloseWebviewPGEvent(val parsedPayload: CloseWebViewRequest): PGEvent() {

    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): CloseWebviewPGEvent? {
            val parsedEvent = CloseRequestPayload.parsePayload(event.payloadInfo)
                ?.let {
                    CloseWebviewPGEvent(
                        it
                    )
                }
            // clone receives the source event only after a request was built.
            parsedEvent?.clone(event)
            return parsedEvent
        }
    }
}
