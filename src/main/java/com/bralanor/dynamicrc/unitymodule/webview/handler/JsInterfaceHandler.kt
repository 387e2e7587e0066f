package com.bralanor.dynamicrc.unitymodule.webview.handler

import android.webkit.JavascriptInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgwebview.custom.WebJsCommInterface

/**
 * The object a webview page reaches as "Android": each message carries a mid, which the webview's
 * handler manager gives to the handler that accepts it.
 */
class JsInterfaceHandler(private val webviewUtility: BaseWebviewUtility) : WebJsCommInterface {
    private val TAG = "JsInterfaceHandler"

    @JavascriptInterface
    fun sendMessage(mid: Int, data: String) {
        Logger.i(TAG, "sendMessage :: JavascriptInterface Method called :: WebviewId is :: ${webviewUtility.webviewId} :: Mid is :: $mid")
        WebviewHandlerFactory.getManager(webviewUtility.webviewId).handleMidProcessing(mid, data)
    }

    @JavascriptInterface
    fun RCLogoClick() {
        Logger.i(TAG, "RCLogoClick :: JavascriptInterface Method called")
        webviewUtility.closeWebview()
    }
}
