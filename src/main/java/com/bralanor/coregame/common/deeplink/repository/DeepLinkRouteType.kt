/*
 * Destinations a deep link can resolve to; DeepLinkRepository picks one per incoming URI,
 * defaulting to LOBBY.
 */
package com.bralanor.coregame.common.deeplink.repository

enum class DeepLinkRouteType {
    RESET_PASSWORD,
    WEB_VIEW_OVERLAY,
    WEB_VIEW_FULL_SCREEN,
    ADD_CASH,
    ROYAL_ENTRY,
    NEW_GEO_DEMO,
    NEW_GEO_TUTORIAL,
    MYC,
    LOBBY,
    UPGRADE,
    CONFIRM_EMAIL,
    APK_PS_MIGRATION,
    POKER,
    LUDO,
    GAME_TABLE
}
