/*
 * Holds one configured route: its type, URLs and portrait flag. spaUrl resolves to v2Url, else
 * v1Url, else its own stored value, skipping blank ones; every setter is private.
 */
package com.bralanor.coregame.common.deeplink.repository

class DeepLinkRoute (){

    private var v2Url: String? = null
    private var v1Url: String? = null

    var spaUrl: String? = null
        get() = v2Url.takeIf { !it.isNullOrEmpty() && !it.isBlank() } ?:
                v1Url.takeIf { !it.isNullOrEmpty() && !it.isBlank() } ?:
                field
        private set


    var type: DeepLinkRouteType? = null
        private set

    var url: String? = null
        private set

    var isPortrait: Boolean = false
        private set


}
