/*
 * Rebuilds a typed registration event from a generic PGEvent by reading its payloadInfo JSON as a
 * LocationRequestPayload with Gson. Any failure during parsing gives null, so callers must check
 * for null before using the result.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class RegisterLocationCallbackEvent(
    val locationRequestPayload: LocationRequestPayload
) : PGEvent() {
    companion object {
        const val TAG = "RegisterLocationCallbackEvent"

        fun parse(event: PGEvent): RegisterLocationCallbackEvent? {
            var payload: LocationRequestPayload?
            var parsedEvent: RegisterLocationCallbackEvent?
            try {
                // If payloadInfo is null or empty, Gson returns null, and the cast to a non-null
                // type then throws, so parse returns null.
                payload = (Gson().fromJson(event.payloadInfo, LocationRequestPayload::class.java) as LocationRequestPayload)
                parsedEvent = RegisterLocationCallbackEvent(payload)
                parsedEvent.clone(event)
            } catch (e: Exception) {
                e.printStackTrace()
                parsedEvent = null
            }
            return parsedEvent
        }
    }
}
