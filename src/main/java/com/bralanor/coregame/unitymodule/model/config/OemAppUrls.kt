package com.bralanor.coregame.unitymodule.model.config

/**
 * The remote config's "oemAppUrls" object.
 */
data class OemAppUrls(
    val samsungStoreUrl: String? = null
)
