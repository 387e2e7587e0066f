/*
 * Wraps a generic PGEvent's JSON payloadInfo as a RemoveCookieEvent: parse maps it to a
 * RemoveCookiePayload with Gson, builds the event and calls clone with the source event.
 */
package com.bralanor.pgnetwork.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.DebugLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class RemoveCookieEvent(val removeCookiePayload: RemoveCookiePayload?) : PGEvent() {

    companion object {
        const val TAG = "RemoveCookieEvent"
        fun parse(event: PGEvent): RemoveCookieEvent? {
            try {
                val gson = Gson()
                val payload = gson.fromJson<RemoveCookiePayload>(
                    event.payloadInfo,
                    object : TypeToken<RemoveCookiePayload>() {}.type
                )
                // Unlike ParseCookieEvent.parse, a null payload from empty or null JSON still
                // produces an event here rather than null.
                val removeCookieEvent = RemoveCookieEvent(payload)
                removeCookieEvent.clone(event)
                return removeCookieEvent
            } catch (t: Exception) {
                DebugLog.logDebug(TAG, "Parsing error: $t")
                t.printStackTrace()
            }

            return null
        }
    }
}
