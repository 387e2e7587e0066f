/*
 * Wraps a generic PGEvent as a ScaleToFitWebviewPGEvent holding the ScaleToFitWebViewRequest
 * parsed from its payloadInfo. Parse returns null only when ScaleToFitRequestPayload yields null,
 * and a malformed payload throws from that parser.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.ScaleToFitWebViewRequest

class ScaleToFitWebviewPGEvent(val parsedPayload: ScaleToFitWebViewRequest) : PGEvent() {

    companion object {
        fun parse(event: PGEvent): ScaleToFitWebviewPGEvent? {
            ScaleToFitRequestPayload.parsePayload(event.payloadInfo)?.let {
                val webViewPGEvent = ScaleToFitWebviewPGEvent(it)
                webViewPGEvent.clone(event)
                return webViewPGEvent
            }
            return null
        }
    }
}
