/*
 * Converts a generic PGEvent into a scale-and-move event: parse reads payloadInfo through
 * AnimatedScaleAndMoveRequestPayload and wraps the resulting request.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.AnimatedScaleAndMoveWebViewRequest

import org.json.JSONException

class AnimatedScaleAndMoveWebviewPGEvent(val parsedPayload: AnimatedScaleAndMoveWebViewRequest):
    PGEvent() {

    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): AnimatedScaleAndMoveWebviewPGEvent? {
            val parsedEvent = AnimatedScaleAndMoveRequestPayload.parsePayload(event.payloadInfo)
                ?.let {
                    AnimatedScaleAndMoveWebviewPGEvent(
                        it
                    )
                }
            // Only a non-null event receives clone(event); a null request makes parse return null,
            // and a malformed payload throws JSONException instead.
            parsedEvent?.clone(event)
            return parsedEvent
        }
    }
}
