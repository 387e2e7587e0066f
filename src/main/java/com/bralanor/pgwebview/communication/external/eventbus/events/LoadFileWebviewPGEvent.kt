/*
 * Builds a LoadFileWebviewPGEvent from a generic PGEvent by decoding payloadInfo into a
 * LoadFileWebViewRequest; parse returns null if the decoder returns null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.LoadFileWebViewRequest
import org.json.JSONException

class LoadFileWebviewPGEvent(val parsedPayload: LoadFileWebViewRequest): PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): LoadFileWebviewPGEvent? {
            val parsedPayload = LoadFileRequestPayload.parsePayload(event.payloadInfo)
            if(parsedPayload != null){
                val returnEvent = LoadFileWebviewPGEvent(parsedPayload)
                // The incoming event is passed to clone only once the new instance already holds
                // its payload.
                returnEvent.clone(event)
                return returnEvent
            }
            return null
        }
    }
}
