/*
 * Routes webview commands to the controller created for each string webview id, and sends the
 * controllers' events back to callers through the communication interface. createWebview builds a
 * controller through WebviewFactory, parses the request's response callback, and stores both under
 * the id. Every dispatch method then finds its controller through getWebView. Controllers report
 * back via onEvent, which forwards to sendResponseToEventHandler using the stored callback. A
 * CLOSED or FINISH event drops both entries, and after that, commands for that id reach no
 * controller.
 */
package com.bralanor.pgwebview

import android.content.Context
import android.util.Log
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.CommunicationInterface
import com.bralanor.pgwebview.communication.external.eventbus.events.*
import com.bralanor.pgwebview.controller.WebviewEventHandler
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.util.WebviewUtil
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class PGWebviewManager(private val context: Context, private val communicationInterface: CommunicationInterface) : WebviewEventListener {

    private val TAG = "b"
    /**
     * Callback EventInfo parsed from each create request's responseCallBack, keyed by webview id;
     * replies for that id are addressed with it. It is filled in createWebview together with
     * webViewMap.
     */
    private val callbackInfoMap: HashMap<String, EventInfo> = hashMapOf()
    /**
     * Controllers by webview id. An id is stored only after handleCreate returned without
     * throwing.
     */
    private val webViewMap: HashMap<String, WebviewEventHandler?> = hashMapOf()

    /**
     * Returns the controller for the id, or null. On a miss, if a callback is still stored for the
     * id, a LOADERROR reply carrying errorMsg is sent to it first, so every dispatch method below
     * reports unknown ids the same way. With no stored callback, the miss is silent.
     */
    fun getWebView(webViewId: String): WebviewEventHandler? {
        return if (webViewMap[webViewId] == null) {
            val errorMsg = "PGWebview Exception - Not able to find the webview corresponding to the webViewId.";
            callbackInfoMap[webViewId]?.let { callbackData -> sendResponseToEventHandler(WebviewEventType.LOADERROR, webViewId, JSONObject().put("errorMsg", errorMsg), callbackData) }
            null
        } else {
            webViewMap[webViewId]
        }
    }

    /**
     * Unlike dispatchCanGoBack, this returns a value. With no controller, the ?. call yields null
     * and !! throws; the catch turns that, or any exception from the controller, into false.
     */
    fun canGoBack(canGoBackWebviewPGEvent: CanGoBackWebviewPGEvent): Boolean {
        return try {
            getWebView(canGoBackWebviewPGEvent.parsedPayload.id)?.canGoBack(canGoBackWebviewPGEvent)!!
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * Each dispatch method passes the event to the controller found by the payload id. For an
     * unknown id, getWebView has already sent any error reply and nothing else happens.
     */
    fun dispatchAnimatedMove(animatedMoveWebviewPGEvent: AnimatedMoveWebviewPGEvent) {
        getWebView(animatedMoveWebviewPGEvent.parsedPayload.id)?.handleAnimatedMove(animatedMoveWebviewPGEvent)
    }

    fun dispatchAnimatedScaleAndMove(animatedScaleAndMoveWebviewPGEvent: AnimatedScaleAndMoveWebviewPGEvent) {
        getWebView(animatedScaleAndMoveWebviewPGEvent.parsedPayload.id)?.handleAnimatedScaleAndMove(animatedScaleAndMoveWebviewPGEvent)
    }

    fun dispatchAnimatedScale(animatedScaleWebviewPGEvent: AnimatedScaleWebviewPGEvent) {
        getWebView(animatedScaleWebviewPGEvent.parsedPayload.id)?.handleAnimatedScale(animatedScaleWebviewPGEvent)
    }

    /**
     * Same lookup as canGoBack, but the controller's return value is discarded.
     */
    @Throws(InterruptedException::class, JSONException::class)
    fun dispatchCanGoBack(canGoBackWebviewPGEvent: CanGoBackWebviewPGEvent) {
        getWebView(canGoBackWebviewPGEvent.parsedPayload.id)?.canGoBack(canGoBackWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun dispatchCanGoForward(canGoForwardWebviewPGEvent: CanGoForwardWebviewPGEvent) {
        getWebView(canGoForwardWebviewPGEvent.parsedPayload.id)?.canGoForward(canGoForwardWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun dispatchClose(closeWebviewPGEvent: CloseWebviewPGEvent) {
        getWebView(closeWebviewPGEvent.parsedPayload.id)?.handleClose(closeWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun dispatchExecuteScript(executeScriptWebviewPGEvent: ExecuteScriptWebviewPGEvent) {
        getWebView(executeScriptWebviewPGEvent.parsedPayload.id)?.handleExecuteScript(executeScriptWebviewPGEvent)
    }

    fun dispatchGoBack(goBackWebviewPGEvent: GoBackWebviewPGEvent) {
        getWebView(goBackWebviewPGEvent.parsedPayload.id)?.handleGoBack(goBackWebviewPGEvent)
    }

    fun dispatchGoForward(goForwardWebviewPGEvent: GoForwardWebviewPGEvent) {
        getWebView(goForwardWebviewPGEvent.parsedPayload.id)?.handleGoForward(goForwardWebviewPGEvent)
    }

    fun dispatchHideLoader(hideLoaderWebViewPGEvent: HideLoaderWebViewPGEvent) {
        getWebView(hideLoaderWebViewPGEvent.parsedPayload.id)?.handleHideLoader(hideLoaderWebViewPGEvent)

    }

    @Throws(JSONException::class)
    fun dispatchLoadData(loadDataWebviewPGEvent: LoadDataWebviewPGEvent) {
        getWebView(loadDataWebviewPGEvent.parsedPayload.id)?.handleLoadData(loadDataWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun dispatchLoadFile(loadFileWebviewPGEvent: LoadFileWebviewPGEvent) {
        getWebView(loadFileWebviewPGEvent.parsedPayload.id)?.handleLoadFile(loadFileWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun dispatchLoadHtml(loadHtmlWebviewPGEvent: LoadHtmlWebviewPGEvent) {
        getWebView(loadHtmlWebviewPGEvent.parsedPayload.id)?.handleLoadHtml(loadHtmlWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun dispatchLoadUrl(loadUrlWebviewPGEvent: LoadUrlWebviewPGEvent) {
        getWebView(loadUrlWebviewPGEvent.parsedPayload.id)?.handleLoadUrl(loadUrlWebviewPGEvent)
    }

    fun dispatchMaximize(maximizeWebviewPGEvent: MaximizeWebviewPGEvent) {
        // Maximize and minimize go through the Helpers functions with the controller and id,
        // rather than through a method on the controller.
        getWebView(maximizeWebviewPGEvent.parsedPayload.id)?.let { WebviewEventHandler.Helpers.maximize(it, maximizeWebviewPGEvent.parsedPayload.id) }
    }

    fun dispatchMinimize(minimizeWebviewPGEvent: MinimizeWebviewPGEvent) {
        getWebView(minimizeWebviewPGEvent.parsedPayload.id)?.let { WebviewEventHandler.Helpers.minimize(it, minimizeWebviewPGEvent.parsedPayload.id) }
    }

    fun dispatchPosition(positionWebivewPGEvent: PositionWebivewPGEvent) {
        getWebView(positionWebivewPGEvent.parsedPayload.id)?.handlePosition(positionWebivewPGEvent)
    }

    fun dispatchReload(reloadWebviewPGEvent: ReloadWebviewPGEvent) {
        getWebView(reloadWebviewPGEvent.parsedPayload.id)?.handleReload(reloadWebviewPGEvent)
    }

    fun dispatchScaleToFit(scaleToFitWebviewPGEvent: ScaleToFitWebviewPGEvent) {
        getWebView(scaleToFitWebviewPGEvent.parsedPayload.id)?.handleScaleToFit(scaleToFitWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun dispatchSetBackgroundColor(setBackgroundColorWebviewPGEvent: SetBackgroundColorWebviewPGEvent) {
        getWebView(setBackgroundColorWebviewPGEvent.parsedPayload.id)?.handleSetBackgroundColor(setBackgroundColorWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun dispatchSetBackgroundResource(setBackgroundResourceWebviewPGEvent: SetBackgroundResourceWebviewPGEvent) {
        getWebView(setBackgroundResourceWebviewPGEvent.parsedPayload.id)?.handleSetBackgroundResource(setBackgroundResourceWebviewPGEvent)
    }

    fun dispatchSetJavaScriptInterfaceSchema(setJavaScriptInterfaceSchemaWebviewPGEvent: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        getWebView(setJavaScriptInterfaceSchemaWebviewPGEvent.parsedPayload.id)?.handleSetJavaScriptInterfaceSchema(setJavaScriptInterfaceSchemaWebviewPGEvent)
    }

    fun dispatchShowLoader(showLoaderWebViewPGEvent: ShowLoaderWebViewPGEvent) {
        getWebView(showLoaderWebViewPGEvent.parsedPayload.id)?.handleShowLoader(showLoaderWebViewPGEvent)
    }

    fun dispatchStopLoading(stopLoadingWebviewPGEvent: StopLoadingWebviewPGEvent) {
        getWebView(stopLoadingWebviewPGEvent.parsedPayload.id)?.handleStopLoading(stopLoadingWebviewPGEvent)
    }

    fun dispatchVisibility(visibilityWebviewPGEvent: VisibilityWebviewPGEvent) {
        getWebView(visibilityWebviewPGEvent.parsedPayload.id)?.handleVisibility(visibilityWebviewPGEvent)
    }

    @Throws(JSONException::class)
    fun createWebview(createWebviewPGEvent: CreateWebviewPGEvent) {
        // Nothing is stored until the controller is created, handleCreate has run and
        // responseCallBack has parsed. If any of those throws, neither map gets an entry and the
        // id stays unknown.
        try {
            val webviewControllerManager = WebviewFactory.createWebviewController(createWebviewPGEvent.parsedPayload.webviewType, context, "${createWebviewPGEvent.parsedPayload.metaData}", this)
            webviewControllerManager.handleCreate(createWebviewPGEvent)
            // responseCallBack is JSON for an EventInfo; later replies for this webview are
            // addressed using it.
            val originalCallbackInfo: EventInfo = Gson().fromJson(createWebviewPGEvent.parsedPayload.responseCallBack, EventInfoTypeToken().type)
            callbackInfoMap[createWebviewPGEvent.parsedPayload.id] = originalCallbackInfo
            webViewMap[createWebviewPGEvent.parsedPayload.id] = webviewControllerManager
        } catch (exception: Exception) {
            Log.e(TAG, "createWebview :: Exception is :: ${exception.message}")
            // The failure reply goes to the event's own callbackData, because the parsed
            // responseCallBack may be what failed. With no callbackData, the error is only logged.
            createWebviewPGEvent.callbackData?.let { sendResponseToEventHandler(WebviewEventType.LOADERROR, createWebviewPGEvent.parsedPayload.id, JSONObject().put("errorMsg", "${exception.message}"), it) }
        }
    }


    /**
     * Builds a PGEvent addressed to originalCallbackInfo and hands it to the communication
     * interface. A payload whose isSuccess key is false becomes an error response from its
     * errorMsg; for example, {"isSuccess":false,"errorMsg":"timeout"} yields an error carrying
     * "timeout". Anything else (a null payload, no isSuccess key, or isSuccess true) becomes an
     * event response holding the event type, id and payload, then goes through convertToResponse.
     * The error branch skips that conversion.
     */
    fun sendResponseToEventHandler(eventType: WebviewEventType, webViewId: String, payload: JSONObject?, originalCallbackInfo: EventInfo) {
        Log.e(TAG, "sendResponseToEventHandler :: Event Received at PgWebviewManager :: \nEventType :: $eventType \nOriginalPayload :: ${Gson().toJson(originalCallbackInfo)}")
        if (payload != null && payload.has("isSuccess") && !payload.optBoolean("isSuccess")) {
            val errorMsg = payload.optString("errorMsg")
            // The callback info is a fresh EventInfo holding only the original's name and type.
            val callbackInfo = EventInfo(originalCallbackInfo.name, originalCallbackInfo.type)
            val errorResponse = PGEvent(originalCallbackInfo, WebviewUtil.buildErrorResponse(errorMsg), callbackInfo)
            communicationInterface.onReceive(errorResponse)
        } else {
            val callbackInfo = EventInfo(originalCallbackInfo.name, originalCallbackInfo.type)
            val event = PGEvent(originalCallbackInfo, WebviewUtil.buildEventResponse(eventType, webViewId, payload), callbackInfo)
            val updatedEvent: PGEvent = event.convertToResponse()
            communicationInterface.onReceive(updatedEvent)
        }

    }

     /**
      * Called by controllers. If no callback is stored for the id, such as for events arriving
      * before createWebview stores it (for instance during handleCreate), the event is dropped,
      * but the CLOSED/FINISH cleanup still runs.
      */
     override fun onEvent(eventType: WebviewEventType, webViewId: String, payload: JSONObject?) {
        Log.e(TAG, "onWebviewEvent :: Original Callback Event for RequestId Exists :: ${callbackInfoMap.containsKey(webViewId)}")
        callbackInfoMap[webViewId]?.let { sendResponseToEventHandler(eventType, webViewId, payload, it) }
        // CLOSED and FINISH stop further replies for this id. The controller is removed from
        // webViewMap, so getWebView no longer finds it.
        if (eventType == WebviewEventType.CLOSED || eventType == WebviewEventType.FINISH) {
            callbackInfoMap.remove(webViewId)
            webViewMap.remove(webViewId)
        }
    }
}
