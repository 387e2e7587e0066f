/*
 * Sends webview requests to one of four handlers that share one webview id. Each handler is
 * created only when first used. Mid-processing and action requests go through the handlers in a
 * fixed order, and only the first handler that accepts the request runs. Native responses are
 * picked instead by an explicit handler type string.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.webview.handler.WebviewContactHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.pgeventbus.event.PGEvent

class WebviewHandlerManager(private val webviewId: String) {
    private val TAG = "WebviewHandlerManager"

    private val mAddCashHandler by lazy { WebviewAddCashHandler(webviewId) }
    private val mContactHandler by lazy { WebviewContactHandler(webviewId) }
    private val mPermissionHandler by lazy { WebviewPermissionHandler(webviewId) }
    private val mActionHandler by lazy { WebviewActionHandler(webviewId) }

    /**
     * The order here sets priority when more than one handler accepts the same type. Building this
     * list creates all four handlers.
     */
    private val mHandlerList by lazy {
        mutableListOf<BaseWebviewHandler>().apply {
            add(mAddCashHandler)
            add(mContactHandler)
            add(mPermissionHandler)
            add(mActionHandler)
        }
    }

    fun handleMidProcessing(processingType: Int, data: String) {
        for (handler in mHandlerList) {
            if (handler.canHandleMid(processingType)) {
                handler.handleMidProcessing(processingType, data)
                // The break stops later handlers from seeing a request that has already been
                // handled.
                break
            }
        }
    }

    /**
     * Only three types are mapped, and any other string is ignored, so the action handler never
     * gets native responses this way.
     */
    fun handleResponseFromNative(pgEvent: PGEvent, handlerType: String) {
        when (handlerType) {
            "TYPE_ADD_CASH" -> mAddCashHandler.handleResponseFromNative(pgEvent)
            "TYPE_PERMISSION" -> mPermissionHandler.handleResponseFromNative(pgEvent)
            "TYPE_CONTACT" -> mContactHandler.handleResponseFromNative(pgEvent)
            else -> {}
        }
    }

    fun performAction(action: String, payload: String = "") {
        Logger.e(TAG, "performAction :: WebviewId is :: $webviewId :: Action is $action")
        for (handler in mHandlerList) {
            if (handler.canHandleAction(action)) {
                handler.processAction(action, payload)
                break
            }
        }
    }
}
