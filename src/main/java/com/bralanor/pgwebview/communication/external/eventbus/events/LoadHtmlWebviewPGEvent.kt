/*
 * Converts a generic PGEvent into a LoadHtmlWebviewPGEvent carrying the LoadHtmlWebViewRequest
 * decoded from payloadInfo; parse returns null when decoding yields null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.LoadHtmlWebViewRequest
import org.json.JSONException

class LoadHtmlWebviewPGEvent(val parsedPayload: LoadHtmlWebViewRequest): PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): LoadHtmlWebviewPGEvent? {
            // A JSONException from malformed payloadInfo is not caught and propagates out of
            // parse.
            val parsedPayload = LoadHtmlRequestPayload.parsePayload(event.payloadInfo)
            if(parsedPayload != null){
                val returnEvent = LoadHtmlWebviewPGEvent(parsedPayload)
                returnEvent.clone(event)
                return returnEvent
            }
            return null
        }

    }
}
