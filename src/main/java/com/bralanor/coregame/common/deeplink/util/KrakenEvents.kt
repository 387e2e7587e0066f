package com.bralanor.coregame.common.deeplink.util

/**
 * Event names NativeUtil reports to the webview.
 */
object KrakenEvents {
    object WebviewEvents {
        const val ON_DISCONNECTION_PROMPT = "ON_DISCONNECTION_PROMPT"
    }
}
