/*
 * Typed form of a PGEvent that carries a LastLocationPayload.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class GetLastLocationEvent(val lastLocationPayload: LastLocationPayload) : PGEvent() {
    companion object {
        const val TAG = "LocationUpdatesEvent"
        fun parse(event: PGEvent): GetLastLocationEvent? {
            var EVENT: GetLastLocationEvent? = null
            try {
                // The payloadInfo is turned into a string and read as JSON with Gson. Malformed
                // JSON, or a failure in clone, is caught, so parse returns null instead of
                // throwing.
                val lastLocationPayload = Gson().fromJson(event.payloadInfo.toString(), LastLocationPayload::class.java)
                EVENT = GetLastLocationEvent(lastLocationPayload)
                EVENT?.clone(event)
            } catch (e: Exception) {
                e.printStackTrace()
                EVENT = null
            }
            return EVENT
        }
    }
}
