/*
 * Turns a generic PGEvent into a typed unzip event by reading its JSON payloadInfo as an
 * UnzipPayload.
 */
package com.bralanor.pgdownloader.communication.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UnzipEvent(val unzipPayload: UnzipPayload):PGEvent(){

    companion object {
        const val TAG = "UnzipEvent"

        /**
         * Any exception, including one from malformed JSON, is caught and logged, so callers get
         * null and must check for it.
         */
        fun parse(event: PGEvent): UnzipEvent? {
            try {
                val gson = Gson()
                val listType = object : TypeToken<UnzipPayload>() {
                }.type
                val unzipPayload = gson.fromJson<UnzipPayload>(event.payloadInfo, listType)
                val parsedEvent = UnzipEvent(unzipPayload)
                // As with the load event, clone is called with the incoming event before
                // returning.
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
