/*
 * Immutable check settings: enable flags for accessibility, developer-option and root checks with
 * practice-game variants and messages, plus an event limit, a bot-detection switch, an app list
 * and resolution defaulting to 1080 by 2340.
 */
package com.bralanor.coregame.common.pc.security

data class BotConfigData(
    val isAccessibilityServiceCheckEnabled: Boolean,
    val isAccessibilityServiceCheckEnabledForPracticeGames: Boolean,
    val isAccessibilityServiceCheckMessage: String,
    val isDeveloperOptionCheckEnabled: Boolean,
    val isDeveloperOptionCheckEnabledForPracticeGames: Boolean,
    val isDeveloperOptionCheckMessage: String,
    val isDeviceRootedCheckEnabled: Boolean,
    val isRootedCheckMessage: String,
    val max_no_of_events: Int,
    val isBotDetectionEnabled: Boolean,
    val basicScreenResolutionX: Int = 1080,
    val basicScreenResolutionY: Int = 2340,
    val listOfApps: List<String>,
)
