/*
 * Wraps a generic PGEvent as a stop-loading event carrying a BaseWebViewRequest read from its
 * payloadInfo.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest

class StopLoadingWebviewPGEvent(val parsedPayload : BaseWebViewRequest) : PGEvent() {
    companion object{
        @Suppress("unused")
        fun parse(event : PGEvent) : StopLoadingWebviewPGEvent? {

            val payload = BaseRequestPayload.parsePayload(event.payloadInfo)
            // The return inside let exits parse with the new event. A null payload skips the
            // block, so parse returns null.
            return payload?.let {
                return StopLoadingWebviewPGEvent(it).also {
                    it.clone(event)
                }
            }
        }
    }
}
