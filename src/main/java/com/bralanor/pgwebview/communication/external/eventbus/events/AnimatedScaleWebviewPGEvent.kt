/*
 * Turns a generic PGEvent into an animated-scale event by parsing payloadInfo with
 * AnimatedScaleRequestPayload and wrapping the request.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.AnimatedScaleWebViewRequest

import org.json.JSONException

class AnimatedScaleWebviewPGEvent(val parsedPayload: AnimatedScaleWebViewRequest):
    PGEvent() {

    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): AnimatedScaleWebviewPGEvent? {
            val parsedEvent = AnimatedScaleRequestPayload.parsePayload(event.payloadInfo)
                ?.let {
                    AnimatedScaleWebviewPGEvent(
                        it
                    )
                }
            // The new event is passed the source event through clone, after construction and only
            // when a request exists.
            parsedEvent?.clone(event)
            return parsedEvent
        }
    }
}
