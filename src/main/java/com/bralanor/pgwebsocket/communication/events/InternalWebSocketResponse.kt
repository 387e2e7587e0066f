/*
 * Value record carrying a UUID, socket id and result, with error details defaulting to null.
 */
package com.bralanor.pgwebsocket.communication.events

data class InternalWebSocketResponse(
    var uniqueUUID: String,
    var socketId: Int,
    var result: String,
    val errorCode: String? = null,
    val errorMsg: String? = null
)
