/*
 * Rebuilds a typed API-call event from a generic PGEvent by parsing that event's JSON payloadInfo
 * into an ApiCallPayload with Gson.
 */
package com.bralanor.pgnetwork.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.DebugLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ApiCallEvent(val apiCallPayload: ApiCallPayload) : PGEvent() {
    companion object {

        const val TAG = "ApiCallEvent"

        fun parse(event: PGEvent): ApiCallEvent? {
            try {
                val gson = Gson()
                val payloadInfo: String?= event.payloadInfo
                val type: Type = object : TypeToken<ApiCallPayload?>() {}.type
                val payload: ApiCallPayload? = gson.fromJson(payloadInfo, type)

                // A null payloadInfo makes Gson return null, so parse returns null and builds no
                // event.
                return payload?.let { it ->
                    val apiCallEvent = ApiCallEvent(it)
                    apiCallEvent.clone(event)
                    apiCallEvent
                }

            } catch (e: Exception) {
                // Any parsing exception, such as malformed JSON, is logged and returned as null
                // rather than thrown.
                DebugLog.logDebug(TAG, "Parsing error: $e")
                e.printStackTrace()
                return null
            }
        }
    }
}
