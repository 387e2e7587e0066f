/*
 * Holds a socket id and a request id that defaults to a freshly generated UUID.
 */
package com.bralanor.pgwebsocket.communication.events.parser

import com.bralanor.pgwebsocket.ResponseFormatter

data class SocketWithoutMessageRequest(
    var socketID: Int,

    var uniqueUUID: String = ResponseFormatter.generateUuid()
)
