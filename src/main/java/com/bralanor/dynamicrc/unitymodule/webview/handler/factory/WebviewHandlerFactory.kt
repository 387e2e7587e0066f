package com.bralanor.dynamicrc.unitymodule.webview.handler.factory

import com.bralanor.dynamicrc.unitymodule.webview.handler.WebviewHandlerManager

/**
 * One handler manager per webview id, kept until the webview is destroyed.
 */
object WebviewHandlerFactory {
    private val managerMap = HashMap<String, WebviewHandlerManager>()

    @Synchronized
    fun getManager(webviewId: String): WebviewHandlerManager {
        return managerMap.getOrPut(webviewId) { WebviewHandlerManager(webviewId) }
    }

    @Synchronized
    fun removeManager(webviewId: String) {
        managerMap.remove(webviewId)
    }
}
