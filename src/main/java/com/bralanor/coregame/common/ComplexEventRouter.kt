package com.bralanor.coregame.common

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.pgeventbus.event.PGEvent

/**
 * A handler for one group of complex events. A complex layer picks the router whose
 * supportedEvents hold the event's name; the router answers through commInterface.onRouterResponse.
 */
interface ComplexEventRouter {
    fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent)
}
