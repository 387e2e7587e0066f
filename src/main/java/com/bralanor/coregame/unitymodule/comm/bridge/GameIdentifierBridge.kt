package com.bralanor.coregame.unitymodule.comm.bridge

/**
 * Which game the Unity player is hosting: 1 is the rummy lobby, other values are the PC games the
 * React Native lobby launches into the player.
 */
object GameIdentifierBridge {
    @JvmField
    var GAME_IDENTIFIER: Int = 1

    @JvmStatic
    fun getGameIdentifier(): Int = GAME_IDENTIFIER

    /**
     * True while a PC game, not the rummy lobby, is the one in the player.
     */
    @JvmStatic
    fun isPCHandledGame(): Boolean = GAME_IDENTIFIER != 1
}
