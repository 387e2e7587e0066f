/*
 * Builds a create event from a PGEvent's payloadInfo via CreateRequestPayload, then calls clone
 * with the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CreateWebViewRequest

class CreateWebviewPGEvent(val parsedPayload: CreateWebViewRequest) : PGEvent() {

    companion object {
        fun parse(event: PGEvent): CreateWebviewPGEvent? {
            // Declares no JSONException, as this parser has no org.json step.
            val parsedEvent = CreateRequestPayload.parsePayload(event.payloadInfo)?.let {
                CreateWebviewPGEvent(it)
            }
            parsedEvent?.clone(event)
            return parsedEvent
        }
    }
}
