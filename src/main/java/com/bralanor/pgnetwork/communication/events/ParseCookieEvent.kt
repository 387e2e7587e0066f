/*
 * Converts a generic PGEvent whose payloadInfo holds JSON into a ParseCookieEvent: parse
 * deserializes the payload with Gson, wraps it in the event and calls clone with the source event.
 */
package com.bralanor.pgnetwork.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.DebugLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ParseCookieEvent(val parseCookiePayload: ParseCookiePayload) : PGEvent() {

    companion object {
        const val TAG = "ParseCookieEvent"

        /**
         * Returns null in two cases: Gson throws, which is logged, or fromJson gives null, as it
         * does for empty or null input.
         */
        fun parse(event: PGEvent): ParseCookieEvent? {
            try {
                val gson = Gson()
                val payload = gson.fromJson<ParseCookiePayload>(event.payloadInfo,
                        object : TypeToken<ParseCookiePayload>(){}.type)
                return payload?.let {
                    val parseCookieEvent = ParseCookieEvent(it)
                    parseCookieEvent.clone(event)
                    parseCookieEvent
                }
            } catch (t : Exception) {
                DebugLog.logDebug(TAG, "Parsing error: $t")
                t.printStackTrace()
            }
            return null
        }
    }

}
