/*
 * Decodes a JSON string into a SocketWithMessageRequest with Gson for
 * StartHeartBeatWebSocketEvent.parse.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class StartHeartBeatWebSocketPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): SocketWithMessageRequest? {
            val gson = Gson()
            val type = object : TypeToken<SocketWithMessageRequest>() {}.type
            // Returns whatever Gson produces, so a JSON null literal comes back as null rather
            // than throwing.
            return gson.fromJson<SocketWithMessageRequest>(strData, type)
        }
    }
}
