package com.bralanor.coregame.common.deeplink.repository

/**
 * Deep-link routes from the remote config: app key ("rc") to link path to route.
 */
class DeepLinkConfiguration {
    var config: Map<String, Map<String, DeepLinkRoute>>? = null
}
