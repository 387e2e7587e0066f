/*
 * Delivers one poker response string to the registered listener.
 */
package com.bralanor.coregame.common.utility.poker

interface PokerCommunicationListener {
    fun onPokerResponse(response: String)
}
