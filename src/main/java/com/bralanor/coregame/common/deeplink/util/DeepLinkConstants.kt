package com.bralanor.coregame.common.deeplink.util

/**
 * Event ids and lobby destinations of the deep-link flow.
 */
object DeepLinkConstants {
    const val EVENT_ID_ATTRIBUTION_INIT_TIME = "deepLinking/attributionInitTime"
    const val EVENT_ID_ATTRIBUTION_INIT_SESSION_FAILURE = "deepLinking/attributionInitSessionFailure"

    /**
     * Values of the "dl" query parameter that the Unity lobby opens itself.
     */
    val unityDeeplinkPaths: List<String> = listOf("appReview")
}
