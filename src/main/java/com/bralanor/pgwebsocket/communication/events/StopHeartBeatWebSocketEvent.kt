/*
 * Wraps a generic PGEvent as a StopHeartBeatWebSocketEvent, decoding payloadInfo through
 * StopHeartBeatWebSocketPayload into a SocketWithoutMessageRequest.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest

class StopHeartBeatWebSocketEvent(
    val parsedPayload: SocketWithoutMessageRequest
) : PGEvent() {
    companion object {
        fun parse(event: PGEvent): StopHeartBeatWebSocketEvent? {
            // As in the other events, a null decode returns null; otherwise the new wrapper
            // receives clone(event) before it is returned.
            StopHeartBeatWebSocketPayload.parsePayload(event.payloadInfo)?.let {
                return StopHeartBeatWebSocketEvent(it).also { parsedEvent ->
                    parsedEvent.clone(event)
                }
            }
            return null
        }
    }
}
