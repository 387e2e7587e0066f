package com.bralanor.dynamicrc.unitymodule

import com.bralanor.pgeventbus.event.PGEvent

/**
 * Its own subclass so that EventBus, which dispatches by parameter type, delivers these events to
 * MainAppCommunicator.onCallbackFromCoreModule.
 */
class DRCEvent : PGEvent() {
}
