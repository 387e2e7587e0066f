/*
 * Decodes a JSON string into a SocketWithMessageRequest with Gson; SendMessageWebSocketEvent.parse
 * is its caller.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class SendMessageWebSocketPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): SocketWithMessageRequest? {
            // A fresh Gson instance is built on each call, so no parser state is shared between
            // parses.
            val gson = Gson()
            val type = object : TypeToken<SocketWithMessageRequest>() {}.type
            return gson.fromJson<SocketWithMessageRequest>(strData, type)
        }
    }
}
