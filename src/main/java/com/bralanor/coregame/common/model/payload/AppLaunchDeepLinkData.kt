/*
 * Pairs a nullable source string with a nullable DeeplinkPayload.
 */
package com.bralanor.coregame.common.model.payload

data class AppLaunchDeepLinkData(
    var source: String? = null,
    var payload: DeeplinkPayload? = null
)
