/*
 * Drives a full-screen webview journey: launchJourney reads the caller's metadata into shared
 * base-class state, builds webLoadUrl step by step, picks an orientation and asks WebviewOperation
 * to create the view. The lifecycle and navigation callbacks then act on that same state,
 * including webLoadUrl, the tutorial flags, the royal-entry flag and the navigation count.
 * Add-cash pages are handed to a per-webview manager from WebviewHandlerFactory, which onCreate
 * initialises and onFinish removes. setupCommInterface has to run before launchJourney, because
 * launchJourney builds its WebviewOperation from the eventCommInterface that setupCommInterface
 * stores. Runtime flags set during launch, such as webviewFlag and isAddCashInProgress, are reset
 * in onDestroy.
 */
package com.bralanor.dynamicrc.unitymodule.webview.webview_types

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.commUtil.PaymentEventEmitUtil
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebViewHelper
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.MrcHandling
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility.getBooleanRunTimeVar
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility.getStringRunTimeVar
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets.mapper.RcAssetUrlMapper
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.firebase.perf.FirebasePerformance
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

/**
 * This class is acting as utility class for the full screen webview
 */

class FullScreenWebviewUtility : BaseWebviewUtility() {
    private val TAG: String = "FullScreenJourney"
    /**
     * Holds raw HTML from the launch metadata, read only when isHtmlPayload is true, and forwarded
     * to createWebView in the outgoing metadata.
     */
    private var htmlPayload: String = ""
    private var isHtmlPayload: Boolean = false

    /**
     * Default configuration; a tutorial launch replaces it with an equivalent fresh instance built
     * from the same runtime values.
     */
    override var mWebViewConfiguration: WebViewConfiguration = WebViewConfiguration(
        customUserAgent = NativeUtil.customUserAgent,
        enableEvaluateJs = getBooleanRunTimeVar("useEvaluateJavaScript", false)
    )


