package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

/**
 * The Ludo web game's launch and exit messages, passed from LudoWebInterface to the hosting
 * activity.
 */
interface LudoCommunicateEventInterface {
    fun onAppLaunched(key: String, payload: String)
    fun onExitCode(key: String, payload: String)
}
