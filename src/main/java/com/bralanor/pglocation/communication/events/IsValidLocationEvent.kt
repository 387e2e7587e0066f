/*
 * Builds an IsValidLocationEvent from a PGEvent. Gson parses the event's payloadInfo JSON into
 * IsValidLocationEventData, and the source event is then passed to clone on the new instance.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.communication.events.parsed.IsValidLocationEventData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class IsValidLocationEvent(val parsedPayload: IsValidLocationEventData) :PGEvent(){
    companion object {

        fun parse(event: PGEvent): IsValidLocationEvent? {
            try {
                // The anonymous TypeToken gives Gson the target type. Malformed JSON throws here
                // and lands in the catch below.
                val parsedPayload = Gson().fromJson<IsValidLocationEventData>(event.payloadInfo, object : TypeToken<IsValidLocationEventData>() {}.type)
                parsedPayload?.let {
                    val tmpEvent = IsValidLocationEvent(it)
                    tmpEvent.clone(event)
                    return tmpEvent
                } ?: run {
                    return null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

    }
}
