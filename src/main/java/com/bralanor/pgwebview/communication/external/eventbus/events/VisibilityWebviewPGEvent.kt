/*
 * Wraps a generic PGEvent as a typed visibility event. parse reads payloadInfo with
 * VisibilityRequestPayload, builds the event from the resulting request and calls clone with the
 * source event on it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.VisibilityWebViewRequest

class VisibilityWebviewPGEvent(val parsedPayload : VisibilityWebViewRequest) : PGEvent() {
    companion object{
        @Suppress("unused")
        fun parse(event : PGEvent) : VisibilityWebviewPGEvent? {
            val payload = VisibilityRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                return VisibilityWebviewPGEvent(it).also {
                    it.clone(event)
                }
            }
        }
    }
}