    @Throws(JSONException::class)
    override fun launchJourney(
        webviewId: String, x: Int, y: Int, width: Int, height: Int, url: String, webviewType: String,
        isTransparent: Boolean, orientationInfo: String, metaDataJson: JSONObject,
    ) {
        // Offline launches are dropped unless the metadata marks the webview mandatory; the toast
        // goes to the webview activity if one exists, otherwise to the current activity.
        if (!ConnectionStatusReceiver.isConnected() && !metaDataJson.optBoolean("isMandatoryWebview")) {
            val activity: Activity? = if (KrakenApplication.getWebviewActivity() != null)
                KrakenApplication.getWebviewActivity() else KrakenApplication.getCurrentActivity()
            activity?.let { showInternetDisconnectMessage(it) }
            return
        }
        Logger.d(TAG, "continue even with network disconnected")
        // eventCommInterface must already have been set by setupCommInterface at this point.
        webViewOperationHandler = WebviewOperation(webviewId, eventCommInterface)

        if (metaDataJson.has("purchase_info")) {
            // purchase_info arrives as a JSON string nested in the metadata and is parsed with
            // Gson; it must be parsed before setupWebViewUrl, because the royal-entry URL is built
            // from it.
            mPurchaseInfoModel = Gson().fromJson(metaDataJson.optString("purchase_info"),
                object : TypeToken<PurchaseInfoModel?>() {}.type)
        }

        mExtraCallbackObject = metaDataJson.optString("EXTRA_CALLBACK_OBJECT")
        mExtraCallbackFunction = metaDataJson.optString("EXTRA_CALLBACK_FUNCTION")
        // optInt returns 0 when EXTRA_DIRECTION is missing, and the MM entry animation below
        // treats 0 as its trigger.
        mExtraDirection = metaDataJson.optInt("EXTRA_DIRECTION")
        mExtraCallbackData = metaDataJson.optString("EXTRA_CALLBACK_DATA")

        isRumbleOnBoardingJourney = metaDataJson.optBoolean("IS_RUMBLE_ONBOARDING_JOURNEY")
        isMMOnBoardingJourney = metaDataJson.optBoolean("IS_MM_ONBOARDING_JOURNEY")
        isSideWinsJourney = metaDataJson.optBoolean("IS_SW_ONBOARDING_JOURNEY")
        isSpinRummyJourney = metaDataJson.optBoolean("IS_SPIN_AND_GO_JOURNEY")
        downtime = metaDataJson.optBoolean("down_time")
        // Must be read before setupWebViewUrl runs, since that method checks it to rebuild the URL
        // for royal-entry add cash.
        addCashFromRoyalEntry = metaDataJson.optBoolean("addCashFromRoyalEntry")
        isAddCashGT = metaDataJson.optBoolean("isAddCashGT")
        isTutorialWebview = metaDataJson.optBoolean("isTutorialWebview")

        dlSource = metaDataJson.optString("dl_source_of_invocation")
        dlScreenType = metaDataJson.optString("screen_type")
        dlInferredUrl = metaDataJson.optString("inferred_url")

        isHtmlPayload = metaDataJson.optBoolean("isHtmlPayload")
        if (isHtmlPayload) {
            htmlPayload = metaDataJson.optString("htmlPayload")
        }
        // These fixed payloads overwrite any EXTRA_CALLBACK_DATA the caller sent; if both flags
        // are set, the SW payload wins because it is assigned last.
        if (isMMOnBoardingJourney) {
            mExtraCallbackData = "{\"type\":\"MM\",\"action\":\"close\"}"
        }
        if (isSideWinsJourney) {
            mExtraCallbackData = "{\"type\":\"SW\",\"action\":\"close\"}"
        }

        // Computes webLoadUrl, which every later step reads: the trace names, the tutorial
        // override and the KYC rewrite.
        setupWebViewUrl(url)


        // Trace names come from webLoadUrl as it stands now, so a later tutorial or KYC rewrite
        // does not rename them; onPageStarted starts the traces.
        mPerformanceTrace =
            FirebasePerformance.getInstance().newTrace(getUrlEndPoint(webLoadUrl))
        mPerformanceLegoTrace = FirebasePerformance.getInstance()
            .newTrace("Lego-" + getUrlEndPoint(webLoadUrl))

        // indexOf(...) > 0 matches "forgot" or "register" anywhere except at index 0; session
        // cookies are cleared before such a page loads.
        if (url.indexOf("forgot") > 0 || url.indexOf("register") > 0) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookie()
        }
        KrakenUnityBridge.unityGameController.stopLoading()
        // Marks a webview as open; onDestroy sets the flag back to false.
        if (!getBooleanRunTimeVar("webviewFlag", false)) {
            KrakenApplication.updateRuntimeVar("webviewFlag", true)
        }
        relaunchIfApplicable()
        buildHidingScript(url)
        // The tutorial branch below may replace this mapped response.
        mCustomWebviewResponse = RcAssetUrlMapper.getCustomWebviewResponseUrl(url)
        // For tutorials, webLoadUrl is rebuilt from scratch, which drops the multipleWebViewEnable
        // and deep-link parameters that setupWebViewUrl added. Only whether tutorial_url is blank
        // matters here; its value is not put into the URL.
        if (isTutorialWebview) {
            val sourceOfInvocation = metaDataJson.optString("sourceOfInvocation")
            val tutorialUrl = metaDataJson.optString("tutorial_url")
            val tutorialBaseUrl = getStringRunTimeVar("tutorialBaseUrl")
            val gameDemoPage = getStringRunTimeVar("gameDemoPageAR")
            webLoadUrl = if (!tutorialUrl.isNullOrBlank()) {
                val tutorialStart = metaDataJson.optString("tutorialStart")
                val tutorialEnd = metaDataJson.optString("tutorialEnd")
                UrlUtility.getWebUrl()
                    .toString() + tutorialBaseUrl + "?start_screen=" + tutorialStart + "&end_screen=" + tutorialEnd + "&loginSource=" + sourceOfInvocation
            } else
                UrlUtility.getWebUrl()
                    .toString() + "/" + gameDemoPage + "&soi=" + sourceOfInvocation
            mCustomWebviewResponse = CustomWebviewResponse(true, "tutorial", mutableMapOf())
            mWebViewConfiguration = WebViewConfiguration(
                customUserAgent = NativeUtil.customUserAgent,
                enableEvaluateJs = getBooleanRunTimeVar("useEvaluateJavaScript", false)
            )
        }
        // The first matching branch wins, so a URL containing "pan" is landscape even when it is
        // an add-cash URL. For example, url "kyc?orientation=landscape" gives portrait via the kyc
        // branch, and url "game?orientation=PORTRAIT" gives portrait through the case-insensitive
        // query check.
        val orientation = when {
            NativeUtil.isResetPasswordUrl(url) -> if (FlavorManager.isAnyMECFlavor()) "portrait" else "landscape"
            url.contains("pan") -> "landscape"
            NativeUtil.isAddCashURL(url) -> "portrait"
            orientationInfo == "portrait" || url.contains("kyc") -> "portrait"
            getOrientationFromQueryParams(url).equals("portrait", ignoreCase = true) -> "portrait"
            else -> "landscape"
        }

