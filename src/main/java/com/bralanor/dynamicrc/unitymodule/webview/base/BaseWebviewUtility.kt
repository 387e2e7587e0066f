/*
 * Provides the shared base for webview controllers. Subclasses implement the lifecycle and journey
 * callbacks declared abstract here. This base class handles page start, finish and error events,
 * decides which navigations are handed to other apps, and injects JavaScript through the
 * WebviewOperation handler. Messages to the client are JSON payloads wrapped in a PGEvent and
 * passed to eventCommInterface, so most methods do nothing visible while eventCommInterface or
 * webViewOperationHandler is null. Flags set on the instance choose what closeWebview reports, and
 * jScript is shared state: onPageStarted and onPageFinished rewrite it, and loadHidingScript
 * replays it.
 */
package com.bralanor.dynamicrc.unitymodule.webview.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson
import org.json.JSONObject

abstract class BaseWebviewUtility {
    companion object{
        /**
         * Registry keyed by webview id, with nullable values. No code in this class adds or
         * removes entries, so callers own its contents. It is a plain HashMap, so callers must
         * coordinate any access from more than one thread.
         */
        val utilityWebviewIdMap = HashMap<String, BaseWebviewUtility?>()

        private const val TAG = "BaseWebviewUtility"

        /**
         * Builds a map with the keys type and data, serializes it with Gson and runs it in the
         * page as a window.postMessage call. The page therefore receives a JavaScript object
         * rather than a string. For example, type 3 with data "x" yields
         * javascript:window.postMessage({"type":3,"data":"x"}, '*');. When the handler is null the
         * JSON is still built and logged, but nothing is sent.
         */
        fun sendLegoEventToWebview(
            type: Int,
            data: Any?,
            webViewOperationHandler: WebviewOperation?
        ) {
            val map = mutableMapOf<String, Any?>()
            map["type"] = type
            map["data"] = data
            val response = Gson().toJson(map)

            Logger.d(
                TAG,
                "sendLegoEventToWebview :: Sending response :: $response"
            )
            webViewOperationHandler?.loadUrlIntoWebview("javascript:window.postMessage($response, '*');")
        }

    }


    open var mPurchaseInfoModel: PurchaseInfoModel? = null

    /**
     * Traces owned by the caller. Only mPerformanceLegoTrace is used in this class, and only
     * stopLegoPerformanceEvent stops it.
     */
    open var mPerformanceTrace: Trace? = null
    open var mPerformanceLegoTrace: Trace? = null


    /**
     * Journey flags read by closeWebview. They are tested in the order rumble, MM, side wins, spin
     * rummy, so when several are set only the first one sends its callback.
     */
    open var isSpinRummyJourney = false
    open var isMMOnBoardingJourney = false
    open var isSideWinsJourney = false
    open var isRumbleOnBoardingJourney = false
    open var isAddCashGT = false
    open var isTutorialWebview = false
    open var isTutorialShown = false
    open var addCashFromRoyalEntry = false
    open var gotoBaf = false
    /**
     * Callback target for closeWebview. mExtraCallbackFunction is the event name passed to
     * sendMessageToClient, and mExtraCallbackData becomes the inner data value.
     * mExtraCallbackObject is only checked for being non-empty, and only on the rumble path.
     */
    open var mExtraCallbackObject = ""
    open var mExtraCallbackFunction = ""
    open var mExtraCallbackData = ""
    open var count = 0
    /**
     * -1 matches no branch in closeWebview, so by default the webview closes without an animation.
     */
    open var mExtraDirection = -1


