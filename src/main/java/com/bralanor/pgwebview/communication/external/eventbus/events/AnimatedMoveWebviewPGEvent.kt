/*
 * Builds a typed animated-move event from a generic PGEvent by parsing its payloadInfo with
 * AnimatedMoveRequestPayload.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.AnimatedMoveWebViewRequest

import org.json.JSONException

class AnimatedMoveWebviewPGEvent(val parsedPayload: AnimatedMoveWebViewRequest):
    PGEvent() {

    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): AnimatedMoveWebviewPGEvent? {
            val parsedEvent = AnimatedMoveRequestPayload.parsePayload(event.payloadInfo)
                ?.let {
                    AnimatedMoveWebviewPGEvent(
                        it
                    )
                }
            // clone gets the source event only when parsing gave a request; JSONException from
            // parsing propagates to the caller.
            parsedEvent?.clone(event)
            return parsedEvent
        }
    }
}
