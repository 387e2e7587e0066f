/*
 * Converts a received PGEvent into an IsPreviousLocationAvailableEvent; nothing is read from the
 * payload, and the new instance only takes the source through clone.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent

class IsPreviousLocationAvailableEvent():PGEvent(){
    companion object {
        const val TAG = "IsPreviousLocationAvailableEvent"

        fun parse(event: PGEvent): IsPreviousLocationAvailableEvent? {
            return try {
                val tmpEvent = IsPreviousLocationAvailableEvent()
                tmpEvent.clone(event)
                tmpEvent
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    }
}