    open var downtime = false
    open var webviewId = ""
    /**
     * Deep-link context for trackDeepLinkLandingEvent. dlInferredUrl is also parsed there for its
     * campaign_info query parameter.
     */
    open var dlSource = ""
    open var dlScreenType = ""
    open var dlInferredUrl = ""
    /**
     * closeWebview reads webLoadUrl to decide whether to send onAddCashClosed. jScript holds the
     * script last chosen by onPageStarted or onPageFinished.
     */
    open var webLoadUrl = ""
    open var jScript = ""
    /**
     * Evaluated once, when the instance is constructed. Later changes to the user agent or the
     * runtime var have no effect unless the property is reassigned.
     */
    open var mWebViewConfiguration = WebViewConfiguration(
        customUserAgent = NativeUtil.customUserAgent,
        enableEvaluateJs = RunTimeVarsUtility.getBooleanRunTimeVar("useEvaluateJavaScript",false),
          hwAcclEnabledWebviewIdList = NativeUtil.HW_ACCL_ENABLED_WEBVIEW_IDS.toSet()
    )
    /**
     * postLoginOverlayContent is injected on the post-login overlay page. hideHtmlScript is the
     * base script for every other page on the domain.
     */
    open var postLoginOverlayContent = ""
    open var hideHtmlScript = ""
    /**
     * Captured at construction. onPageFinished uses it for the cookie lookup and as the prefix of
     * the bafUrl redirect.
     */
    open var baseUrl = UrlUtility.getMrcUrl()
    open var mCustomWebviewResponse = CustomWebviewResponse(false, "", mutableMapOf())

    open var eventCommInterface: ComplexLayerCommInterface? = null
    open var webViewOperationHandler: WebviewOperation? = null

    open var isFirstPage = true
    /**
     * offScreenLoad suppresses all injection in onPageFinished and the disconnection view in
     * onReceivedError. loadNewOverlayHtmlPLO selects the runtime var that getPLOSuffixUrl reads.
     */
    open var offScreenLoad = false
    open var loadNewOverlayHtmlPLO = false
    /**
     * Starts true and is cleared by whichever of onPageFinished or onReceivedError runs first, so
     * only that first call invokes trackDeepLinkLandingEvent.
     */
    open var isFirstDeepLinkPage = true
    /**
     * Keys of both maps are URL substrings matched in onPageStarted. Each matching hidingScriptMap
     * value is appended to the hiding script. Any ctaMap key match stops the load and closes the
     * webview; ctaMap values are never read.
     */
    open var hidingScriptMap = HashMap<String, String>()
    open var ctaMap = HashMap<String, String>()

    constructor()

