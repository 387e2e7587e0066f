/*
 * Turns a generic PGEvent into a GoBackWebviewPGEvent carrying the BaseWebViewRequest that
 * BaseRequestPayload decodes from payloadInfo, or null when decoding gives null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest
import org.json.JSONException

class GoBackWebviewPGEvent(val parsedPayload: BaseWebViewRequest): PGEvent() {
    companion object{
        @Throws(JSONException::class)
        fun parse(event: PGEvent): GoBackWebviewPGEvent? {
            // A payloadInfo that is not valid JSON throws JSONException out of parse.
            val parsedPayload = BaseRequestPayload.parsePayload(event.payloadInfo)
            if(parsedPayload != null){
                val returnEvent = GoBackWebviewPGEvent(parsedPayload)
                returnEvent.clone(event)
                return returnEvent
            }
            return null
        }
    }
}
