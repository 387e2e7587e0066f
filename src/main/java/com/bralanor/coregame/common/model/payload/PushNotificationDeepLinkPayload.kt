/*
 * Adds a nullable notification id, null by default, to DeeplinkPayload.
 */
package com.bralanor.coregame.common.model.payload

data class PushNotificationDeepLinkPayload(
        var notificationId: String? = null
) : DeeplinkPayload()
