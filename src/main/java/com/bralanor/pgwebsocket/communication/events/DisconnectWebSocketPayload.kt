/*
 * Turns a JSON string into a SocketWithoutMessageRequest through Gson for
 * DisconnectWebSocketEvent.parse.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DisconnectWebSocketPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): SocketWithoutMessageRequest? {
            val gson = Gson()
            // Empty text yields null rather than an object, while malformed JSON makes Gson throw.
            return gson.fromJson<SocketWithoutMessageRequest>(strData, object : TypeToken<SocketWithoutMessageRequest>() {}.type)
        }
    }
}
