/*
 * Turns a generic bus event into a typed local storage event by decoding its JSON payload into
 * LocalStoragePayload, then passing the received event to clone on the new object.
 */
package com.bralanor.pgstorage.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class LocalStorageEvent(val localStoragePayload: LocalStoragePayload) : PGEvent() {
    companion object {
        const val TAG = "LocalStorageEvent"
        fun parse(event: PGEvent): LocalStorageEvent? {
            return try {
                val payload = Gson().fromJson(event.payloadInfo, LocalStoragePayload::class.java)
                val localStorageEvent = LocalStorageEvent(payload)
                localStorageEvent.clone(event)
                localStorageEvent
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
