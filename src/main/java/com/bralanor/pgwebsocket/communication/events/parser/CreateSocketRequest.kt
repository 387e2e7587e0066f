package com.bralanor.pgwebsocket.communication.events.parser

import com.bralanor.pgwebsocket.ResponseFormatter

/**
 * Request class for creating websocket connection.
 */
data class CreateSocketRequest(
    var socketID: Int = 0,
    var hostURL: String = "",
    var msg: String = "",
    var pongInterval: Long = 2000,
    var heartbeatInterval: Long = 2000,
    var heartbeatResponse: Int = 2097154,
    var connectionTimeout: Int = 30000,
    var uniqueUUID: String = ResponseFormatter.generateUuid()
)
