package com.bralanor.coregame.common.deeplink.handler

import android.net.Uri

/**
 * First stage of a deep link: finds the attribution processor that owns the uri.
 */
interface DLAttributionHandler {
    fun handle(uri: Uri, data: String? = null): Boolean
}
