package com.bralanor.coregame.common.utility.webview.interfaces

import com.bralanor.pgwebview.custom.PGWebView

/**
 * Told when the hardware back button is pressed on one of the host's webviews.
 */
interface BaseJSCallBackInterface {
    fun sendBackButtonEvent(webview: PGWebView)
}
