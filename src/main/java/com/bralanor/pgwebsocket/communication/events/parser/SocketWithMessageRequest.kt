package com.bralanor.pgwebsocket.communication.events.parser

import com.bralanor.pgwebsocket.ResponseFormatter

/**
 * Request class for sending message using websocket.
 */
data class SocketWithMessageRequest(
    var socketID: Int,
    var msg: String,
    var uniqueUUID: String = ResponseFormatter.generateUuid()
)
