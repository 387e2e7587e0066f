package com.bralanor.dynamic_rn.communications.complex.routers.decideLobby

/**
 * The event names DecideGameLobbyRouter handles; each name is the constant's own name.
 */
enum class SupportedEvents {
    DECIDE_GAME_AND_LAUNCH_LOBBY,
    SWITCH_TO_RC_FROM_POKER,
    SWITCH_TO_RC_FROM_POKER_INTERNAL,
    LAUNCH_RC_JOURNEY,
    LAUNCH_GAME
}
