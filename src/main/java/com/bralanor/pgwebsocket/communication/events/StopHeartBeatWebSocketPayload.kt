/*
 * Parses a JSON string into a SocketWithoutMessageRequest with Gson through a companion method
 * that Java code can call statically.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StopHeartBeatWebSocketPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): SocketWithoutMessageRequest? {
            val gson = Gson()
            val type =
                object : TypeToken<SocketWithoutMessageRequest?>() {}.type
            // Gson returns null for empty input and throws JsonSyntaxException on malformed JSON.
            return gson.fromJson(strData, type)
        }

    }
}
