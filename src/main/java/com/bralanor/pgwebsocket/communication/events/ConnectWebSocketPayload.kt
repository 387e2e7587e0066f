/*
 * Decodes JSON text into a CreateSocketRequest with Gson; ConnectWebSocketEvent.parse relies on
 * it.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgwebsocket.communication.events.parser.CreateSocketRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ConnectWebSocketPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): CreateSocketRequest? {
            val gson = Gson()
            // Gson gives null for empty input and throws on malformed JSON, so callers see null or
            // an exception.
            return gson.fromJson<CreateSocketRequest>(strData, object : TypeToken<CreateSocketRequest>() {}.type)
        }
    }
}
