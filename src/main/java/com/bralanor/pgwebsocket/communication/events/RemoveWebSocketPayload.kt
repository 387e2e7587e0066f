/*
 * Decodes a JSON string into a SocketWithoutMessageRequest with Gson, for use by
 * RemoveWebSocketEvent.parse.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class RemoveWebSocketPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): SocketWithoutMessageRequest? {
            val gson = Gson()
            // An anonymous TypeToken subclass yields the reflective Type Gson needs; malformed
            // JSON throws rather than returning null.
            val type = object : TypeToken<SocketWithoutMessageRequest>() {}.type
            return gson.fromJson<SocketWithoutMessageRequest>(strData, type)
        }
    }
}
