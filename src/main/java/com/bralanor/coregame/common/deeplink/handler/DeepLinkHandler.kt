package com.bralanor.coregame.common.deeplink.handler

import android.net.Uri

/**
 * Second stage of a deep link: finds the flavour processor that owns the uri.
 */
interface DeepLinkHandler {
    fun handle(uri: Uri, data: String? = null): Boolean
}
