/*
 * Builds a typed disconnect event from a generic bus event whose payload text decodes to a
 * SocketWithoutMessageRequest.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest

class DisconnectWebSocketEvent(val parsedPayload: SocketWithoutMessageRequest) : PGEvent() {
    companion object {
        /**
         * Returns null, creating nothing, when the payload decodes to null.
         */
        fun parse(event: PGEvent): DisconnectWebSocketEvent? =
            DisconnectWebSocketPayload.parsePayload(event.payloadInfo)?.let {
                DisconnectWebSocketEvent(it).apply { clone(event) }
            }

    }
}
