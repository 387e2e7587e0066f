/*
 * Wraps a generic PGEvent as a MinimizeWebviewPGEvent that carries the BaseWebViewRequest parsed
 * from its payloadInfo. If BaseRequestPayload returns null, no event is built and parse returns
 * null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest

class MinimizeWebviewPGEvent(val parsedPayload: BaseWebViewRequest) : PGEvent() {

    companion object {
        fun parse(pgEvent: PGEvent): MinimizeWebviewPGEvent? {
            BaseRequestPayload.parsePayload(pgEvent.payloadInfo)?.let {
                val minimizeWebviewPGEvent = MinimizeWebviewPGEvent(it)
                minimizeWebviewPGEvent.clone(pgEvent)
                return minimizeWebviewPGEvent
            }
            return null
        }
    }

}
