/*
 * Wraps a generic PGEvent as a MaximizeWebviewPGEvent. Its payloadInfo string is parsed by
 * BaseRequestPayload into a BaseWebViewRequest, and parse returns null whenever that parser yields
 * null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest

class MaximizeWebviewPGEvent(val parsedPayload: BaseWebViewRequest) : PGEvent() {

    companion object {
        fun parse(pgEvent: PGEvent): MaximizeWebviewPGEvent? {
            BaseRequestPayload.parsePayload(pgEvent.payloadInfo)?.let {
                val maximizeWebviewPGEvent = MaximizeWebviewPGEvent(it)
                maximizeWebviewPGEvent.clone(pgEvent)
                return maximizeWebviewPGEvent
            }
            return null
        }
    }

}
