package com.bralanor.pgwebview.custom

/**
 * Implemented by the objects a webview exposes to page JavaScript; the host calls
 * sendBackButtonEvent when the back key reaches the page.
 */
interface WebJsCommInterface {
    fun sendBackButtonEvent(webView: PGWebView) {}
}
