/*
 * Decodes a generic PGEvent's JSON payloadInfo into a ReplicateCookieEvent: parse builds a
 * ReplicateCookiePayload with Gson, wraps it in the event and calls clone with the source event.
 */
package com.bralanor.pgnetwork.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.DebugLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ReplicateCookieEvent(val replicateCookiePayload: ReplicateCookiePayload) : PGEvent() {
    companion object {
        const val TAG = "ReplicateCookieEvent"

        /**
         * Returns null only when an exception is thrown inside the try block, after logging it
         * through DebugLog and printing its stack trace.
         */
        fun parse(event: PGEvent): ReplicateCookieEvent? {
            try {
                val gson = Gson()
                val payload = gson.fromJson<ReplicateCookiePayload>(event.payloadInfo,
                        object : TypeToken<ReplicateCookiePayload>() {}.type
                )
                val replicateCookieEvent = ReplicateCookieEvent(payload)
                replicateCookieEvent.clone(event)
                return replicateCookieEvent
            } catch (t : Exception) {
                DebugLog.logDebug(TAG, "Parsing error: $t")
                t.printStackTrace()
            }

            return null
        }
    }
}
