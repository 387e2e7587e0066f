/*
 * Drives a Unity-launched webview of type "WINDOW". It builds the load URL from a relative path,
 * opens the webview through a per-id WebviewOperation, and times page loads with a Firebase
 * Performance trace. Page loads, load errors, crashes and touch input are reported back to the
 * client as JSON messages. setupCommInterface stores the comm interface and webview id that
 * launchJourney later uses. It also registers the JavaScript bridge for that id, and onFinish
 * drops the id's handler manager from WebviewHandlerFactory. Most other lifecycle callbacks only
 * log.
 */
package com.bralanor.dynamicrc.unitymodule.webview.webview_types

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.webview.interfaces.BaseJSCallBackInterface
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.custom.PGWebView
import com.google.firebase.perf.FirebasePerformance
import org.json.JSONObject

/**
 * Acts both as the webview utility the Unity layer drives and as the JavaScript callback target
 * handed to JsInterfaceHandler in setupCommInterface.
 */
class WindowWebviewUtility : BaseWebviewUtility(), BaseJSCallBackInterface {

    /**
     * Log tag shared by every callback in this class.
     */
    private val TAG = "WindowJourney"

    /**
     * Builds webLoadUrl from baseUrl and a relative path. An empty path returns at once and leaves
     * any earlier webLoadUrl in place.
     */
    private fun setupWebViewUrl(url: String) {
        // Remove any leading '/'
        if (url.isEmpty()) return
        var modifiedString = url
        // Only one leading slash is stripped, so "/lobby/x" becomes "lobby/x" and "//x" becomes
        // "/x" before baseUrl is prepended.
        if (modifiedString.isNotEmpty()) {
            val firstChar = modifiedString.substring(0, 1)
            if (firstChar == "/") {
                modifiedString = modifiedString.substring(1)
            }
        }
        webLoadUrl = "$baseUrl" + modifiedString
    }

    override fun launchJourney(
        webviewId: String,
        offsetX: Int,
        offsetY: Int,
        width: Int,
        height: Int,
        url: String,
        webviewType: String,
        result: Boolean,
        orientationInfo: String,
        metaDataJson: JSONObject
    ) {
        // Builds the operation handler from whatever eventCommInterface setupCommInterface last
        // stored. Because it is assigned here, the apply block below always runs.
        super.webViewOperationHandler = WebviewOperation(webviewId, eventCommInterface)
        // Must run before the trace is created, since the trace name comes from the endpoint of
        // the freshly built webLoadUrl.
        setupWebViewUrl(url)
        mPerformanceTrace = FirebasePerformance.getInstance().newTrace(getUrlEndPoint(webLoadUrl))

        // The runtime flag changes the shared mWebViewConfiguration, which is passed to
        // createWebView below.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("disableHwAccelerationWindow")) mWebViewConfiguration.hardwareAccelerationEnabled =
            false
        var args = JSONObject()
        super.webViewOperationHandler?.apply {
            // optInt yields 0 and optBoolean yields false when a key is missing, so absent
            // metadata still produces numeric and boolean fields.
            args.put("unityCanvasHeight", metaDataJson.optInt("unityCanvasHeight"))
            args.put("unityCanvasWidth", metaDataJson.optInt("unityCanvasWidth"))
            // The notch flag is sent only outside the redesigned lobby, so in that lobby the key
            // is absent from args.
            if (!NativeUtil.isRedesignLobby()) {
                args.put("enableNotchArea", metaDataJson.optBoolean("enableNotchArea"))
            }
            // Creates the webview as type "WINDOW" with the args serialized as a JSON string and
            // no extra parameter in the slot before the configuration.
            createWebView(
                webLoadUrl,
                offsetX,
                offsetY,
                width,
                height,
                "WINDOW",
                args.toString(),
                result,
                orientationInfo,
                null,
                mWebViewConfiguration
            )
        }

        Logger.i(TAG, "launchJourney :: Loading Url is :: $webLoadUrl")
    }

    override fun onActivityResult(
        webviewId: String,
        url: String,
        requestCode: Int,
        resultCode: Int,
        intentDataInJSON: String
    ) {
        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
    }

