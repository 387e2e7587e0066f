/*
 * Turns a generic PGEvent into a typed load event by reading its JSON payloadInfo as a
 * LoadSOPayload.
 */
package com.bralanor.pgdownloader.communication.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LoadSOEvent(val loadSOPayload: LoadSOPayload):PGEvent(){

    companion object {
        const val TAG = "LoadSOEvent"

        /**
         * Returns null instead of throwing when parsing fails, and only logs the error, so callers
         * must check for null.
         */
        fun parse(event: PGEvent): LoadSOEvent? {
            try {
                val gson = Gson()
                val listType = object : TypeToken<LoadSOPayload>() {
                }.type
                val loadSOPayload = gson.fromJson<LoadSOPayload>(event.payloadInfo, listType)
                val parsedEvent = LoadSOEvent(loadSOPayload)
                // Before returning, clone is called on the typed event with the source event.
                parsedEvent.clone(event)
                return parsedEvent
            } catch (e: Exception) {

                Log.d(TAG, "Parsing error: $e")
                e.printStackTrace()
            }

            return null
        }
    }

}
