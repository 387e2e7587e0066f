/*
 * Wraps a generic PGEvent as a SendMessageWebSocketEvent by decoding its payloadInfo into a
 * SocketWithMessageRequest.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest

class SendMessageWebSocketEvent(
    val parsedPayload: SocketWithMessageRequest
) : PGEvent() {
    companion object {
        fun parse(event: PGEvent): SendMessageWebSocketEvent? {
            // A null decode gives null; otherwise the wrapper gets clone(event). Gson exceptions
            // are not caught here and reach the caller.
            SendMessageWebSocketPayload.parsePayload(event.payloadInfo)?.let {
                return SendMessageWebSocketEvent(it).also { parsedEvent ->
                    parsedEvent.clone(event)
                }
            }
            return null
        }
    }
}
