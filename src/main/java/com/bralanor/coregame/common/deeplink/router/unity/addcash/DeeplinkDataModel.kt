package com.bralanor.coregame.common.deeplink.router.unity.addcash

/**
 * Payload of the LaunchAddCash message to Unity: where the add-cash flow was opened from.
 */
data class DeeplinkDataModel(
    val source: String,
    val originId: Int
)
