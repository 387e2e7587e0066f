package com.bralanor.pgwebsocket.communication

import com.bralanor.pgwebsocket.communication.events.InternalWebSocketResponse

/**
 * Receives every socket result, tagged with the uniqueUUID of the request that started it.
 */
interface CommunicationInterface {
    fun onReceiveEvent(response: InternalWebSocketResponse)
}
