/*
 * Wraps a generic PGEvent as an ExecuteScriptWebviewPGEvent whose parsedPayload holds the
 * ExecuteScriptWebViewRequest decoded from the event's payloadInfo string; parse returns null when
 * decoding yields null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.ExecuteScriptWebViewRequest
import org.json.JSONException

class ExecuteScriptWebviewPGEvent(val parsedPayload: ExecuteScriptWebViewRequest): PGEvent() {
    companion object{
            @Throws(JSONException::class)
            fun parse(event: PGEvent): ExecuteScriptWebviewPGEvent? {
                // If payloadInfo is not a JSON object, JSONException is thrown out of parse to the
                // caller.
                val parsedPayload = ExecuteScriptRequestPayload.parsePayload(event.payloadInfo)
                if(parsedPayload != null){
                    val returnEvent = ExecuteScriptWebviewPGEvent(parsedPayload)
                    // clone gets the source event only after the new instance already holds its
                    // payload.
                    returnEvent.clone(event)
                    return returnEvent
                }
                return null
            }
    }
}
