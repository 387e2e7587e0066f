package com.zalmeza.android.fpjs_pro

/**
 * Settings of one SDK instance. The signals go to endpointUrl; when it fails, the
 * fallbackEndpointUrls are tried in their order.
 */
class Configuration @JvmOverloads constructor(
    val apiKey: String,
    val endpointUrl: String = defaultEndpointUrl,
    val fallbackEndpointUrls: List<String> = emptyList(),
    val debugEnabled: Boolean = false,
) {
    companion object {
        /**
         * The endpoint of instances built without one. It stays empty until the host sets it, and
         * a request to an empty endpoint fails with a network error.
         */
        @JvmStatic
        var defaultEndpointUrl: String = ""
    }
}
