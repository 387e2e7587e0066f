/*
 * Turns a generic PGEvent into a HideLoaderWebViewPGEvent whose parsedPayload is a
 * ShowHideLoaderRequest decoded from payloadInfo; parse returns null when decoding gives null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException

class HideLoaderWebViewPGEvent(val parsedPayload: ShowHideLoaderRequest): PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): HideLoaderWebViewPGEvent? {
            // Decoding errors are not caught here, so JSONException leaves parse.
            val parsedPayload = ShowHideLoaderRequestPayload.parsePayload(event.payloadInfo)
            if(parsedPayload != null){
                val returnEvent = HideLoaderWebViewPGEvent(parsedPayload)
                returnEvent.clone(event)
                return returnEvent
            }
            return null
        }
    }
}
