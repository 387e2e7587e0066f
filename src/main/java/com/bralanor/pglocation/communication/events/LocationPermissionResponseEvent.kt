/*
 * Re-types a PGEvent as a LocationPermissionResponseEvent by calling clone on a new instance,
 * without parsing payloadInfo.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent

class LocationPermissionResponseEvent():PGEvent(){
    companion object {
        const val TAG = "LocationPermissionResponseEvent"

        fun parse(event: PGEvent): LocationPermissionResponseEvent? {
            return try {
                val tmpEvent = LocationPermissionResponseEvent()
                tmpEvent.clone(event)
                tmpEvent
            } catch (e: Exception) {
                // If clone throws, the stack trace is printed and null is returned, so the caller
                // sees no exception.
                e.printStackTrace()
                null
            }
        }

    }
}
