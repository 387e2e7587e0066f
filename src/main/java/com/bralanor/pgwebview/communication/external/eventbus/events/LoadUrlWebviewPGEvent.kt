/*
 * Wraps a generic PGEvent as a LoadUrlWebviewPGEvent whose parsedPayload is the
 * LoadUrlWebViewRequest decoded from payloadInfo, and returns null if decoding gives null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.LoadUrlWebViewRequest
import org.json.JSONException

class LoadUrlWebviewPGEvent(val parsedPayload: LoadUrlWebViewRequest): PGEvent() {
    companion object{
        @Throws(JSONException::class)
        fun parse(event: PGEvent): LoadUrlWebviewPGEvent? {
            val parsedPayload = LoadUrlRequestPayload.parsePayload(event.payloadInfo)
            if(parsedPayload != null){
                val returnEvent = LoadUrlWebviewPGEvent(parsedPayload)
                // clone receives the source event after the payload-bearing instance is
                // constructed.
                returnEvent.clone(event)
                return returnEvent
            }
            return null
        }
    }
}
