/*
 * Gives a generic PGEvent a typed form with no payload. parse copies the event's fields into a new
 * instance with clone. If that throws, it prints the stack trace and returns null.
 */
package com.bralanor.pglocation.communication

import com.bralanor.pgeventbus.event.PGEvent

class IsLatLongStateInProgressEvent : PGEvent() {
    companion object {
        const val TAG = "IsLatLongStateInProgressEvent"
        fun parse(event: PGEvent): IsLatLongStateInProgressEvent? {
            var EVENT: IsLatLongStateInProgressEvent? = null
            try {
                EVENT = IsLatLongStateInProgressEvent()
                EVENT?.clone(event)
            } catch (e: Exception) {
                e.printStackTrace()
                EVENT = null
            }
            return EVENT
        }
    }
}
