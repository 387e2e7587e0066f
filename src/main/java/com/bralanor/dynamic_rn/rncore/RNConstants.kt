/*
 * Holds shared constants: small integer ids that pick a game controller, two string keys for the
 * controller and game-launch choices, and one domain name per circle.
 */
package com.bralanor.dynamic_rn.rncore

object RNConstants {
    const val PLAY_CRICLE_CONTROLLER = 1
    const val MEC_CONTROLLER = 2
    const val CARROM_CONTROLLER = 3
    const val POKER_CONTROLLER = 4
    const val GAME_CONTROLLER_CONSTANT = "GAME_CONTROLLER_CONSTANT"
    const val LAUNCH_GAME_CONSTANT = "LAUNCH_GAME_CONSTANT"

    const val DOMAIN_NAME_CARROM_CIRCLE = "carrom"
    const val DOMAIN_NAME_PLAY_CIRCLE = "game-hub.example"
    const val DOMAIN_NAME_RUMMY_CIRCLE = "card-table.example"
    const val DOMAIN_NAME_MY_11_CIRCLE = "fantasy-league.example"
    const val DOMAIN_NAME_POKER_CIRCLE = "card-room.example"
}
