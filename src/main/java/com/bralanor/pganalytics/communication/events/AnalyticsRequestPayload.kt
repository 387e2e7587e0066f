/*
 * Decodes a JSON string into an AnalyticsRequestEvent with Gson.
 */
package com.bralanor.pganalytics.communication.events

import com.bralanor.pganalytics.communication.parsedclass.AnalyticsRequestEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AnalyticsRequestPayload {

    companion object {
        @JvmStatic
        fun parsePayload(strData: String): AnalyticsRequestEvent? {
            val gson = Gson()
            val type = object : TypeToken<AnalyticsRequestEvent>() {}.type
            // Empty input yields null; malformed JSON throws.
            return gson.fromJson(strData, type)
        }
    }
}