    /**
     * Shares a referral message through ACTION_SEND, limited to packageName and wrapped in a
     * chooser. The message is baf_message and baf_url followed by query parameters. For example,
     * user id 42 with utmMedium "baf_facebook" appends refId=42&utm_medium=baf_facebook&cid=3.
     * Nothing starts when webviewActivity is null. A failure to start is logged to Crashlytics,
     * not thrown.
     */
    private fun startIntent(packageName: String, utmMedium: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        val baf_message = KrakenApplication.webviewActivity?.resources
            ?.getString(R.string.baf_message)
        val baf_url = KrakenApplication.webviewActivity?.resources
            ?.getString(R.string.baf_url)
        val message = baf_message + baf_url + "refId=" + PreferenceManager.getInstance().userId + "&utm_medium=" + utmMedium + "&cid=3"
        sendIntent.putExtra(Intent.EXTRA_TEXT, message)
        sendIntent.type = "text/plain"
        sendIntent.setPackage(packageName)
        try {
            KrakenApplication.webviewActivity?.startActivity(
                Intent.createChooser(
                    sendIntent,
                    "Share"
                )
            )
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Sends the journey callback, then asks the handler to close the webview. Each journey payload
     * is {"isSuccess":true,"result":...}, where result is the inner JSON serialized to a string
     * rather than nested, so the client must parse it twice. The direction may select an exit
     * animation. Separately, add-cash and kyc URLs also get onAddCashClosed, and the
     * isAddCashInProgress runtime var is cleared.
     */
    fun closeWebview() {
        var exitAnimationResource = 0
        Log.e(TAG, "closeWebview :: Is RumbleOnBoard :: $isRumbleOnBoardingJourney")
            if (isRumbleOnBoardingJourney) {
                Log.e(
                    TAG,
                    "closeWebview :: Is Function :: " + mExtraCallbackFunction + " ::  CallbackObj :: " + mExtraCallbackObject
                )
                // On the rumble path the callback is sent only when both callback fields are set,
                // and its data is always empty. If either field is empty, no callback is sent and
                // no animation is chosen.
                if (mExtraCallbackFunction.isNotEmpty() && mExtraCallbackObject.isNotEmpty()) {
                    Log.e(TAG, "closeWebview :: Sedning webview")
                    val data = JSONObject()
                    data.put("isSuccess", true)
                    val innerJson = JSONObject()
                    innerJson.put("data", "")
                    data.put("result", innerJson.toString())
                    val payloadToSend = data.toString()
                    sendMessageToClient(mExtraCallbackFunction, payloadToSend)
                    // Direction 0 and 1 select an exit animation. Any other value leaves exitAnimationResource
                    // at 0, which disables the exit animation.
                    exitAnimationResource =
                        when (mExtraDirection) {
                            0-> R.anim.scale_down_closing
                            1 ->  R.anim.scale_down_closing_bottom_top
                            else-> 0
                        }
                }
            } else if (isMMOnBoardingJourney) {
                val data = JSONObject()
                data.put("isSuccess", true)
                val innerJson = JSONObject()
                innerJson.put("data", mExtraCallbackData)
                data.put("result", innerJson.toString())
                val payloadToSend = data.toString()
                sendMessageToClient(mExtraCallbackFunction, payloadToSend)
                // Only direction 2 animates on this path. Directions 0 and 1, which animate on the
                // rumble path, close without animation here.
                exitAnimationResource =
                    when (mExtraDirection) {
                        2 -> R.anim.scale_down_closing_left_right_center
                        else->0
                    }
            } else if (isSideWinsJourney) {
                val data = JSONObject()
                data.put("isSuccess", true)
                val innerJson = JSONObject()
                innerJson.put("data", mExtraCallbackData)
                data.put("result", innerJson.toString())
                val payloadToSend = data.toString()
                sendMessageToClient(mExtraCallbackFunction, payloadToSend)
                exitAnimationResource = when (mExtraDirection) {
                    2 -> R.anim.scale_down_closing_left_right_center
                    else -> 0
                }
            }
            else if (isSpinRummyJourney) {
                // The spin rummy path never sets exitAnimationResource, so it always closes
                // without animation.
                val data = JSONObject()
                data.put("isSuccess", true)
                val innerJson = JSONObject()
                innerJson.put("data", mExtraCallbackData)
                data.put("result", innerJson.toString())
                val payloadToSend = data.toString()
                sendMessageToClient(mExtraCallbackFunction, payloadToSend)
            }
        // This check runs regardless of the journey flags, so a journey on an add-cash or kyc URL
        // sends two events. The "kyc" test matches anywhere in the URL, including the query.
        if (NativeUtil.isAddCashURL(webLoadUrl) || webLoadUrl.contains("kyc")) {
            val data = JSONObject()
            data.put("isSuccess", true)
            data.put("result", "")
            val payloadToSend = data.toString()
            sendMessageToClient("onAddCashClosed", payloadToSend)
            KrakenApplication.updateRuntimeVar(
                "isAddCashInProgress",
                false
            )
        }
        // Without a handler nothing is closed, even though the callbacks above have already been
        // sent.
        webViewOperationHandler?.let {
            val closeWebviewInfo = JSONObject()
            // The animation flag is derived from exitAnimationResource, so 0 always means close without
            // animation.
            closeWebviewInfo.put("isExitAnimationRequired", exitAnimationResource!=0)
            closeWebviewInfo.put("exitAnimationResource", exitAnimationResource)
            it.closeWebview(closeWebviewInfo.toString())
        }

    }

    /**
     * Reads the suffix from runtimeVars through toString, so a missing key yields the text "null".
     * Callers test url.contains on the result, so the suffix must be a substring of the overlay
     * page URL.
     */
    fun getPLOSuffixUrl(): String {
        Logger.d(TAG, "OverlayHTML PLO value : $loadNewOverlayHtmlPLO")
        val plo = if (loadNewOverlayHtmlPLO) {
            KrakenApplication.runtimeVars["redesignPostLoginOverlayPage"].toString()
        } else {
            KrakenApplication.runtimeVars["postLoginOverlayPage"].toString()
        }
        Logger.d(TAG, "New PLO suffix : $plo")

        return plo;
    }

    fun getUrlEndPoint(url: String): String {
        if (url.isEmpty()) {
            return url
        }
        try {
            val endpoint = url.substringAfterLast("//")
            // Drop the query part, then everything up to the first path separator
            val queryIndex = endpoint.indexOf('?').takeIf { it != -1 }
            val path = endpoint.substring(0, queryIndex ?: endpoint.length)
            // With no '/' after the host, the "" default applies and the result is the root "/".
            val pathAfterHost = path.substringAfter('/', "")
            return if (pathAfterHost.isNotEmpty()) "/$pathAfterHost" else "/"
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            // Any unexpected exception is reported, and the root path is returned instead.
            return "/"
        }
    }

    /**
     * Posts the injection to the UI thread, where WebView calls must run. jScript is read when the
     * posted block runs, not when this method is called. Nothing runs when webviewActivity is
     * null.
     */
    fun loadHidingScript() {
        KrakenApplication.webviewActivity?.runOnUiThread {
            try {
                webViewOperationHandler?.loadUrlIntoWebview("javascript:" + jScript)
                Logger.e(
                    TAG,
                    "loadHidingScript :: Loading Hiding Script :: Script is " + jScript
                )
            } catch (e: Exception) {
                Logger.e(
                    TAG,
                    "loadHidingScript :: " + e.printStackTrace()
                )
                CrashlyticsUtility.logException(e)
            }
        }
    }

    /**
     * The default does nothing; subclasses override it.
     */
    open fun onCreate (webviewId: String){

    }

    /**
     * It contains a process to be performed after the page is finished loading.
     * @param webviewId
     * ,  @param url
     */
    open fun onPageFinished(webviewId: String, url: String) {
        // Tracking happens before the offScreenLoad check, so an off-screen load can still count
        // as the deep-link landing.
        if (isFirstDeepLinkPage) {
            trackDeepLinkLandingEvent(
                "deepLinking/landedOnIntendedScreen", "view_displayed", null,
                null
            )
            isFirstDeepLinkPage = false
        }
        if (offScreenLoad) {
            Logger.d(TAG, "Offscreen loading returning..")
            return
        }
        try {
            // All handling below applies only to URLs containing this domain string. Other pages
            // get only the tracking above.
            if (url.contains("rummycircle.com")) {
                // Attaches a click handler to the first rc_logo element that calls RCLogoClick on
                // the object exposed to the page as Android. Pages without that class are left
                // unchanged.
                val onClickFunctionScript =
                    "javascript: var rcLogoDiv = document.getElementsByClassName('rc_logo');" +
                        "if(rcLogoDiv.length > 0){rcLogoDiv[0].onclick = function(){Android.RCLogoClick();};}"
                webViewOperationHandler?.loadUrlIntoWebview(onClickFunctionScript)
                if (KrakenApplication.webviewActivity != null) {
                    // The stored curated data is inserted into the script unquoted, so it must
                    // already be a valid JavaScript literal, such as a JSON object. Null or empty
                    // data is skipped.
                    val data = PreferenceManager.getInstance().curatedSharedPref.getString(
                        "data", ""
                    )
                    if (data != null && data.isNotEmpty()) {
                        val loadData = "javascript:localStorage.setItem('curatedJourneyData',$data);"
                        webViewOperationHandler?.loadUrlIntoWebview(loadData)
                    }
                }

                // On the csp.jsp page, the page reloads if the cookies for baseUrl lack
                // BAF_STATUS=1. If the cookie is present, the webview loads baseUrl plus the
                // bafUrl runtime var and sets gotoBaf.
                if (url.indexOf("/csp.jsp?") > 0) {
                    val cookieManager = CookieManager.getInstance()
                    val cookies = cookieManager.getCookie(baseUrl)
                    Logger.i(
                        TAG,
                        "BaseWebUtilityOnPageFinished :: Cookies are :: $cookies"
                    )
                    if (cookies == null || cookies.indexOf("BAF_STATUS=1") == -1) {
                        webViewOperationHandler?.reloadWebview()
                    } else {
                        webViewOperationHandler?.loadUrlIntoWebview(baseUrl + KrakenApplication.runtimeVars["bafUrl"])
                        gotoBaf = true
                    }
                }
                if (url.contains("help.html")) {
                    val hideToolbarScript =
                        "javascript:try{var elem = document.getElementsByClassName('footer')[0];" +
                            "elem.parentElement.removeChild(elem);}catch(e){console.log(e);}"
                    webViewOperationHandler?.loadUrlIntoWebview(hideToolbarScript)
                }
                // A logout URL sends performLogout to Unity with an empty JSON payload. It then
                // stops the load and calls the handler's closeWebview directly, so this class's
                // closeWebview callbacks are not sent.
                if (url.contains("logout")) {
                    Logger.e(
                        TAG,
                        "onPageFinished :: Sending logout event to unity..."
                    )
                    val eventInfo =
                        EventInfo("performLogout", "unity_native_callback")
                    val jsonObject = JSONObject()
                    val pgEvent = PGEvent(eventInfo, jsonObject.toString(), EventInfo())
                    eventCommInterface?.onRouterResponse(pgEvent)
                    webViewOperationHandler?.stopLoadingWebview()
                    webViewOperationHandler?.closeWebview()
                }

                // On the post-login overlay page, jScript is replaced by postLoginOverlayContent
                // and injected on the UI thread. Later loadHidingScript calls therefore replay the
                // overlay script.
                if (url.contains(getPLOSuffixUrl())) {
                    jScript = postLoginOverlayContent
                    if (!offScreenLoad) {
                        KrakenApplication.webviewActivity?.runOnUiThread {
                            try {
                                webViewOperationHandler?.loadUrlIntoWebview("javascript:" + jScript)
                                Logger.e(TAG, "onPageFinished ::Loading PLO script :: Script is " + jScript)
                            } catch (e: Exception) {
                                Logger.e(
                                    TAG,
                                    "BaseWebUtilityOnPageFinished :: " + e.printStackTrace()
                                )
                                CrashlyticsUtility.logException(e)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "BaseWebUtilityOnPageFinished :: Got crash is the onFinish Journey :: " + e.printStackTrace()
            )
        }
    }

    /**
     * It contains a process to be performed before the page starts loading
     * @param webviewId
     * ,  @param url
     */
    open fun onPageStarted(webviewId: String, url: String) {
        try {
            // When offline, the start is passed to NativeUtil.handleDisconnection and nothing else
            // runs.
            if (!ConnectionStatusReceiver.isConnected()) {
                NativeUtil.handleDisconnection(url, webViewOperationHandler)
                return
            }
            // If the target app is installed, the page load is stopped, the webview steps back,
            // and the referral text is shared to that app. Otherwise the page loads normally.
            if (url.contains("baf_facebook")) {
                val packageManager: PackageManager =
                    KrakenApplication.applicationContext.packageManager
                val isAppInstalled: Boolean = packageManager != null && packageManager.getLaunchIntentForPackage("com.facebook.katana") != null
                if (isAppInstalled) {
                    webViewOperationHandler?.stopLoadingWebview()
                    webViewOperationHandler?.goBackInWebview()
                    startIntent("com.facebook.katana", "baf_facebook")
                }
            }
            if (url.contains("intent://") && url.contains("com.facebook.orca")) {
                val packageManager: PackageManager =
                    KrakenApplication.applicationContext.packageManager
                val launchIntent = packageManager.getLaunchIntentForPackage("com.facebook.orca")
                webViewOperationHandler?.stopLoadingWebview()
                if (launchIntent != null) {
                    var mUrl = url
                    mUrl = mUrl.replace("intent://", "fb-messenger://")
                    val messengerIntent = Intent(Intent.ACTION_VIEW, Uri.parse(mUrl))
                    messengerIntent.setPackage("com.facebook.orca")
                    KrakenApplication.webviewActivity?.startActivity(messengerIntent)
                } else {
                    val message = KrakenApplication.webviewActivity?.resources
                        ?.getString(R.string.messenger_is_not_installed)
                    Toast.makeText(
                        KrakenApplication.applicationContext,
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // urlToLoad may be rewritten to a store link below, and all later checks use the
            // rewritten value.
            var urlToLoad = url
            if (urlToLoad.contains("whatsapp://")) {
                if (urlToLoad.contains("whatsapp")) {
                    val packageManager: PackageManager =
                        KrakenApplication.applicationContext.packageManager
                    val launchIntent = packageManager.getLaunchIntentForPackage("com.whatsapp")
                    if (!FlavorManager.isRCLiteFlavor() && launchIntent == null) {
                        urlToLoad = "market://details?id=com.whatsapp"
                    }
                }
                webViewOperationHandler?.stopLoadingWebview()
                KrakenApplication.runtimeVars.put("isWhatsAppLaunched", true)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad))
                KrakenApplication.webviewActivity?.startActivity(intent)
                webViewOperationHandler?.goBackInWebview()
            }
            // mailto links open an email chooser, the webview steps back, and the method returns.
            if (urlToLoad.contains("mailto:")) {
                val uri = Uri.parse(urlToLoad)
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = uri
                webViewOperationHandler?.stopLoadingWebview()
                KrakenApplication.webviewActivity?.startActivity(
                    Intent.createChooser(
                        intent,
                        "Send email"
                    )
                )
                webViewOperationHandler?.goBackInWebview()
                return
            }
            Logger.e(
                TAG,
                "onPageStarted :: Before rummycircle check :: Journey Url is :: $urlToLoad"
            )
            if (urlToLoad.contains("rummycircle.com")) {
                // When a ctaMap key matches, the load is stopped and the method returns right
                // after posting. The scale animation and close run only when the current activity
                // is a UnityActivity.
                for (key in ctaMap.keys) {
                    if (urlToLoad.contains(key)) {
                        webViewOperationHandler?.stopLoadingWebview()
                        KrakenApplication.webviewActivity?.runOnUiThread {
                            try {
                                if (KrakenApplication.webviewActivity is UnityActivity) {
                                    webViewOperationHandler?.animatedScaleToWebview(
                                        0f,
                                        1f,
                                        1000f
                                    )
                                    webViewOperationHandler?.closeWebview()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                CrashlyticsUtility.logException(e)
                            }
                        }
                        return
                    }
                }
                // On the overlay page, jScript is only assigned here and is injected later by
                // onPageFinished. On any other page, hideHtmlScript plus every matching
                // hidingScriptMap value is injected immediately. For example, hideHtmlScript "A;"
                // with the entry "/lobby" to "B;" and a URL containing /lobby gives "A;B;". Values
                // are appended in HashMap iteration order, which is not defined.
                val ploSuffixUrl = getPLOSuffixUrl()
                Logger.e(TAG, "onPageStarted ::" + ploSuffixUrl)
                if (urlToLoad.contains(ploSuffixUrl)) {
                    jScript = postLoginOverlayContent
                } else {
                    jScript = hideHtmlScript
                    for (key in hidingScriptMap.keys) {
                        if (urlToLoad.contains(key)) {
                            jScript += hidingScriptMap[key].toString()
                        }
                    }
                    Logger.e(
                        TAG,
                        "onPageStarted :: Before Laoding Hiding Script :: Script is $jScript"
                    )
                    KrakenApplication.webviewActivity?.runOnUiThread {
                        try {
                            webViewOperationHandler?.loadUrlIntoWebview("javascript:" + jScript)
                            Logger.e(
                                TAG,
                                "onPageStarted :: Loading Hiding Script :: Script is " + jScript
                            )
                        } catch (e: Exception) {
                            Logger.e(
                                TAG,
                                "BaseWebUtilityOnPageStarted :: " + e.printStackTrace()
                            )
                            CrashlyticsUtility.logException(e)
                        }
                    }
                }
            }
            // tel links open the dialer for the URL and the webview steps back. A missing dialer
            // is logged, and the method returns either way.
            if (urlToLoad.contains("tel:")) {
                try {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    webViewOperationHandler?.stopLoadingWebview()
                    KrakenApplication.webviewActivity?.startActivity(intent)
                    webViewOperationHandler?.goBackInWebview()
                } catch (e: ActivityNotFoundException) {
                    Logger.i("Phone Call::", "Error in your phone call" + e.message)
                    CrashlyticsUtility.logException(e)
                }
                return
            }
        } catch (e: Exception) {
            // Any other failure is reported, and no further handling is done for this start.
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "BaseWebUtilityOnPageStarted :: Error in onPageStarted :: " + e.printStackTrace()
            )
        }
    }

    /**
     * It contains a process to be performed when webview got an error
     * @param webviewId
     * ,  @param errorCode , @param description, @param failingUrl
     */
    open fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String){
        // Only an error that arrives before the first finished page tracks a deep-link discard,
        // with the code WEB_DL_LOAD_FAILURE.
        if (isFirstDeepLinkPage) {
            Logger.e(
                TAG,
                "onReceivedError :: Webview Id is " + webviewId + " :: Error Code is " + errorCode + " ::  Description is :: " + description + " and Failing url is " + failingUrl
            )
            trackDeepLinkLandingEvent(
                "deepLinking/deepLinkDiscarded",
                "action_failed", description, "WEB_DL_LOAD_FAILURE"
            )
            isFirstDeepLinkPage = false
        }
        // Only error code -2 leads to the disconnection handling, and not during off-screen loads.
        // Other codes stop after the tracking.
        if (errorCode == -2) {
            Logger.e(TAG, "Got Error Code 2, Showing Toast and closing the webview...")
            if (offScreenLoad) {
                Logger.d(TAG, "Offscreen loading dont show discon view")
                return
            }
            NativeUtil.handleDisconnection(failingUrl, webViewOperationHandler)
        }
    }

    /**
     * The base class only logs; touch handling is left to subclasses.
     */
    open fun onTouch(webviewId: String, payload: String){
        Logger.e(
            TAG,
            "WebviewId : $webviewId payload: $payload onTouch not implemented for base!"
        )
    }

    /**
     * Sends onWebviewLoaded with {"isSuccess":true,"result":{"webviewId":...}}. Unlike the
     * closeWebview payloads, result here is a nested object, not a string.
     */
    open fun onWebviewCreated(webviewId: String) {
        val data = JSONObject()
        data.put("isSuccess", true)
        val result = JSONObject()
        result.put("webviewId", webviewId)
        data.put("result", result)
        sendMessageToClient("onWebviewLoaded", data.toString())
    }

    /**
     * Lifecycle and navigation callbacks that every subclass must implement. Each one receives the
     * webview id it applies to.
     */
    abstract fun onRestart(webviewId: String)

    abstract fun onWebviewCrashed(webviewId: String, payload: String)

    abstract fun onFinish(webviewId: String)

    abstract fun onMaximized(webviewId: String)

    abstract fun onMinimized(webviewId: String)

    abstract fun onBackPress(webviewId: String)

    abstract fun onCanGoBack(webviewId: String, canGoBack: Boolean)

    abstract fun onCanGoForward(webviewId: String, canGoForward: Boolean)

    abstract fun onActivityResult(webviewId: String, payload: String, requestCode: Int, resultCode: Int, data: String)

    abstract fun onResume(webviewId: String)

    abstract fun onPause(webviewId: String)

    abstract fun onDestroy(webviewId: String,gamePlayInfo: JSONObject?=null)

    /**
     * Callers that pass only webviewId and urlToLoad get a full-screen, portrait, opaque journey
     * at x 0, y 0 with width and height 100.
     */
    abstract fun launchJourney(
        webviewId: String,
        x: Int = 0,
        y: Int = 0,
        width: Int = 100,
        height: Int = 100,
        urlToLoad: String,
        direction: String = "FULLSCREEN",
        isBackgroundTransparent: Boolean = false,
        orientation: String = "portrait",
        metaDataObject: JSONObject = JSONObject()
    )

    abstract fun onResponseFromNative(event: PGEvent)

    /**
     * sendMessageToClient and the logout path send only through eventCommInterface, and this base
     * class never assigns it.
     */
    abstract fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface)

    abstract fun shouldOverrideUrlLoading(webviewId: String, shouldInterceptUrl: String)

    abstract fun shouldInterceptRequest(webviewId: String, shouldInterceptUrl: String)

    /**
     * Helper methods
     */

    fun sendMessageToClient(eventName: String, payload: String) {
        // Builds a PGEvent named eventName with unity_native_callback as both source and receiver,
        // and routes it with isSyncResponse set to true. While the interface is null the message
        // is dropped without any log.
        eventCommInterface?.let {
            val info = EventInfo(eventName, "unity_native_callback")
            val receiver = EventInfo("unity_native_callback", "unity_native_callback")
            val pgEvent = PGEvent(info, payload, receiver)
            it.onRouterResponse(pgEvent, isSyncResponse = true)
        }
    }

    fun stopLegoPerformanceEvent() {
        Logger.e(TAG, "stopLegoPerformanceEvent :: Method called...")
        // Does nothing when no trace is set.
        mPerformanceLegoTrace?.stop()
    }

    fun trackDeepLinkLandingEvent(
        eventId: String,
        eventName: String,
        deeplinkReason: String?,
        failureCode: String?
    ) {
        // Sends only when a webview activity with an intent exists. The event is a clickstream
        // record whose eventData is a nested object holding eventName, eventId, the user id and
        // the metadata from NativeUtil.getDLMetadata. That metadata combines the reason, the
        // failure code, the dl fields and the campaign_info parameter of dlInferredUrl. Both
        // eventUrl and url are sent as empty strings.
        if (KrakenApplication.webviewActivity != null && KrakenApplication.webviewActivity?.intent != null && dlInferredUrl != null) {
            val mWebViewDLUriPath: String? =
                Uri.parse(dlInferredUrl).getQueryParameter("campaign_info")
            val analyticEvent = JSONObject()
            analyticEvent.put("eventUrl", "")
            analyticEvent.put("eventType", "event_type_clickstream")
            val data = JSONObject()
            data.put("event", eventName)
            data.put("id", eventId)
            data.put("url", "")
            data.put("userId", PreferenceManager.getInstance().userId)
            data.put(
                "metadata",
                NativeUtil.getDLMetadata(
                    deeplinkReason,
                    failureCode,
                    null,
                    dlSource,
                    mWebViewDLUriPath,
                    null,
                    null,
                    dlInferredUrl,
                    dlScreenType,
                    null
                )
            ).toString()
            analyticEvent.put("eventData", data)
            AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(analyticEvent.toString())
            )
        }
    }
}
