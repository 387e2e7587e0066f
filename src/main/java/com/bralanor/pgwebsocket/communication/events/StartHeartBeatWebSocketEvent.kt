/*
 * Wraps a generic PGEvent as a StartHeartBeatWebSocketEvent, decoding payloadInfo into the same
 * SocketWithMessageRequest shape that send-message events use.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest

class StartHeartBeatWebSocketEvent(
    val parsedPayload: SocketWithMessageRequest
) : PGEvent() {
    companion object {
        fun parse(event: PGEvent): StartHeartBeatWebSocketEvent? {
            // A null decode returns null; a decoded payload yields a wrapper that receives
            // clone(event).
            StartHeartBeatWebSocketPayload.parsePayload(event.payloadInfo)?.let {
                return StartHeartBeatWebSocketEvent(it).also { parsedEvent ->
                    parsedEvent.clone(event)
                }
            }
            return null
        }
    }
}
