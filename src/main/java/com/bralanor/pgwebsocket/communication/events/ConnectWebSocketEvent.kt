/*
 * Wraps a generic bus event as a typed connect event by decoding its payload text as a
 * CreateSocketRequest.
 */
package com.bralanor.pgwebsocket.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebsocket.communication.events.parser.CreateSocketRequest

class ConnectWebSocketEvent(val parsedPayload: CreateSocketRequest) : PGEvent() {
    companion object {
        fun parse(event: PGEvent): ConnectWebSocketEvent? =
            ConnectWebSocketPayload.parsePayload(event.payloadInfo)?.let {
                // apply returns the new wrapper itself, whatever clone returns.
                ConnectWebSocketEvent(it).apply { clone(event) }
            }

    }
}
