package com.zalmeza.android.fpjs_pro

/**
 * Settings of one SDK instance. The signals go to endpointUrl; when it fails, the
 * fallbackEndpointUrls are tried in their order.
 */
class Configuration @JvmOverloads constructor(
    val apiKey: String,
    val endpointUrl: String,
    val fallbackEndpointUrls: List<String> = emptyList(),
    val debugEnabled: Boolean = false,
)
