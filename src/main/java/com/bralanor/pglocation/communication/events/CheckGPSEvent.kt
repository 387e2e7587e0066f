/*
 * Typed, payload-free form of a PGEvent. parse clones the fields and returns null if cloning
 * throws. Its TAG string is the same as GetLastLocationEvent's.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent

class CheckGPSEvent : PGEvent() {
    companion object {
        const val TAG = "LocationUpdatesEvent"
        fun parse(event: PGEvent): CheckGPSEvent? {
            var EVENT: CheckGPSEvent? = null
            try {
                EVENT = CheckGPSEvent()
                EVENT?.clone(event)
            } catch (e: Exception) {
                e.printStackTrace()
                EVENT = null
            }
            return EVENT
        }
    }
}
