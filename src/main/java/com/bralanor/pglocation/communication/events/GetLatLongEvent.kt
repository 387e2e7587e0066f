/*
 * Typed form of a PGEvent carrying a LastLocationPayload under the name latLongPayload. parse
 * reads the payloadInfo string as JSON with Gson and then clones the event's fields. Any failure
 * returns null.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class GetLatLongEvent(val latLongPayload: LastLocationPayload) : PGEvent() {
    companion object {
        fun parse(event: PGEvent): GetLatLongEvent? {
            var EVENT: GetLatLongEvent? = null
            try {
                val latLongPayload = Gson().fromJson(event.payloadInfo.toString(), LastLocationPayload::class.java)
                EVENT = GetLatLongEvent(latLongPayload)
                EVENT?.clone(event)
            } catch (e: Exception) {
                e.printStackTrace()
                EVENT = null
            }
            return EVENT
        }
    }
}
