package com.bralanor.dynamicrc.unitymodule.webview.base

/**
 * A webview message handler: WebviewHandlerManager gives each mid or action to the first handler
 * that accepts it.
 */
interface BaseWebviewHandler {
    fun canHandleMid(mid: Int): Boolean
    fun canHandleAction(action: String): Boolean
    fun handleMidProcessing(mid: Int, data: String)
    fun processAction(action: String, payload: String)
}
