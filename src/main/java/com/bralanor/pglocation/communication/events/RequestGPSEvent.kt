package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class RequestGPSEvent (
    val locationRequestPayload: LocationRequestPayload
) : PGEvent() {
    companion object {
        const val TAG = "RequestGPSEvent"

        /**
         * Turns a generic PGEvent into a GPS request event by parsing its payloadInfo JSON into a
         * LocationRequestPayload with Gson, and returns null if that fails.
         */
        fun parse(event: PGEvent): RequestGPSEvent? {
            var payload: LocationRequestPayload?
            var parsedEvent: RequestGPSEvent?
            try {
                payload = (Gson().fromJson(event.payloadInfo, LocationRequestPayload::class.java) as LocationRequestPayload)
                parsedEvent = RequestGPSEvent(payload)
                // Reached only with a non-null payload. An exception thrown by clone is caught
                // below and also makes parse return null.
                parsedEvent.clone(event)
            } catch (e: Exception) {
                e.printStackTrace()
                parsedEvent = null
            }
            return parsedEvent
        }
    }
}
