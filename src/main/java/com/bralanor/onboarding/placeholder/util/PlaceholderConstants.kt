/*
 * Groups compile-time string constants for the onboarding placeholder code: metadata keys, an
 * online-users key and a package identifier.
 */
package com.bralanor.onboarding.placeholder.util

object PlaceholderConstants {
    const val RUMMY_PLAYSTORE_URL = "com.bralanor.rummycircle.rummy"
    const val ONLINE_USERS = "onlineUsers"
    const val METADATA_ONLINE_PLAYER = "syncOnlinePlayers"
    const val METADATA_AB_CONFIGS = "getABConfigs"
}
