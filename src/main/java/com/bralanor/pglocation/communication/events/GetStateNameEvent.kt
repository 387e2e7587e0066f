/*
 * Typed form of a PGEvent carrying a LastLocationPayload named stateNamePayload. parse reads the
 * payloadInfo string with Gson and clones the base fields. Any exception makes it return null.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class GetStateNameEvent(val stateNamePayload: LastLocationPayload) : PGEvent() {
    companion object {
        fun parse(event: PGEvent): GetStateNameEvent? {
            var EVENT: GetStateNameEvent? = null
            try {
                val stateNamePayload = Gson().fromJson(event.payloadInfo.toString(), LastLocationPayload::class.java)
                EVENT = GetStateNameEvent(stateNamePayload)
                EVENT?.clone(event)
            } catch (e: Exception) {
                e.printStackTrace()
                EVENT = null
            }
            return EVENT
        }
    }
}
