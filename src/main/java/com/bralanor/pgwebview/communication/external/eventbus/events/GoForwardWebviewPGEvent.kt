/*
 * Builds a GoForwardWebviewPGEvent from a generic PGEvent by decoding payloadInfo into a
 * BaseWebViewRequest; parse yields null if decoding returns null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest
import org.json.JSONException

class GoForwardWebviewPGEvent(val parsedPayload: BaseWebViewRequest): PGEvent() {
    companion object{
        @Throws(JSONException::class)
        fun parse(event: PGEvent): GoForwardWebviewPGEvent? {
            val parsedPayload = BaseRequestPayload.parsePayload(event.payloadInfo)
            if(parsedPayload != null){
                val returnEvent = GoForwardWebviewPGEvent(parsedPayload)
                // clone is given the incoming event after the new instance has been built with its
                // payload.
                returnEvent.clone(event)
                return returnEvent
            }
            return null
        }

    }
}
