package com.bralanor.coregame.common.model.enums

/**
 * The kind of screen a host view reports itself as.
 */
enum class ScreenType {
    MEC_LOBBY,
    NEW_GEO_TUTORIAL
}
