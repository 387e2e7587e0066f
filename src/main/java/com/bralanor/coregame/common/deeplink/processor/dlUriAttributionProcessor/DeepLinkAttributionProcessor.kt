package com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor

import android.net.Uri

/**
 * Attribution stage processor: claims the links of one source and processes them.
 */
interface DeepLinkAttributionProcessor {
    fun matches(uri: Uri): Boolean

    fun process(deeplinkUri: Uri, referrer: String?)
}