    override fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")
    }

    override fun onCanGoBack(webviewId: String, status: Boolean) {
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId")
    }

    override fun onCanGoForward(webviewId: String, status: Boolean) {
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")
    }

    override fun onCreate(webviewId: String) {
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")
    }

    override fun onDestroy(webviewId: String, payload: JSONObject?) {
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
    }

    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        // Removes this webview's manager from the factory when it finishes. Later lookups by this
        // id will then not find it.
        WebviewHandlerFactory.removeManager(webviewId)
    }

    override fun onMaximized(webviewId: String) {
        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")
    }

    override fun onMinimized(webviewId: String) {
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
    }

    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(
            TAG,
            "onPageFinished :: Webview Id is $webviewId :: Url is $url"
        )
        // Stops the trace that onPageStarted started, so each page-load duration is measured
        // between those two callbacks.
        mPerformanceTrace?.stop()
        // Sends {"isSuccess":true,"result":{"webviewId":id}} to the client under
        // "onWebviewLoaded".
        val loadedStatus = JSONObject().apply {
            val result = JSONObject().apply {
                this.put("webviewId", webviewId)
            }
            this.put("isSuccess", true)
            this.put("result", result)
        }.toString()
        sendMessageToClient("onWebviewLoaded", loadedStatus)
    }

    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(
            TAG,
            "onPageStarted :: Webview Id is $webviewId :: Url is $url"
        )
        mPerformanceTrace?.start()
    }

    override fun onPause(webviewId: String) {
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")
    }

    override fun onReceivedError(
        webviewId: String,
        event: Int,
        description: String,
        failingUrl: String
    ) {
        Logger.e(
            TAG,
            "onReceivedError :: Webview ID is $webviewId :: Error Code is $event"
        )
        // Uses the same payload shape as the loaded message, including isSuccess true. The client
        // tells them apart only by the "_didFailLoading" event name, and the error code,
        // description and failing URL are not forwarded.
        val error = JSONObject().apply {
            val result = JSONObject().apply {
                this.put("webviewId", webviewId)
            }
            this.put("isSuccess", true)
            this.put("result", result)
        }.toString()
        sendMessageToClient("_didFailLoading", error)
    }

    override fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
    }

    override fun onRestart(webviewId: String) {
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")
    }

    override fun onResume(webviewId: String) {
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")
    }

    override fun onTouch(webviewId: String, payload: String) {
        Logger.e(TAG, "onTouch :: Webview Id : $webviewId received payload : $payload")
        // A payload that is not valid JSON makes this constructor throw JSONException. In that
        // case no message is sent.
        val payloadJsonObject = JSONObject(payload)

        val motionEventType = payloadJsonObject.optString("motionEventType")
        val isPressed = payloadJsonObject.optBoolean("isPressed")
        val isClicked = payloadJsonObject.optBoolean("isClicked")

        Logger.d(
            TAG,
            "Recevied motionEvent from Window Webview : $motionEventType isPressed: $isPressed isClicked: $isClicked"
        )
        // A move is treated as a swipe that dismisses the dialog. Down and up forward the press
        // flags, so {"motionEventType":"ACTION_UP","isClicked":true} sends
        // {"isPressed":false,"isClicked":true} as "DialogTouchEvents".
        when (motionEventType) {
            "ACTION_MOVE" -> {
                sendMessageToClient("DismissDialogSwipeEvent", "{}")
            }
            "ACTION_DOWN", "ACTION_UP" -> {
                JSONObject().apply {
                    this.put("isPressed", isPressed)
                    this.put("isClicked", isClicked)
                    sendMessageToClient("DialogTouchEvents", this.toString())
                }
            }
            else -> Logger.d(TAG, "Unrecognized motion Event type")
        }
    }

    override fun onWebviewCrashed(webviewId: String, url: String) {
        Logger.e(
            TAG,
            "onWebviewCrashed :: WebviewId is :: $webviewId :: Crashing url is :: $url"
        )

        // Log error for Crashlytic
        CrashlyticsUtility.logError("Window Webview Crashed for url :: $url")

        // Log Corresponding exception for Crashlytic
        CrashlyticsUtility.logException(Exception("Window Webview :: onRenderProcessGone :: Stopping WebView for Url :: $url"))
        // After both Crashlytics entries, the client gets the same webviewId payload under
        // "onWebviewCrash".
        val eventPayload = JSONObject().apply {
            val result = JSONObject().apply {
                this.put("webviewId", webviewId)
            }
            this.put("isSuccess", true)
            this.put("result", result)
        }.toString()
        sendMessageToClient("onWebviewCrash", eventPayload)
    }

    override fun onWebviewCreated(webviewId: String) {
        super.onWebviewCreated(webviewId)
    }

    override fun sendBackButtonEvent(webview: PGWebView) {
        Logger.i(TAG, "sendBackButtonEvent :: Webview Id is :: $webview")
    }

    override fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface) {
        // Stores the comm interface and id on the base class, where launchJourney reads them when
        // it builds the WebviewOperation.
        eventCommInterface = commInterface
        super.webviewId = webviewId
        val mJsInterfaceHolders = ArrayList<JsInterfaceHolder>()
        // Exposes a JsInterfaceHandler wrapping this object to page JavaScript under the name
        // "Android", registered against this webview id.
        mJsInterfaceHolders.add(JsInterfaceHolder("Android", JsInterfaceHandler(this)))
        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId, mJsInterfaceHolders)
    }

    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
    }

    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId")
    }
}