        // The webview receives this fresh object, not the caller's metaDataJson; only the entry
        // animation and HTML payload keys are passed on.
        val metaDataJsonObj = JSONObject()
        if (isMMOnBoardingJourney && mExtraDirection == 0) {
            metaDataJsonObj.put("isEntryAnimationRequired", true)
            metaDataJsonObj.put("entryAnimationResource", R.anim.slide_in_right)
        }
        if (isHtmlPayload) {
            metaDataJsonObj.put("isHtmlPayload", isHtmlPayload)
            metaDataJsonObj.put("htmlPayload", htmlPayload)
        }
        val metaData = metaDataJsonObj.toString()

        // This runs after the tutorial override and rewrites whatever webLoadUrl is by then.
        if (url.contains("kyc")) {
            Logger.d(TAG, "kyc url:: $url | $webLoadUrl")
            val initiationPoint = metaDataJson.optString("initiationPoint")
            setKycInitiationPoint(initiationPoint)
        }

        // The type is always sent as "FULLSCREEN", whatever webviewType was passed in.
        webViewOperationHandler?.createWebView(
            webLoadUrl, x, y, width, height, "FULLSCREEN",
            metaData, isTransparent, orientation, mCustomWebviewResponse, mWebViewConfiguration
        )
        Logger.i(TAG, "launchJourney :: Loading Url is :: $webLoadUrl")
    }

    /**
     * Returns the orientation query value; the caller compares it with "portrait" ignoring case,
     * so any other value falls through to landscape.
     */
    private fun getOrientationFromQueryParams(url: String): String {
        val uri = Uri.parse(url)
        // Nullable, as the SDK declares it: a missing parameter reads "null", not an exception.
        val orientation: String? = uri.getQueryParameter("orientation")
        return orientation.toString()
    }

    private fun relaunchIfApplicable() {
        // The splash screen is launched unless the runtime var says the app started from it.
        if (!getBooleanRunTimeVar("isLaunchedFromSplashScreen")) {
            WebViewHelper.launchSplashScreen()
        }
    }

    /**
     * Splits the MRChandling runtime list: entries with an empty cta become generated hiding
     * scripts keyed by URL, and the rest go into ctaMap. Only the "*" entry is added to
     * hideHtmlScript, and it is appended rather than replacing what was there. Any failure,
     * including a bad cast, is logged and never propagated.
     */
    private fun buildHidingScript(url: String) {
        try {
            if (KrakenApplication.getRuntimeVars()["MRChandling"] == null) return
            val mrcHandlingList: List<MrcHandling> =
                KrakenApplication.getRuntimeVars()["MRChandling"] as List<MrcHandling>
            for (mrcHandling in mrcHandlingList) {
                if (mrcHandling.cta == "") {
                    hidingScriptMap[mrcHandling.url] =
                        WebViewHelper.createJScript(mrcHandling)
                } else {
                    ctaMap[mrcHandling.url] = mrcHandling.cta
                }
            }
            if (hidingScriptMap.containsKey("*")
            ) {
                // For URLs without "rcspa" the wildcard script is wrapped in a DOMContentLoaded
                // listener; for "rcspa" URLs it is appended unwrapped.
                if (!url.contains("rcspa")) {
                    hideHtmlScript += "document.addEventListener(\"DOMContentLoaded\", "  +
                            "function(event) {"
                }
                hideHtmlScript += hidingScriptMap["*"].toString()
                if (!url.contains("rcspa")) hideHtmlScript += "});"
            }
            Logger.i(TAG, "buildHidingScript :: The hidding Script is :: $hideHtmlScript")
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "buildHidingScript :: Error in building HTMLHiding Script :: " + e.printStackTrace())
        }
    }

    /**
     * Expects webLoadUrl to contain "?", which setupWebViewUrl's appended flag gives for any
     * non-blank url. Example: "h/kyc?initiationPoint=home&x=1" with "alert" becomes
     * "h/kyc?initiationPoint=alert&x=1&src=kycRejectedAlert". If no initiationPoint parameter
     * exists, the replace changes nothing.
     */
    private fun setKycInitiationPoint(initiationPoint: String) {
        Logger.d(TAG, "setKycInitiationPoint:: $initiationPoint")
        if (initiationPoint.isNotBlank()) {
            val splitedValues = webLoadUrl.split("\\?".toRegex()).toTypedArray()
            val url = splitedValues[0] + "?"
            val params = splitedValues[1]
            val pattern = "initiationPoint=[^&]+"
            val newParams = params.replace(pattern.toRegex(), "initiationPoint=$initiationPoint")
            webLoadUrl = url + newParams
            Logger.d(TAG, "initiationPoint changed to $webLoadUrl")
        }
        // src=kycRejectedAlert is appended on every KYC launch, even when initiationPoint is
        // blank.
        webLoadUrl = if (webLoadUrl.contains("?")) {
            "$webLoadUrl&src=kycRejectedAlert"
        } else {
            "$webLoadUrl?src=kycRejectedAlert"
        }
        Logger.d(TAG, "final kyc url:: $webLoadUrl")
    }

    /**
     * Normalises the incoming path into webLoadUrl. Example: "/rcspa/addcash" loses its leading
     * slash and becomes baseUrl + "rcspa/addcash?multipleWebViewEnable=true". On a blank url it
     * returns early, leaving webLoadUrl unchanged and skipping every append below.
     */
    private fun setupWebViewUrl(url: String) {
        var url = url
        if (url.isBlank()) {
            Logger.d(TAG, "Empty url, check html load")
            return
        } else {
            if (url.isNotEmpty()) {
                val firstChar = url.substring(0, 1)
                if (firstChar == "/")
                    url = url.substring(1)
            }
            webLoadUrl =
                if (url.contains("fantasyapp") || url.contains("gamehub.example") || url.contains("cardroom.example")) url else baseUrl + url
        }
        webLoadUrl = if (webLoadUrl.contains("?")) {
            "$webLoadUrl&multipleWebViewEnable=true"
        } else {
            "$webLoadUrl?multipleWebViewEnable=true"
        }
        if (NativeUtil.isAddCashURL(webLoadUrl)) {
            val preferenceManager = PreferenceManager.getInstance()
            val queryParams = preferenceManager.queryParamsDL
            // Deep-link query parameters stored in preferences are appended to add-cash URLs only.
            if (queryParams.isNotEmpty()) {
                if (webLoadUrl.contains("?")) {
                    webLoadUrl = "$webLoadUrl&$queryParams"
                } else {
                    webLoadUrl = "$webLoadUrl?$queryParams"
                }
                Log.e(TAG, "setupWebViewUrl :: Loading Url is :: $webLoadUrl")
            }
            // Cleared even when empty, so stored deep-link parameters are used by at most one
            // add-cash launch.
            preferenceManager.setQueryParams("")
        }
        if (addCashFromRoyalEntry) {
            // Receives the slash-stripped local url and replaces webLoadUrl entirely, dropping the
            // flag and deep-link parameters added above.
            createUrlForRoyalEntryAddCash(url)
        }
    }

    @Throws(JSONException::class)
    override fun onCreate(webviewId: String) {
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")
        // Add-cash pages get their payment module initialised through this webview's manager,
        // which onFinish later removes.
        if (NativeUtil.isAddCashURL(webLoadUrl)) WebviewHandlerFactory.getManager(webviewId)
            .performAction("INIT_PG_PAYMENT_MODULE")
    }

    override fun onCanGoForward(webviewId: String, canGoForward: Boolean) {
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")
    }

    override fun onPause(webviewId: String) {
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")
        // Tutorial sound is muted on pause and switched back on in onResume.
        if (isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(false);")
        }
    }

    override fun onMinimized(webviewId: String) {
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
    }

    @Throws(JSONException::class)
    override fun onDestroy(webviewId: String, dataInJSON: JSONObject?) {
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        closeWebview()
        utilityWebviewIdMap.remove(webviewId)
        EdsMessageHandler.setIsProcessMessage(true)
        KrakenApplication.updateRuntimeVar("webviewFlag", false)
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)
        KrakenApplication.updateRuntimeVar("isKycForNativeInitiated", false)
        Logger.e(
            "Alex",
            "launchJourney :: Performance Tracking Destroyed from on Stop .. "
        )
    }

    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is " + webviewId)
        // downtime blocks back presses, so it is cleared when the webview finishes.
        downtime = false
        WebviewHandlerFactory.removeManager(webviewId)
    }

    override fun onMaximized(webviewId: String) {
        Logger.e(TAG, "onMaximized :: Webview Id is " + webviewId)
    }


    override fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
    }


    /**
     * Reports a crashed render process to the client as a success-shaped message, for example
     * {"isSuccess":true,"result":{"webviewId":"w1"}}, after logging it to Crashlytics.
     */
    @Throws(JSONException::class)
    override fun onWebviewCrashed(webviewId: String, url: String) {
        Log.e(
            TAG,
            "onWebviewCrashed :: WebviewId is :: $webviewId :: Crashing url is :: $url"
        )
        CrashlyticsUtility.logError("FullScreen Webview Crashed for url :: $url")
        CrashlyticsUtility.logException(java.lang.Exception("FullScreen Webview :: onRenderProcessGone :: Stopping WebView for Url :: $url"))
        val webviewResponseJsonObject = JSONObject()
        webviewResponseJsonObject.put("isSuccess", true)
        val responseObject: JSONObject = JSONObject().put("webviewId", webviewId)
        webviewResponseJsonObject.put("result", responseObject)
        val finalWebviewResponseString = webviewResponseJsonObject.toString()
        sendMessageToClient("onWebviewCrash", finalWebviewResponseString)
    }

    /**
     * Stores the comm interface and id in the base class, then registers a JsInterfaceHandler
     * under the JavaScript name "Android" for this webview id.
     */
    override fun setupCommInterface(
        webviewId: String,
        commInterface: ComplexLayerCommInterface
    ) {
        super.eventCommInterface = commInterface
        super.webviewId = webviewId
        val jsInterfaceHolderList = ArrayList<JsInterfaceHolder>()
        val jsInterfaceHandler = JsInterfaceHandler(this)
        val androidJsHolderEntry = JsInterfaceHolder("Android", jsInterfaceHandler)
        jsInterfaceHolderList.add(androidJsHolderEntry)
        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId, jsInterfaceHolderList)
    }

    /**
     * Rebuilds webLoadUrl from baseUrl plus purchase details; a null mPurchaseInfoModel puts the
     * text "null" into every parameter through string concatenation. mAmount fills both amount and
     * payableAmount.
     */
    private fun createUrlForRoyalEntryAddCash(url: String) {
        try {
            KrakenApplication.updateRuntimeVar("isAddCashInProgress", true)
            webLoadUrl = baseUrl + url + "?ticketId=" + mPurchaseInfoModel?.mTicketId +
                    "&amount=" + mPurchaseInfoModel?.mAmount + "&isInstallment=" + mPurchaseInfoModel?.mIsInstalment +
                    "&widgetsource=royal_entry&isOffline=" + mPurchaseInfoModel?.mIsOffline + "&payableAmount=" + mPurchaseInfoModel?.mAmount
            Log.e(
                TAG, "createUrlForRoyalEntryAddCash :: Created Url is for Royal Entry :: $webLoadUrl"
            )
        } catch (e: Exception) {
            Log.e(
                TAG, "createUrlForRoyalEntryAddCash :: " +
                        "Got Exception while creating url for Add Cash for Royal Entry. Exception is " + e.message
            )
        }
    }

    /**
     * Deeplinking : Handling on resume
     */
    override fun onResume(webviewId: String) {
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")
        if (isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(true);")
        }
        // Pending KYC data is forwarded to the webview
        val preferenceManager = PreferenceManager.getInstance()
        // Pending KYC data is sent as Lego event 312 and then cleared, so each update is sent
        // once.
        if (!preferenceManager.kycUpdateData.isNullOrBlank()) {
            Log.e(TAG, "onResume :: Sending KYC data to Lego Server...")
            sendLegoEventToWebview(312, preferenceManager.kycUpdateData, webViewOperationHandler)
            preferenceManager.setKycUpdateData("")
        }
    }

    /**
     * Handles a location check result. Any payload containing "error" stops loading, and the four
     * location error codes also close the webview. Otherwise, when the source is "onPageStarted",
     * it goes straight to the base onPageStarted, which bypasses this class's trace and add-cash
     * handling.
     */
    @Throws(JSONException::class)
    fun onValidLocationResponse(
        payloadInfo: String,
        source: String,
        url: String,
        webviewId: String
    ) {
        if (payloadInfo.contains("error")) {
            webViewOperationHandler?.stopLoadingWebview()
            // Throws JSONException if a payload containing "error" is not valid JSON.
            val resultObject = JSONObject(payloadInfo)
            val errorCode = resultObject.optString("errorCode")
            if (errorCode.isNotEmpty() &&
                (errorCode == "LOCATION_TECH_ERROR" || errorCode == "LOCATION_GPS_ERROR" || errorCode == "LOCATION_PERMISSION_ERROR"
                        || errorCode == "LOCATION_MOCK_ERROR")
            ) {
                closeWebview()
                return
            }
        }
        if (source == "onPageStarted") {
            super.onPageStarted(webviewId, url)
        }
    }


    @Throws(JSONException::class)
    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
        // Requests for URLs classed IGNORE close the whole webview, not just the single request.
        if (WebViewHelper.getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }
    }


    @Throws(JSONException::class)
    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId :: Url is :: $url")
        // Counts navigations; setResultForRoyalEntryAddCash reports a failure only once this is
        // above zero.
        count++
        if (url.contains("http").not()) {
            // Non-http tel or mailto links close the webview and open an external ACTION_VIEW
            // intent. There is no return, so the IGNORE and add-cash checks below still run.
            if (url.contains("tel") || url.contains("mailto")) {
                webViewOperationHandler?.closeWebview()
                KrakenApplication.getWebviewActivity()?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            url
                        )
                    )
                )
            }
        }
        if (WebViewHelper.getUrlType(url) == URLType.IGNORE) {
            Logger.d(TAG, "$url for ignore type")
            webViewOperationHandler?.closeWebview()
        }

        // Add-cash navigations are forwarded to this webview's manager together with the URL.
        if (NativeUtil.isAddCashURL(url)) WebviewHandlerFactory.getManager(webviewId)
            .performAction("ON_ADD_CASH_SHOULD_OVERRIDE_URL", url)
    }

    @Throws(JSONException::class)
    override fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")
        // Back presses do nothing during downtime.
        if (downtime) return
        setResultForRoyalEntryAddCash()
        // Because the outer test already requires "rcspa", any webLoadUrl containing "rcspa" sends
        // Lego event 6 with no payload; every other URL goes back in webview history.
        if (webLoadUrl.contains("rcspa") &&
            (NativeUtil.isAddCashURL(webLoadUrl) || webLoadUrl.contains("kyc") ||
                    webLoadUrl.contains("pan") || webLoadUrl.contains("account")
                    || webLoadUrl.contains("withdraw") || webLoadUrl.contains("rcspa"))
        ) {
            sendLegoEventToWebview(
                6,
                null,
                webViewOperationHandler
            )
        } else {
            webViewOperationHandler?.goBackInWebview()
        }
    }

    override fun onCanGoBack(webviewId: String, canGoBack: Boolean) {
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId")
    }

    /**
     * Re-injects the hiding script and, if a WhatsApp launch was flagged, goes back one page and
     * clears the flag.
     */
    override fun onRestart(webviewId: String) {
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")
        loadHidingScript()
        if (getBooleanRunTimeVar("isWhatsAppLaunched")) {
            webViewOperationHandler?.goBackInWebview()
            KrakenApplication.updateRuntimeVar("isWhatsAppLaunched", false)
        }
    }

    @Throws(JSONException::class)
    override fun onActivityResult(webviewId: String, url: String, requestCode: Int, resultCode: Int, intentDataInJSON: String) {
        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
        // Only request codes 101 (Phonepe) and 112 (Razorpay) are handled; their result JSON is
        // broadcast under the matching provider name, and other codes are ignored.
        if (requestCode == 101 || requestCode == 112) {
            val data: JSONObject = JSONObject(intentDataInJSON)
            val paymentProvider = when (requestCode) {
                101 -> {
                    "Phonepe"
                }
                112 -> {
                    "Razorpay"
                }
                else -> return
            }
            PaymentEventEmitUtil.broadcastPaymentResponse(data, paymentProvider)
            Logger.i(TAG, "onActivityResult :: UPI response :: $data")
        }
    }

    /**
     * Shows the toast on the UI thread and skips null or finishing activities.
     */
    private fun showInternetDisconnectMessage(activity: Activity?) {
        if (activity != null && activity.isFinishing.not()) {
            activity.runOnUiThread {
                Toast.makeText(activity, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }


    @Throws(JSONException::class)
    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")
        NativeUtil.getPLOProfileAnalyticsData().setOnPageStartedTS(System.currentTimeMillis())
        // Both traces start on every page start; onPageFinished stops only mPerformanceTrace.
        mPerformanceTrace?.start()
        mPerformanceLegoTrace?.start()
        // Add-cash pages go to the payment manager, except GT add-cash launches, which use the
        // base handling like any other page.
        if (NativeUtil.isAddCashURL(url) && !isAddCashGT) {
            WebviewHandlerFactory.getManager(webviewId).performAction(
                "ON_ADD_CASH_PAGE_STARTED", url
            )
        } else {
            super.onPageStarted(webviewId, url)
        }
    }

    @Throws(JSONException::class)
    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")
        NativeUtil.getPLOProfileAnalyticsData().setOnPageFinishedTS(System.currentTimeMillis())
        mPerformanceTrace?.stop()
        // For tutorial webviews only the first finished page, or the first error, reaches the base
        // handler; after that the flag makes this return early. Non-tutorial webviews always go
        // through.
        if (isTutorialWebview and isTutorialShown) return
        isTutorialShown = true
        super.onPageFinished(webviewId, url)
    }

    @Throws(JSONException::class)
    override fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String) {
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")
        // The base error handler always runs; the flag then keeps a later onPageFinished from
        // reaching the base handler in tutorial webviews.
        super.onReceivedError(webviewId, errorCode, description, failingUrl)
        if (isTutorialWebview and isTutorialShown) return
        isTutorialShown = true
    }

    /**
     * Sets result json in case of royal entry add cash for multitable result to be sent to
     * unity side
     */
    @Throws(JSONException::class)
    private fun setResultForRoyalEntryAddCash() {
        // Sends a fixed failure result to Unity when a royal-entry add-cash webview is backed out
        // after at least one navigation.
        if (addCashFromRoyalEntry) {
            if (count > 0) {
                val resultJson = JSONObject()
                resultJson.put("isSuccess", false)
                val innerJson = JSONObject()
                innerJson.put("tournamentSuccessData", "{errorMessage\": \"Failure! Your transaction could not go through.\"}")
                resultJson.put("result", innerJson.toString())
                sendMessageToClient(
                    "UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE",
                    resultJson.toString()
                )
            }
        }
    }
}
