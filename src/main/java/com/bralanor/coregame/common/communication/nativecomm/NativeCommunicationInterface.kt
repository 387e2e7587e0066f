package com.bralanor.coregame.common.communication.nativecomm

import com.bralanor.pgeventbus.event.PGEvent

/**
 * The two sides of a host's link to the native modules: the host's Bridge receives callbacks,
 * and the Controller takes the host's requests (event info and callback info as JSON text).
 */
interface NativeCommunicationInterface {
    interface Bridge {
        fun onCallbackFromNative(pgEvent: PGEvent)
    }

    interface Controller {
        fun requestNative(eventInfoString: String, payload: String, callbackInfoString: String)

        fun requestNativeSync(eventInfoString: String, payload: String, callbackInfoString: String): PGEvent?

        fun unregisterEventBus()
    }
}
