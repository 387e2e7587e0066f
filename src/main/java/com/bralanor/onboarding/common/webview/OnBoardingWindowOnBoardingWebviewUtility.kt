/*
 * Bridges one windowed onboarding web view to native code: it registers itself as the page's
 * JavaScript object "Android", reacts to lifecycle and page callbacks from the web view layer, and
 * forwards page actions to the native router as PGEvent messages. setupCommInterface has to run
 * before launchJourney, because launchJourney builds the CustomWebviewOperation from
 * eventCommInterface. Calls made through webViewOperationHandler do nothing while it is null. Each
 * page start rebuilds jScript from hideHtmlScript and the matching hidingScriptMap entries, then
 * injects it on the UI thread through runPageStartedScript. Every bridge event is wrapped by
 * createEventResponse in the same fixed envelope.
 */
package com.bralanor.onboarding.common.webview

import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.commUtil.PaymentEventEmitUtil
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.json.MrcHandling
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.custom.WebJsCommInterface
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import org.json.JSONObject

/**
 * Implements WebJsCommInterface so the web view layer delivers its callbacks here. The fields it
 * uses without declaring them here (webViewOperationHandler, jScript, downtime, hidingScriptMap,
 * webLoadUrl and others) are inherited from BaseOnBoardingWebviewUtility.
 */
class OnBoardingWindowOnBoardingWebviewUtility : BaseOnBoardingWebviewUtility(), WebJsCommInterface {
    private val TAG: String = "BWindowWeb"

