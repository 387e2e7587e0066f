/*
 * Wraps a PGEvent as a LocationFromServerEvent by creating an empty instance and passing the
 * source to clone; payloadInfo is not parsed.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent

class LocationFromServerEvent():PGEvent(){
    companion object {
        const val TAG = "LocationFromServerEvent"

        fun parse(event: PGEvent): LocationFromServerEvent? {
            return try {
                val tmpEvent = LocationFromServerEvent()
                tmpEvent.clone(event)
                tmpEvent
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    }
}
