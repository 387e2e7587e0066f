/*
 * Drives one popup webview that the user can minimize and maximize, and reports its state to the
 * Unity side through router events. setupCommInterface stores the comm interface and registers a
 * JavaScript bridge named "Android". launchJourney then builds the load URL, creates a performance
 * trace and opens the webview as "MIN_MAX_POPUP". Lifecycle callbacks turn minimize, maximize,
 * destroy and close into isOverlayOpen or onOverlayClosed events, and they show or dismiss a
 * floating action head whose click maximizes the webview again. launchJourney hands whatever
 * eventCommInterface holds to WebviewOperation, so it relies on setupCommInterface having run
 * first.
 */
package com.bralanor.dynamicrc.unitymodule.webview.webview_types

import android.app.Activity
import android.net.Uri

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.webview.MinMaxActionHead
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.webview.interfaces.BaseJSCallBackInterface
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.custom.PGWebView
import com.google.firebase.perf.FirebasePerformance

import java.util.ArrayList

import org.json.JSONObject

class MinMaxWebviewUtility : BaseWebviewUtility(), BaseJSCallBackInterface {

    private val TAG = "MinMaxJourney"
    /**
     * The floating head shown while the webview is minimized. When it is non-null, a head is on
     * screen, and showActionHead will not create a second one.
     */
    private var actionHead: MinMaxActionHead? = null

    override fun onResume(webviewId: String) {
        Logger.e(TAG,"onResume :: Webview Id is ${webviewId}")
    }

    override fun sendBackButtonEvent(webview: PGWebView) {
        Logger.i(TAG,"sendBackButtonEvent :: Webview Id is :: ${webview}")
    }

    /**
     * Tells Unity the overlay is open. The result is a JSON object serialized to a string inside
     * the outer JSON, the same shape that onMinimized and onMaximized send.
     */
    override fun onCreate(webviewId: String) {
        Logger.e(TAG,"onCreate :: Webview Id is :: ${webviewId}")

        val eventInfo = EventInfo("isOverlayOpen", "unity_native_callback")
        val callbackEvent = EventInfo("unity_native_callback", "unity_native_callback")
        val jsonResponse = JSONObject()
        jsonResponse.put("isSuccess", true)
        val jsonResult = JSONObject()
        jsonResult.put("isOverlayOpen",true)
        jsonResponse.put("result", jsonResult.toString())

        val responseFromUnity = PGEvent(eventInfo, jsonResponse.toString(), callbackEvent)
        eventCommInterface?.onRouterResponse(responseFromUnity, false, true)
    }

    override fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
    }

    override fun onRestart(webviewId: String) {
        Logger.e(TAG,"onRestart :: WebviewId is :: ${webviewId}")
    }

    override fun onCanGoForward(webviewId: String, canGoForward: Boolean) {
        Logger.e(TAG,"onCanGoForward :: Webview Id is $webviewId")
    }

    override fun onCanGoBack(webviewId: String, canGoBack: Boolean) {
        Logger.e(TAG,"onCanGoBack :: Webview Id is :: $webviewId")
    }

    override fun onPause(webviewId: String) {
        Logger.e(TAG,"onPause :: Webview Id is $webviewId")
    }

    /**
     * Besides logging to Crashlytics, this clears the isAddCashInProgress runtime flag (as
     * closeMinMaxOverlay does) and records a close click for analytics. It then sends
     * onWebviewCrash with the crashed webview id to the client.
     */
    override fun onWebviewCrashed(webviewId: String, url: String) {

        Logger.e(TAG, "onWebviewCrashed :: WebviewId is :: $webviewId :: Crashing url is :: $url")

        CrashlyticsUtility.logError("MinMax Webview Crashed for url :: $url")

        CrashlyticsUtility.logException( Exception("MinMax Webview :: onRenderProcessGone :: Stopping WebView for Url :: ${url}"))

        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)

