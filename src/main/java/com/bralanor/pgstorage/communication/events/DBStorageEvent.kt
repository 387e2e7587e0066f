/*
 * Turns a generic bus event into a typed database event by decoding its JSON payload into
 * DBPayload and passing the received event to clone on the new object.
 */
package com.bralanor.pgstorage.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class DBStorageEvent(val dbPayload: DBPayload) : PGEvent() {
    companion object {
        const val TAG = "DBStorageEvent"
        fun parse(event: PGEvent): DBStorageEvent? {
            return try {
                val payload = Gson().fromJson(event.payloadInfo, DBPayload::class.java)
                val dbStorageEvent = DBStorageEvent(payload)
                dbStorageEvent.clone(event)
                dbStorageEvent
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
