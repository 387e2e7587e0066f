/*
 * Turns a generic PGEvent into an IsMockLocationEnabledEvent by creating an empty instance and
 * passing the source to clone; no payload is parsed.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent

class IsMockLocationEnabledEvent():PGEvent(){
    companion object {
        const val TAG = "IsMockLocationAllowedEvent"

        fun parse(event: PGEvent): IsMockLocationEnabledEvent? {
            return try {
                val tmpEvent = IsMockLocationEnabledEvent()
                tmpEvent.clone(event)
                tmpEvent
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    }
}