    override fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface) {
        this.webviewId = webviewId
        eventCommInterface = commInterface
        val jsListenerlist = mutableListOf<JsInterfaceHolder>()
        jsListenerlist.add(JsInterfaceHolder("Android", this))
        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId, jsListenerlist)
    }

    override fun onCreate(webviewId: String) {
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")
    }

    override fun onResume(webviewId: String) {
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")
    }

    override fun onMinimized(webviewId: String) {
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
    }

    override fun onMaximized(webviewId: String) {
        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")
    }

    override fun onRestart(webviewId: String) {
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")
        // Reinjects the hiding script on restart. When the runtime flag isWhatsAppLaunched is set,
        // it steps the web view back once and clears the flag, so the back step happens only once
        // each time the flag is set.
        loadHidingScript()
        if(RunTimeVarsUtility.getBooleanRunTimeVar("isWhatsAppLaunched")) {
            webViewOperationHandler?.goBackInWebview()
            KrakenApplication.updateRuntimeVar("isWhatsAppLaunched", false)
        }
    }

    override fun onPause(webviewId: String) {
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")
    }

    override fun onDestroy(webviewId: String) {
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        // Destroying the web view sends the same RCLogoClick event a logo tap sends, so the router
        // receives {"isClicked":true}.
        RCLogoClick()
    }

    override fun onActivityResult(webviewId: String, url: String, requestCode: Int, resultCode: Int, intentDataInJSON: String) {
        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
        // Request codes 101 and 112 are the only ones handled, and both are treated as UPI payment
        // results. The client label is chosen by code: 101 gets the first label, 112 the second.
        // JSONObject throws if intentDataInJSON is not valid JSON, and that exception is not
        // caught here.
        if (requestCode == 101 || requestCode == 112) {
            val upiData: JSONObject = JSONObject(intentDataInJSON)
            val client: String = if (requestCode == 101) "Phonepe" else "Razorpay"
            PaymentEventEmitUtil.broadcastPaymentResponse(upiData, client)
            Logger.i(TAG, "onActivityResult :: UPI response :: $upiData")
        }
    }

    private fun closeOverlay() {
        closeWebview()
    }

    private fun closeWebview() {
        webViewOperationHandler?.closeWebview(generateCloseWebviewData())
    }

    private fun generateCloseWebviewData(): String {
        // The close payload turns off the exit animation, and the resource id 0 goes with that
        // disabled flag.
        val data = JSONObject()
        data.put("isExitAnimationRequired", false)
        data.put("exitAnimationResource", 0)
        return data.toString()
    }

    override fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")
        // While downtime is true, back presses are swallowed. Otherwise a back press is reported
        // as RCLogoClick. onFinish resets downtime to false.
        if(downtime) return
        RCLogoClick()
    }

    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")
        jScript = hideHtmlScript
        for(scriptUrl: String in hidingScriptMap.keys){
            if(url.contains(scriptUrl)) {
                jScript += hidingScriptMap[scriptUrl].toString()
            }
        }
        // Injection is posted to the activity's UI thread because a WebView may only be driven
        // from that thread. If webviewActivity is null, no script runs for this page.
        KrakenApplication.webviewActivity?.runOnUiThread { runPageStartedScript(this) }
    }

    private fun createJScript(handling: MrcHandling): String {
        val excludes: List<String> = handling.ids
        val classExcludes: List<String> = handling.classes
        var script: String = ""
        for (elem: String in excludes) {
            script += "try{var elem = document.getElementById('" + elem + "');elem.parentElement.removeChild(elem);}catch(e){console.log(e);} "
        }
        for (classElem: String in classExcludes) {
            script += "try{var elem = document.getElementsByClassName('" + classElem + "')[0];elem.parentElement.removeChild(elem);}catch(e){console.log(e);}"
        }
        return script
    }

    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        // Clears downtime so that later back presses reach RCLogoClick again, then reports
        // RCLogoClick itself.
        downtime = false
        RCLogoClick()
    }

    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")
        // For tutorial web views only, each finished page load calls the page's
        // tutorial.soundControl(false).
        if(isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(false);")
        }
    }

    override fun onCanGoBack(webviewId: String, canGoBack: Boolean) {
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId")
    }

    override fun onCanGoForward(webviewId: String, canGoForward: Boolean) {
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")
    }

    override fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String) {
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")
    }

    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId")
        // count goes up on every navigation callback, whatever the URL type. An IGNORE URL closes
        // the web view with the handler's no-argument close, not with generateCloseWebviewData.
        count++
        if(getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }
    }

    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
        // The same IGNORE check runs on every intercepted request, so a matching subresource
        // request also closes the web view.
        if(getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }
    }

    /**
     * Called from page JavaScript and also from onDestroy, onBackPress and onFinish. Every bridge
     * event here passes the same (false, true) flags to onRouterResponse.
     */
    @JavascriptInterface
    fun RCLogoClick() {
        Logger.i(TAG, "RCLogoClick :: JavascriptInterface Method called")
        eventCommInterface?.onRouterResponse(createEventResponse("RCLogoClick", JSONObject().apply {
            put("isClicked", true)
        }), false, true)
    }

    @JavascriptInterface
    fun onTutorialLoaded() {
        Logger.i(TAG, "onTutorialLoaded :: JavascriptInterface Method called")
        eventCommInterface?.onRouterResponse(createEventResponse("onTutorialLoaded", JSONObject().apply {
            put("isTutorialLoaded", true)
        }), false, true)
    }

    @JavascriptInterface
    fun launchGameDemo(sourceOfInvocation: String) {
        Logger.d(TAG, "launchGameDemo :: JavascriptInterface Method called :: Source of Invocation $sourceOfInvocation")
        KrakenApplication.updateRuntimeVar("isDemoLaunchedFromTutorial", true)
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createNewTaxonomyAnalyticsPayload("click_on_cash_game", "tutorial", ""))
        eventCommInterface?.onRouterResponse(createEventResponse("launchGameDemo", JSONObject().apply {
            put("demoStartTime", System.currentTimeMillis())
            put("sourceOfInvocation", sourceOfInvocation)
        }), false, true)
    }

    @JavascriptInterface
    fun loadOverlayPage(url: String) {
        Logger.i(TAG, "loadOverlayPage :: JavascriptInterface Method called :: Url is $url")
        // Only forwards the url to the router; this class does not open the overlay itself.
        eventCommInterface?.onRouterResponse(createEventResponse("loadOverlayPage", JSONObject().apply {
            put("url", url)
        }), false, true)
    }

    @JavascriptInterface
    fun sendEvent(analyticsJson: String) {
        Logger.d(TAG, "sendEvent :: JavascriptInterface Method called :: Analytics Json is $analyticsJson")
        // Stamps userId at the top level, and also inside metadata_extra when that key is present.
        // For example, {"e":"x","metadata_extra":{"a":1}} gets userId in both objects. Any
        // failure, including a metadata_extra that is not an object, replaces the whole payload
        // with an empty JSONObject, so an analytics event is still sent.
        var analyticsData : JSONObject
        try {
            analyticsData = JSONObject(analyticsJson)
            analyticsData.put("userId", PreferenceManager.getInstance().userId)
            if (analyticsData.has("metadata_extra")) {
                val metaDataJsonObject: JSONObject = analyticsData.getJSONObject("metadata_extra")
                metaDataJsonObject.put("userId", PreferenceManager.getInstance().userId)
                analyticsData.put("metadata_extra", metaDataJsonObject)
            }
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
            ex.printStackTrace()
            Logger.e(TAG, "sendEvent :: Exception while parsing Analytics Data :: Error is $ex")
            analyticsData = JSONObject()
        }
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(analyticsData.toString()))
    }

    private fun buildHidingScript() {
        try {
            if (KrakenApplication.runtimeVars["MRChandling"] == null) return
            @Suppress("UNCHECKED_CAST")
            val handlingList: List<MrcHandling> = KrakenApplication.runtimeVars["MRChandling"] as List<MrcHandling>
            for (handling: MrcHandling in handlingList) {
                if (handling.cta.isEmpty()) {
                    hidingScriptMap[handling.url] = createJScript(handling)
                } else {
                    ctaMap[handling.url] = handling.cta
                }
            }
            if(hidingScriptMap.containsKey("*")) {
                hideHtmlScript += "document.addEventListener(\"DOMContentLoaded\", function(event) {"
                hideHtmlScript += hidingScriptMap["*"].toString()
                hideHtmlScript += "});"
            }
            Logger.i(TAG, "buildHidingScript :: The hidding Script is :: $hideHtmlScript")
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
            ex.printStackTrace()
            Logger.e(TAG, "buildHidingScript :: Error in building HTMLHiding Script :: $ex")
        }
    }

    override fun launchJourney(
        webviewId: String, marginFromLeft: Int, marginFromTop: Int,
        widthFraction: Int, heightFraction: Int, url: String,
        webviewType: String, hasToMaximize: Boolean,
        orientation: String, metaDataJson: JSONObject
    ) {
        // Each launch replaces the handler with a new CustomWebviewOperation tied to the current
        // eventCommInterface. setupWebViewUrl fills webLoadUrl, and the tutorial branch below
        // overwrites it completely.
        webViewOperationHandler = CustomWebviewOperation(webviewId, eventCommInterface)
        setupWebViewUrl(url)
        isTutorialWebview = metaDataJson.optBoolean("isTutorialWebview")
        if(isTutorialWebview) {
            val startScreen = metaDataJson.optString("tutorialStart")
            val endScreen = metaDataJson.optString("tutorialEnd")
            val startSource = metaDataJson.optString("tutorial_source")
            // Missing metadata keys become empty strings through optString. For example,
            // tutorialStart "intro", tutorialEnd "done" and tutorial_source "home" give
            // "…?start_screen=intro&end_screen=done&start=home".
            webLoadUrl = UrlUtility.getWebUrl()+RunTimeVarsUtility.getStringRunTimeVar("tutorialBaseUrl")+
                    "?start_screen=$startScreen&end_screen=$endScreen&start=$startSource"
            // Only the tutorial branch sets the response and configuration here. For other
            // launches, createWebView receives whatever values these inherited fields already
            // hold.
            mCustomWebviewResponse = CustomWebviewResponse(true, "tutorial", mutableMapOf())
            val useragent = NativeUtil.customUserAgent
            val setEvaluateJsFalse = RunTimeVarsUtility.getBooleanRunTimeVar("useEvaluateJavaScript", false)
            // The fourteen leading flags are all false. The only values supplied are the custom
            // user agent and the useEvaluateJavaScript runtime flag, which defaults to false.
            mWebViewConfiguration = WebViewConfiguration(false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, useragent, setEvaluateJsFalse, null)
        }
        // Always opens as type "WINDOW", and the metadata passed on is reduced to the canvas size.
        webViewOperationHandler?.createWebView(webLoadUrl, marginFromLeft, marginFromTop,
            widthFraction, heightFraction, "WINDOW", generateMetadataToBeSent(metaDataJson),
            hasToMaximize, orientation, mCustomWebviewResponse, mWebViewConfiguration
        )
        Logger.i(TAG, "launchJourney :: Loading Url is :: $webLoadUrl")
    }

    private fun generateMetadataToBeSent(metaDataJson: JSONObject): String {
        val obj = JSONObject()
        // optInt yields 0 for a missing or non-numeric key, so both size keys are always present
        // in the metadata.
        obj.put("unityCanvasHeight", metaDataJson.optInt("unityCanvasHeight"))
        obj.put("unityCanvasWidth", metaDataJson.optInt("unityCanvasWidth"))
        return obj.toString()
    }

    override fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        pgEvent.eventData.name
    }

    private fun createEventResponse(eventName: String, resultJson: JSONObject): PGEvent {
        // Every bridge event uses this envelope: the event name with fixed source and target
        // strings, response info "na"/"na", and the body {"isSuccess":true,"result":…}. result
        // holds the inner JSON as a string, not as an object, so a receiver has to parse it twice.
        // For example, RCLogoClick produces "result":"{\"isClicked\":true}".
        val eventInfo = EventInfo(eventName, "onboarding_native_callback", "LOGIN_CREATE_WEBVIEW")
        val responseInfo = EventInfo("na", "na")
        val responseJson = JSONObject()
        responseJson.put("isSuccess", true)
        responseJson.put("result", resultJson.toString())
        return PGEvent(eventInfo, responseJson.toString(), responseInfo)
    }

    fun getUrlType(url: String): URLType {
        if(url.isEmpty()) return URLType.INVALID
        for(pattern : String in getIgnoredURLPatternList()) {
            if(pattern.isNotEmpty() && url.indexOf(pattern) > 0) {
                return URLType.IGNORE
            }
        }
        for(pattern : String in getBackgroundURLPatternList()) {
            if(pattern.isNotEmpty() && url.indexOf(pattern) > 0) {
                return URLType.BACKGROUND
            }
        }
        for(pattern : String in getRCURLPatternList()) {
            if(pattern.isNotEmpty() && url.indexOf(pattern) > 0) {
                return URLType.RC
            }
        }
        return URLType.NORMAL
    }

    /**
     * Patterns are plain substrings, not regular expressions or exact host matches.
     */
    private fun getRCURLPatternList() : Array<String> {
        return arrayOf("rummycircle.com")
    }

    private fun getIgnoredURLPatternList() : Array<String> {
        return arrayOf("player/lobby.html")
    }

    private fun getBackgroundURLPatternList() : Array<String> {
        return arrayOf("earnings.html", "baf.html?redirect=false")
    }

    private fun getOrientationFromQueryParams(url: String): String {
        val orientation: String? = Uri.parse(url).getQueryParameter("orientation")
        return orientation.toString()
    }

    private fun setupWebViewUrl(url: String) {
        // Removes at most one leading slash, so "//a" becomes "/a". The base URL is prefixed
        // unless isKnownHost accepts the path. The flag is then appended with "&" if a query
        // already exists and with "?" otherwise, so "/x.html?a=1" with base B becomes
        // "Bx.html?a=1&multipleWebViewEnable=true".
        var refinedUrl = url
        if(refinedUrl.isNotEmpty() && refinedUrl.substring(0, 1) == "/")
            refinedUrl = refinedUrl.substring(1)
        webLoadUrl = if(isKnownHost(refinedUrl)) refinedUrl
        else baseUrl + refinedUrl
        webLoadUrl = if (webLoadUrl.contains("?")) webLoadUrl+"&multipleWebViewEnable=true" else webLoadUrl+"?multipleWebViewEnable=true"
    }

    override fun sendBackButtonEvent(webView: PGWebView) {
        // Only logs; no back event is sent to the page from here.
        Log.e(TAG, "sendBackButtonEvent :: Nothing Requires to be done here...")
    }
    companion object {
        @JvmStatic
        fun runPageStartedScript(mOnboardingWebview: OnBoardingWindowOnBoardingWebviewUtility) {
            try {
                mOnboardingWebview.webViewOperationHandler?.loadUrlIntoWebview("javascript:" + mOnboardingWebview.jScript)
                Logger.e(mOnboardingWebview.TAG, "onPageStarted :: Loading Hiding Script :: Script is " + mOnboardingWebview.jScript)
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger.e(mOnboardingWebview.TAG, "BaseWebUtilityOnPageStarted :: $ex")
                CrashlyticsUtility.logException(ex)
            }
        }
    }
}
