/*
 * Wraps a generic PGEvent as a LoadDataWebviewPGEvent holding the LoadDataWebViewRequest that
 * LoadDataRequestPayload builds from payloadInfo, or returns null when that result is null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.LoadDataWebViewRequest
import org.json.JSONException

class LoadDataWebviewPGEvent(val parsedPayload: LoadDataWebViewRequest): PGEvent() {
    companion object{
         @Throws(JSONException::class)
         fun parse(event: PGEvent): LoadDataWebviewPGEvent? {
             // Invalid JSON in payloadInfo throws JSONException to the caller.
             val parsedPayload = LoadDataRequestPayload.parsePayload(event.payloadInfo)
             if(parsedPayload != null){
                 val returnEvent = LoadDataWebviewPGEvent(parsedPayload)
                 returnEvent.clone(event)
                 return returnEvent
             }
             return null
         }
     }
}