//        Send close event related to UI for Clickstream
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(NativeUtil.getStringifyJson(
            "gtm.click", null, null, null,
            null, "acgtw-close", null, null,
            null, "/player/gametable")))

        var jsonResponse = JSONObject()
        jsonResponse.put("isSuccess", true)

        var jsonResult = JSONObject()
        jsonResult.put("webviewId", webviewId)

        // Here the result is nested as a JSON object rather than as a string, unlike the overlay
        // events.
        jsonResponse.put("result", jsonResult)

        sendMessageToClient("onWebviewCrash", jsonResponse.toString())
    }

    /**
     * Sends isOverlayOpen false and then shows the action head, so the user has something to tap
     * to bring the webview back.
     */
    override fun onMinimized(webviewId: String) {

        Logger.e(TAG,"onMinimized :: Webview Id is $webviewId")

        val eventInfo = EventInfo("isOverlayOpen", "unity_native_callback")
        val callbackEvent = EventInfo("unity_native_callback", "unity_native_callback")
        val jsonResponse = JSONObject()
        jsonResponse.put("isSuccess", true)
        val jsonResult = JSONObject()
        jsonResult.put("isOverlayOpen",false)
        jsonResponse.put("result", jsonResult.toString())

        val responseFromUnity = PGEvent(eventInfo, jsonResponse.toString(), callbackEvent)
        eventCommInterface?.onRouterResponse(responseFromUnity, false, true)

        showActionHead()

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(
            NativeUtil.getStringifyJson("gtm.click", null,
                null, null, null, "acgtw-minimize-button",
                null, null, null, "/player/gametable")
        ))
    }

    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG,"shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
    }

    /**
     * Dismisses any action head, then sends two events in order: onOverlayClosed and then
     * onMinMaxWebviewDestroyed. Both carry isSuccess true and an empty result string.
     */
    override fun onDestroy(webviewId: String, jsonData: JSONObject?) {

        Logger.i(TAG, "onDestroy :: Webview Id is ${webviewId}")
        hideActionHead()

        var eventInfo = EventInfo("onOverlayClosed", "unity_native_callback")
        var callbackEvent = EventInfo("unity_native_callback", "unity_native_callback")

        var jsonResponse = JSONObject()
        jsonResponse.put("isSuccess", true)
        jsonResponse.put("result", "")

        var responseFromTRC = PGEvent(eventInfo, jsonResponse.toString(), callbackEvent)
        eventCommInterface?.onRouterResponse(responseFromTRC, false, true)

        eventInfo = EventInfo("onMinMaxWebviewDestroyed", "unity_native_callback")
        callbackEvent = EventInfo("unity_native_callback", "unity_native_callback")

        jsonResponse = JSONObject()
        jsonResponse.put("isSuccess", true)
        jsonResponse.put("result", "")

        responseFromTRC = PGEvent(eventInfo, jsonResponse.toString(), callbackEvent)
        eventCommInterface?.onRouterResponse(responseFromTRC, false, true)
    }

    /**
     * Drops the handler manager that WebviewHandlerFactory keeps for this webview id.
     */
    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is ${webviewId}")
        WebviewHandlerFactory.removeManager(webviewId)
    }

    override fun onActivityResult(webviewId: String, url: String, requestCode: Int, resultCode: Int, intentDataInJSON: String) {
        Logger.i(TAG,"onActivityResult :: Webview Id is $webviewId")
    }

    override fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")
    }

    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG,"onPageStarted :: Webview Id is $webviewId :: Url is $url")
        // mPerformanceTrace stays null until launchJourney creates it, so before that the start
        // here and the stop in onPageFinished do nothing.
        mPerformanceTrace?.start()
    }

    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG,"onPageFinished :: Webview Id is $webviewId :: Url is $url")
        mPerformanceTrace?.stop()
    }

    override fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String) {
        Logger.e(TAG,"onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")
    }

    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG,"shouldOverrideUrlLoading :: Webview Id is $webviewId")
    }

    /**
     * The mirror of onMinimized: it reports the overlay open and hides the action head, since the
     * full webview is visible again.
     */
    override fun onMaximized(webviewId: String) {
        Logger.e(TAG,"onMaximized :: Webview Id is $webviewId")

        val eventInfo = EventInfo("isOverlayOpen", "unity_native_callback")
        val callbackEvent = EventInfo("unity_native_callback", "unity_native_callback")
        val jsonResponse = JSONObject()
        jsonResponse.put("isSuccess", true)
        val jsonResult = JSONObject()
        jsonResult.put("isOverlayOpen",true)
        jsonResponse.put("result", jsonResult.toString())

        val responseFromUnity = PGEvent(eventInfo, jsonResponse.toString(), callbackEvent)
        eventCommInterface?.onRouterResponse(responseFromUnity, false, true)
        hideActionHead()
    }

    /**
     * Stores the comm interface and id in the base class, then registers a JsInterfaceHandler
     * wrapping this object under the JavaScript name "Android", keyed by the webview id.
     */
    override fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface) {
        super.eventCommInterface = commInterface
        super.webviewId = webviewId
        var jsList = ArrayList<JsInterfaceHolder>()
        jsList.add(JsInterfaceHolder("Android", JsInterfaceHandler(this)))
        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId, jsList)
    }

    override fun launchJourney(
        webviewId: String,
        layoutX: Int,
        layoutY: Int,
        width: Int,
        height: Int,
        url: String,
        webviewType: String,
        transparent: Boolean,
        orientationInfo: String,
        metaDataJson: JSONObject
    ) {

        // Built from the eventCommInterface set in setupCommInterface; every later close and
        // maximize call goes through this handler.
        webViewOperationHandler = WebviewOperation(webviewId, eventCommInterface)

        setupWebViewUrl(url)

        // The trace is named from the endpoint of the final URL, so setupWebViewUrl must run
        // first.
        mPerformanceTrace = FirebasePerformance.getInstance().newTrace(getUrlEndPoint(webLoadUrl))

        // The layout position and size are passed through unchanged. If webLoadUrl is null, an
        // empty URL is used.
        webViewOperationHandler?.createWebView(webLoadUrl?:"", layoutX, layoutY, width, height, "MIN_MAX_POPUP", null, transparent, orientationInfo, null, mWebViewConfiguration)

        Logger.i(TAG,"launchJourney :: Loading Url is :: $webLoadUrl")
    }

    // Strips a leading "/" and prefixes the base url unless the url already points at a known host
    private fun setupWebViewUrl(url: String) {
        var sub: String? = ""

        if (url.length > 0) sub = url.substring(0, 1)

        // Only one leading slash is removed, so "//x" becomes "/x".
        var tempUrl: String? = if (sub.equals("/")) url.substring(1) else url

        if (isKnownHost(tempUrl!!)) {
            tempUrl = tempUrl
        } else {
            tempUrl = baseUrl + tempUrl
        }
        webLoadUrl = tempUrl
        // Sets the base-class isAddCashGT flag on every launch, whatever the URL.
        isAddCashGT = true
    }

    /**
     * The host is lowercased, and a URL with no parsable host returns false. It matches
     * bralanor.com, rummycircle.com and their subdomains, plus any host whose last two labels are
     * "my11circle" and "com". For example, "pay.my11circle.com" splits into [pay, my11circle, com]
     * and matches.
     */
    private fun isKnownHost(url: String): Boolean {
        val host = Uri.parse(url).host?.lowercase() ?: return false
        val labels = host.split(".")
        return host == "bralanor.com" || host.endsWith(".bralanor.com") ||
            host == "rummycircle.com" || host.endsWith(".rummycircle.com") ||
            (labels.size >= 2 && labels[labels.size - 2] == "my11circle" && labels[labels.size - 1] == "com")
    }

    /**
     * Its log line names it as a JavaScript interface method. It closes the webview first and then
     * tells Unity onOverlayClosed with an empty result.
     */
    fun closeOverlay() {
        Logger.i(TAG,"closeOverlay :: JavascriptInterface Method called")
        closeMinMaxOverlay()

        val eventInfo = EventInfo("onOverlayClosed", "unity_native_callback")
        val callbackEvent = EventInfo("unity_native_callback", "unity_native_callback")
        val jsonResponse = JSONObject()
        jsonResponse.put("isSuccess", true)
        jsonResponse.put("result", "")

        val responseFromUnity = PGEvent(eventInfo, jsonResponse.toString(), callbackEvent)
        eventCommInterface?.onRouterResponse(responseFromUnity, false, true)
    }

    /**
     * Resets the isAddCashInProgress runtime flag, asks the operation handler to close the webview
     * (nothing happens if the handler was never created) and logs an "acgtw-close" click.
     */
    private fun closeMinMaxOverlay() {
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)

        webViewOperationHandler?.closeWebview()

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(
            NativeUtil.getStringifyJson("gtm.click", null,
                null, null, null, "acgtw-close", null,
                null, null, "/player/gametable")
        ))
    }

    /**
     * The dismissal is posted to the current activity's UI thread. If no activity is current,
     * nothing runs and actionHead keeps its value.
     */
    fun hideActionHead(){
        val currentActivity = KrakenApplication.getCurrentActivity()
        currentActivity?.runOnUiThread(Runnable {
            dismissActionHead()
        })
    }

    private fun maximizeWebView() {
        webViewOperationHandler?.maximizeWebview()
    }

    /**
     * Clearing the field after dismiss lets the next showActionHead build a fresh head.
     */
    private fun dismissActionHead(){
        if (actionHead != null) {
            actionHead?.dismiss()
            actionHead = null
        }
    }

    /**
     * The early return keeps repeated minimize calls from stacking heads.
     */
    private fun showActionHead() {
        if (actionHead != null) {
            return
        }

        // Requires a current activity; the !! throws if none is set.
        val applicationContext: Activity = KrakenApplication.getCurrentActivity()!!
        actionHead = MinMaxActionHead(applicationContext, R.drawable.minimize_icon)
        actionHead?.show(ActionHeadClickedListener())

    }

    /**
     * An inner class so the click can reach this instance's webViewOperationHandler. A tap asks
     * the handler to maximize the webview and logs an "acgtw-maximize-button" click.
     */
    inner class ActionHeadClickedListener : MinMaxActionHead.EventListener {
        override fun onChatHeadClicked(actionHead: MinMaxActionHead) {
            maximizeWebView()

            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(
                NativeUtil.getStringifyJson("gtm.click", null, null,
                    null, null, "acgtw-maximize-button", null,
                    null, null, "/player/gametable")
            ))
        }
    }
}
