/*
 * Builds a SharedPreferenceStorageEvent from a generic PGEvent by decoding its payloadInfo JSON
 * into a SharedPreferencePayload with Gson, wrapping that payload in a new event, then calling
 * clone with the source event.
 */
package com.bralanor.pgstorage.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class SharedPreferenceStorageEvent(
    val sharedPreferencePayload: SharedPreferencePayload
) : PGEvent() {
    companion object {
        const val TAG = "SPStorageEvent"

        fun parse(event: PGEvent): SharedPreferenceStorageEvent? {

            var sharedPrefStorageEvent: SharedPreferenceStorageEvent? = null

            try {
                val gson = Gson()
                val sharedPreferencePayload =
                    gson.fromJson(event.payloadInfo, SharedPreferencePayload::class.java)

                val parsedSkillRatingRT = SharedPreferenceStorageEvent(sharedPreferencePayload)
                // Runs only after decoding succeeds, so a thrown exception skips it.
                parsedSkillRatingRT.clone(event)
                sharedPrefStorageEvent = parsedSkillRatingRT


            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Null when decoding or cloning throws; the stack trace is printed and the exception
            // is swallowed.
            return sharedPrefStorageEvent
        }


    }

}
