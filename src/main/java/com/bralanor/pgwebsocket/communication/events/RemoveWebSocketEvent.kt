/*
 * Wraps a generic PGEvent as a RemoveWebSocketEvent whose payloadInfo is decoded into a
 * SocketWithoutMessageRequest.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest

class RemoveWebSocketEvent(
    val parsedPayload: SocketWithoutMessageRequest
) : PGEvent() {
    companion object {
        fun parse(event: PGEvent): RemoveWebSocketEvent? {
            // A null decode falls through to return null; otherwise the new wrapper gets
            // clone(event) before being returned.
            RemoveWebSocketPayload.parsePayload(event.payloadInfo)?.let {
                return RemoveWebSocketEvent(it).also { parsedEvent ->
                    parsedEvent.clone(event)
                }
            }
            return null
        }
    }
}
