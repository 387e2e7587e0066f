/*
 * Runs a full-screen onboarding webview and serves as its JavaScript bridge. setupCommInterface
 * registers this object under the name "Android". launchJourney then resolves the URL, builds an
 * element-hiding script, picks an orientation and asks a CustomWebviewOperation to create the
 * webview. Page callbacks inject scripts and send csp pages either to a reload or to the BAF page,
 * depending on a cookie. Most lifecycle, back-press and URL checks end by closing the webview
 * through that same handler, and getUrlType sorts URLs by substring lists.
 */
package com.bralanor.onboarding.common.webview

import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.commUtil.PaymentEventEmitUtil
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.MrcHandling
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.custom.WebJsCommInterface
import org.json.JSONObject

/**
 * Fields such as webLoadUrl, baseUrl, downtime, gotoBaf, count and the hiding-script maps are not
 * declared here; they come from BaseOnBoardingWebviewUtility and are shared across the methods
 * below.
 */
class OnBoardingFullScreenOnBoardingWebviewUtility : BaseOnBoardingWebviewUtility(), WebJsCommInterface {

    private val TAG = "BFullScreenWeb"
    
    /**
     * Must run before launchJourney, because launchJourney builds its handler from
     * eventCommInterface. The "Android" name is what page scripts call, for example
     * Android.RCLogoClick().
     */
    override fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface) {
        this.webviewId = webviewId
        this.eventCommInterface = commInterface
        val jsInterfaceList = ArrayList<JsInterfaceHolder>()
        jsInterfaceList.add(JsInterfaceHolder("Android", this))
        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId, jsInterfaceList)
    }

    override fun launchJourney(webviewId: String, startX: Int, startY: Int, width: Int, height: Int, url: String, webviewType: String, showLoader: Boolean, orientationInfo: String, metaDataJson: JSONObject) {
        // Each launch creates a new handler that replaces the old one. Every later webview
        // operation goes through it and is silently skipped while it is null.
        this.webViewOperationHandler = CustomWebviewOperation(webviewId, this.eventCommInterface)
        // optBoolean gives false when the key is absent, so back press is blocked only when the
        // metadata sets down_time; onFinish clears it again.
        this.downtime = metaDataJson.optBoolean("down_time")
        setupWebViewUrl(url)
        // indexOf > 0 is case-sensitive and ignores a match at position 0. Session cookies are
        // cleared only for URLs containing forgot or register.
        if (url.indexOf("forgot", 0, false) > 0 || url.indexOf("register", 0, false) > 0) {
            CookieManager.getInstance().removeSessionCookie()
        }
        // Passes the raw url rather than webLoadUrl, so the "rcspa" check inside looks at the
        // caller's string.
        buildHidingScript(url)
        // Reset-password pages are landscape unless a MEC flavor is active. Any other URL is
        // landscape only if none of these hold: it is an add-cash URL, orientationInfo is
        // "portrait", it contains "kyc", or its orientation query is "portrait". For example,
        // ".../kyc/start" gives portrait.
        val isLandscape = if (NativeUtil.isResetPasswordUrl(url)) {
            !FlavorManager.isAnyMECFlavor()
        } else {
            (!NativeUtil.isAddCashURL(url) && orientationInfo != "portrait") && !url.contains("kyc", false) && !getOrientationFromQueryParams(url).equals("portrait", true)
        }
        val orientationValue = if (isLandscape) {
            "landscape"
        } else {
            "portrait"
        }
        // Loads the normalised webLoadUrl built by setupWebViewUrl, not the url that was passed
        // in.
        webViewOperationHandler?.createWebView(this.webLoadUrl, startX, startY, width, height, "FULLSCREEN", "", showLoader, orientationValue, mCustomWebviewResponse, mWebViewConfiguration)
        Logger.i(TAG, "launchJourney :: Loading Url is :: " + this.webLoadUrl)
    }

    @JavascriptInterface
    fun closeOverlayAndRedirectUser(url: String) {
        // The url argument is only logged; the call always just closes the webview.
        Logger.i(TAG, "closeOverlayAndRedirectUser :: JavascriptInterface Method called :: url is $url")
        closeWebview()
    }

    private fun closeOverlay() {
        closeWebview()
    }

    @JavascriptInterface
    fun RCLogoClick() {
        Logger.i(TAG, "RCLogoClick :: JavascriptInterface Method called")
        this.closeWebview()
    }

    @JavascriptInterface
    fun sendAnalytics(data: String) {
        Logger.i(TAG, "sendAnalytics :: JavascriptInterface Method called :: Data is $data")
        // Forwards the page's string unchanged, unlike sendEvent, which adds the user id.
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(data))
    }

    @JavascriptInterface
    fun sendEvent(analyticsJson: String) {

        Logger.d(TAG, "sendEvent :: JavascriptInterface Method called :: Analytics Json is $analyticsJson")
        var analyticsObj: JSONObject? = null
        try {
            analyticsObj = JSONObject(analyticsJson)
            analyticsObj.put("userId", PreferenceManager.getInstance().userId)
            if (analyticsObj.has("metadata_extra")) {
                val metadata = analyticsObj.getJSONObject("metadata_extra")
                metadata.put("userId", PreferenceManager.getInstance().userId)
                analyticsObj.put("metadata_extra", metadata)
            }
        } catch (e: Exception) {
            analyticsObj = JSONObject()
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "sendEvent :: Exception while parsing Analytics Data :: Error is ${e.printStackTrace()}")
        }

        val dataTobeSend = analyticsObj.toString()
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(dataTobeSend))
    }

    /**
     * Closes with a JSON option string that turns off the exit animation. onBackPress and the URL
     * checks call the handler's argument-less closeWebview instead.
     */
    private fun closeWebview() {
        val jsonData = JSONObject()
        jsonData.put("isExitAnimationRequired", false)
        jsonData.put("exitAnimationResource", 0)
        webViewOperationHandler?.let { it.closeWebview(jsonData.toString()) }
    }

    override fun onRestart(webviewId: String) {
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")
        // Re-applies the hiding script when the activity restarts.
        loadHidingScript()

        // The flag is cleared right after going back one page, so a single return triggers only
        // one back step.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isWhatsAppLaunched")) {
            webViewOperationHandler?.let { it.goBackInWebview() }
            KrakenApplication.updateRuntimeVar("isWhatsAppLaunched", false)
        }
    }

    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")
        super.onPageStarted(webviewId, url)
    }

    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")
        // Runs on every finished page whatever its host. Only the first element with class rc_logo
        // is hooked.
        webViewOperationHandler?.let { it.loadUrlIntoWebview("javascript: var rcLogoDiv = document.getElementsByClassName('rc_logo');if(rcLogoDiv.length > 0){rcLogoDiv[0].onclick = function(){Android.RCLogoClick();};}") }
        try {
            // Everything below applies only to rummycircle.com and its subdomains.
            if (isRummyCircleHost(url)) {
                if (KrakenApplication.getWebviewActivity() != null) {
                    // The stored string is spliced into the script unquoted. It is therefore
                    // evaluated as a JavaScript expression before setItem stores the result.
                    val sharedPreferences = PreferenceManager.getInstance().curatedSharedPref
                    val data = sharedPreferences.getString("data", "")
                    if (data != null && data.length > 0) {
                        webViewOperationHandler?.let { it.loadUrlIntoWebview("javascript:localStorage.setItem('curatedJourneyData',$data);") }
                    }
                }

                // The BAF page is loaded only when the cookie for baseUrl holds BAF_STATUS=1;
                // otherwise, no cookies included, the csp page is reloaded.
                if (url.indexOf("/csp.jsp?", 0, false) > 0) {
                    val cookies = CookieManager.getInstance().getCookie(baseUrl)
                    Logger.i(TAG, "BaseWebUtilityOnPageFinished :: Cookies fetched")
                    // A null cookie string counts as missing (-1), which leads to a reload. For
                    // example, "a=1; BAF_STATUS=1" gives index 5, so the page loads baseUrl plus
                    // the bafUrl runtime var and sets gotoBaf.
                    val status = cookies?.indexOf("BAF_STATUS=1", 0, false) ?: -1
                    if (status == -1) {
                        webViewOperationHandler?.let { it.reloadWebview() }
                    } else {
                        webViewOperationHandler?.let { it.loadUrlIntoWebview(baseUrl + KrakenApplication.getRuntimeVars()["bafUrl"]) }
                        gotoBaf = true
                    }
                }

                if (url.contains("help.html", false)) {
                    // On help pages, removes only the first footer; the try/catch keeps a page
                    // without a footer from raising a script error.
                    webViewOperationHandler?.let { it.loadUrlIntoWebview("javascript:try{var elem = document.getElementsByClassName('footer')[0];elem.parentElement.removeChild(elem);}catch(e){console.log(e);}") }
                }

                if (url.contains("logout", false)) {
                    // Stops any further loading once a logout URL has finished.
                    webViewOperationHandler?.let { it.stopLoadingWebview() }
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "BaseWebUtilityOnPageFinished :: Got crash is the onFinish Journey :: ${e.printStackTrace()}")
        }

    }

    override fun sendBackButtonEvent(webview: PGWebView) {
        // Intentionally a no-op; back handling goes through onBackPress.
        Log.e(TAG, "sendBackButtonEvent :: Do Nothing for this function....")
    }

    override fun onDestroy(webviewId: String) {
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        // Destroying the webview also sends the no-animation close through the handler.
        closeWebview()
    }

    override fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")

        // While downtime is set, back press does nothing; only onFinish resets it.
        if (this.downtime) {
            Logger.e(TAG, "onBackPress :: Downtime is Enabled...")
            return
        }

        // Closes the whole webview rather than going back in its history.
        this.webViewOperationHandler?.let { it.closeWebview() }
    }

    override fun onActivityResult(webviewId: String, url: String, requestCode: Int, resultCode: Int, intentDataInJSON: String) {
        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
        // Only 101 (Phonepe) and 112 (Razorpay) are handled; other codes are ignored.
        // intentDataInJSON is parsed without a try/catch, so invalid JSON throws out of this
        // method.
        if (requestCode == 101 || requestCode == 112) {
            val paymentResponse = JSONObject(intentDataInJSON)
            val typeOfGateway = when (requestCode) {
                101 -> { "Phonepe" }
                112 -> { "Razorpay" }
                else -> return
            }
            PaymentEventEmitUtil.broadcastPaymentResponse(paymentResponse, typeOfGateway)
            Logger.i(TAG, "onActivityResult :: UPI response :: $paymentResponse")
        }
    }

    override fun onCreate(webviewId: String) {
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")
    }

    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        // Clears downtime so the next back press closes the webview.
        this.downtime = false
    }

    override fun onMaximized(webviewId: String) {
        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")
    }

    override fun onMinimized(webviewId: String) {
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
    }

    override fun onResume(webviewId: String) {
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")
    }

    override fun onPause(webviewId: String) {
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")
    }

    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId")

        // count grows on every navigation check. Like shouldInterceptRequest, a URL classed as
        // IGNORE closes the webview.
        this.count++
        if (this.getUrlType(url) == URLType.IGNORE) {
            this.webViewOperationHandler?.let { it.closeWebview() }
        }
    }

    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
        // Checks subresource requests too, so a matching script or image URL also closes the
        // webview.
        if (this.getUrlType(url) == URLType.IGNORE) {
            this.webViewOperationHandler?.let { it.closeWebview() }
        }
    }

    override fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String) {
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")
    }

    override fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
    }

    override fun onCanGoForward(webviewId: String, canGoForward: Boolean) {
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")
    }

    override fun onCanGoBack(webviewId: String, canGoBack: Boolean) {
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId")
    }

    /**
     * Each access builds a new array from the getter.
     */
    private val rCURLPatternList: Array<String>
        private get() = arrayOf("rummycircle.com")

    private val ignoredURLPatternList: Array<String>
        private get() = arrayOf("player/lobby.html")

    private val backgroundURLPatternList: Array<String>
        private get() = arrayOf("earnings.html", "baf.html?redirect=false")

    fun getUrlType(url: String): URLType {
        if (url.length == 0) {
            return URLType.INVALID
        }
        var pattern: String? = null
        for (patternIndex in ignoredURLPatternList.indices) {
            pattern = ignoredURLPatternList[patternIndex]
            if (pattern.length > 0 && url.indexOf(pattern, 0, false) > 0) {
                return URLType.IGNORE
            }
        }
        for (ptrnIndx in backgroundURLPatternList.indices) {
            pattern = backgroundURLPatternList[ptrnIndx]
            if (pattern.length > 0 && url.indexOf(pattern, 0, false) > 0) {
                return URLType.BACKGROUND
            }
        }
        for (ptrnIndx in rCURLPatternList.indices) {
            pattern = rCURLPatternList[ptrnIndx]
            if (pattern.length > 0 && url.indexOf(pattern, 0, false) > 0) {
                return URLType.RC
            }
        }
        return URLType.NORMAL
    }

    private fun setupWebViewUrl(url: String) {
        var url = url
        var tempUrl = url
        if (tempUrl.length > 0) {
            val firstChar = tempUrl.substring(0, 1)
            if (firstChar == "/") {
                tempUrl = tempUrl.substring(1)
            }
        }

        this.webLoadUrl = if (isKnownHost(tempUrl)) {
            tempUrl
        } else {
            this.baseUrl + tempUrl
        }

        url = if (this.webLoadUrl.contains("?", false)) {
            webLoadUrl + "&multipleWebViewEnable=true"
        } else {
            webLoadUrl + "?multipleWebViewEnable=true"
        }

        this.webLoadUrl = url
    }

    /**
     * Each id, and the first element of each class, gets its own try/catch, so one missing element
     * does not stop the rest. The ids and class names are inserted unescaped inside single quotes.
     */
    private fun createJScript(handling: MrcHandling): String {
        var data = ""
        for (id in handling.ids) {
            data = data + "try{var elem = document.getElementById('" + id + "');elem.parentElement.removeChild(elem);}catch(e){console.log(e);} "
        }
        for (className in handling.classes) {
            data = data + "try{var elem = document.getElementsByClassName('" + className + "')[0];elem.parentElement.removeChild(elem);}catch(e){console.log(e);}"
        }
        return data
    }

    /**
     * Entries with an empty cta become hiding scripts keyed by url; all others go to ctaMap. Only
     * the "*" entry is added to hideHtmlScript, wrapped in a DOMContentLoaded listener unless the
     * URL contains "rcspa". Because += is used, each launch appends to any script already there. A
     * failed cast is caught and logged.
     */
    private fun buildHidingScript(url: String) {
        try {
            if (KrakenApplication.getRuntimeVars()["MRChandling"] == null) {
                return
            }
            val listHiding = KrakenApplication.getRuntimeVars()["MRChandling"] as List<MrcHandling>
            for (handling in listHiding) {
                if (handling.cta == "") {
                    hidingScriptMap[handling.url] = createJScript(handling)
                } else {
                    ctaMap[handling.url] = handling.cta
                }
            }

            if (hidingScriptMap.containsKey("*")) {
                if (!url.contains("rcspa", false)) {
                    hideHtmlScript += "document.addEventListener(\"DOMContentLoaded\", function(event) {"
                }
                hideHtmlScript += hidingScriptMap.get("*")
                if (!url.contains("rcspa", false)) hideHtmlScript += "});"
            }
            Logger.i(TAG, "buildHidingScript :: The hidding Script is :: $hideHtmlScript")
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "buildHidingScript :: Error in building HTMLHiding Script :: ${e.printStackTrace()}")
        }
    }

    private fun getOrientationFromQueryParams(url: String): String {
        // When there is no orientation parameter, toString on null yields the text "null", which
        // never equals "portrait".
        val orientation: String? = Uri.parse(url).getQueryParameter("orientation")
        return orientation.toString()
    }

    private fun isRummyCircleHost(url: String): Boolean {
        // A URL with no host returns false. A host such as "rummycircle.com.example" fails,
        // because only the exact domain or a ".rummycircle.com" suffix is accepted.
        val host = Uri.parse(url).host?.lowercase() ?: return false
        return host == "rummycircle.com" || host.endsWith(".rummycircle.com")
    }
}
