package com.bralanor.coregame.common.pc.security

/**
 * The outcome names of a security validation. NONE means no check blocks the game.
 */
enum class GameSecurityPriorityEnum {
    NONE,
    ROOT_ENABLED,
    OPEN_DEVELOPER_OPTIONS_SETTINGS,
    OPEN_ACCESSIBILITY_SETTINGS
}
