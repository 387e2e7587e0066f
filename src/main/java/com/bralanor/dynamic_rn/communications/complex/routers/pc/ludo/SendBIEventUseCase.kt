package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

/**
 * Sends one analytics event raised by the Ludo web game.
 */
interface SendBIEventUseCase {
    fun sendEvent(key: String, payload: String)
}
