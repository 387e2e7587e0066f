/*
 * Holds shared constants for environment names, asset file names, the JSON content type, a
 * relative player-limit path and numeric app channel ids, plus one mutable timestamp.
 */
package com.bralanor.coregame.common.utility.contants

object AppConstants {
    const val SANDBOX = "sandbox"
    const val PROD = "prod"
    const val BASE_GOOGLE_URL = "https://www.google.com"
    const val LOGIN_PNG = "login.png"
    const val SPLASH_PNG = "splash.png"

    const val RELEASE = "release"
    const val MEC_LOGO_PNG = "meclogo.png"
    const val CONTENT_TYPE_APPLICATION_JSON = "application/json"
    const val RE_EVALUTE_PLAYER_LIMIT_URL = "player/reEvaluatePlayerLimit"
    const val RETROFIT_CONTROLLER = "retrofit"
    const val MEC_APP_CHANNEL_ID = 2003
    const val RC_APP_CHANNEL_ID = 3
    const val LUDO_APP_CHANNEL_ID = 6003
    /**
     * Starts at -1 until some caller assigns it; as a var in an object, every reader sees the last
     * write.
     */
    var edsConnectionStartTime:Long = -1
}
