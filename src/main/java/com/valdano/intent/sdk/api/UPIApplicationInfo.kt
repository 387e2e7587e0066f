package com.valdano.intent.sdk.api

/**
 * An installed app that handles upi://pay intents.
 */
data class UPIApplicationInfo(
    val packageName: String,
    val applicationName: String,
    val versionCode: Long
)
