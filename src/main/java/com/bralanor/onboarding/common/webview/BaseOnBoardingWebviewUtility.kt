/*
 * Shared base for onboarding webview utilities. It reacts to page start, page finish and load
 * errors by injecting JavaScript through the webview operation handler, handing special-scheme
 * URLs to external apps, and sending one deep-link analytics event per utility. Subclasses supply
 * the lifecycle, navigation and comm-interface hooks, and the companion keeps a map from webview
 * id to utility plus static entry points that runnables call. State passes through mutable fields:
 * onPageStarted builds jScript from hideHtmlScript, hidingScriptMap or postLoginOverlayContent,
 * and loadHidingScript or runOnPageStartedScript later inject whatever jScript holds at that
 * moment. Messages to the client travel through eventCommInterface, so nothing is sent until that
 * field is assigned.
 */
package com.bralanor.onboarding.common.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.gson.Gson
import java.util.HashMap
import java.util.LinkedHashMap
import org.json.JSONObject

abstract class BaseOnBoardingWebviewUtility() {

    companion object {
        private const val TAG = "BaseWebviewUtility"
        //This map holds the webviewId to utility map
        val utilityWebviewIdMap = HashMap<String, BaseOnBoardingWebviewUtility>()

        /**
         * Runnable target (WebviewDispatchRunnable): re-injects the last hiding script.
         */
        @JvmStatic
        fun runLoadHidingScript(utility: BaseOnBoardingWebviewUtility) {
            // Delegates to the instance method, so the script injected is the value jScript holds
            // when the runnable fires, not when it was queued.
            utility.loadHidingScript()
        }

        /**
         * Runnable target (WebviewNavigateRunnable): injects the script onPageStarted chose.
         */
        @JvmStatic
        fun runOnPageStartedScript(utility: BaseOnBoardingWebviewUtility) {
            // Unlike loadHidingScript, this loads on the caller's thread without posting to the UI
            // thread; any exception from the handler is logged and reported rather than
            // propagated.
            try {
                utility.webViewOperationHandler?.loadUrlIntoWebview("javascript:${utility.jScript}")
                Logger.e(TAG, "onPageStarted :: Loading Hiding Script :: Script is ${utility.jScript}")
            } catch (ex: Exception) {
                Logger.e(TAG, "BaseWebUtilityOnPageStarted :: $ex")
                CrashlyticsUtility.logException(ex)
            }
        }

        /**
         * Builds an ordered map so the JSON always has "type" before "data". For example,
         * eventType 3 with data "ok" loads javascript:window.postMessage({"type":3,"data":"ok"},
         * '*'); the JSON is inlined as a JS object literal. A null operation handler makes the
         * call a no-op.
         */
        fun sendLegoEventToWebview(eventType: Int, eventData: Any?, customWebviewOperation: CustomWebviewOperation?) {
            val payload = LinkedHashMap<String, Any?>().apply {
                put("type", eventType)
                put("data", eventData)
            }
            val response = Gson().toJson(payload)
            Logger.d(TAG, "sendLegoEventToWebview :: Sending response :: $response")
            customWebviewOperation?.loadUrlIntoWebview("javascript:window.postMessage($response, '*');")
        }
    }

    /**
     * sendMessageToClient silently drops every message while this is null.
     */
    open var eventCommInterface: ComplexLayerCommInterface? = null
    open var count = 0
    open var addCashFromRoyalEntry = false
    open var gotoBaf = false
    open var downtime = false
    open var kycLoaded = false
    open var isTutorialShown = false
    open var isTutorialWebview = false
    open var mPurchaseInfoModel: PurchaseInfoModel? = null
    open var isRumbleOnBoardingJourney: Boolean = false
    open var rumbleCallbackFunction: String = ""
    open var rumbleCallbackObject: String = ""
    open var isMMOnBoardingJourney: Boolean = false
    open var mmCallbackObject: String = ""
    open var mmCallbackFunction: String = ""
    open var mmCallbackData: String = ""
    open var rumbleCloseDirection = -1
    open var mmOpenDirection = -1
    open var closeDirection = -1
    open var webviewId = ""
    //Deep Linking
    open var dlSource = ""
    open var dlScreenType = ""
    /**
     * trackDeepLinkLandingEvent parses this for its campaign_info query parameter and also passes
     * it whole into the deep-link metadata.
     */
    open var dlInferredUrl = ""
    //Webview operation Handler
    open var webViewOperationHandler: CustomWebviewOperation? = null
    open var isAddCashGT = false
    open var webLoadUrl = ""

    /**
     * Holds the script onPageStarted chose for the current page. loadHidingScript and
     * runOnPageStartedScript inject this field as it stands, so it must be set before they run.
     */
    open var jScript = ""
    open var postLoginOverlayContent = ""
    open var hideHtmlScript = ""
    /**
     * Keys are URL substrings and values are script fragments. When several keys match one URL,
     * their fragments are appended in HashMap iteration order, which is not defined.
     */
    open var hidingScriptMap = HashMap<String, String>()
    /**
     * Only the keys are read here. Any card-room URL containing a key has its loading stopped, and
     * onPageStarted returns before any script or dial handling.
     */
    open var ctaMap = HashMap<String, String>()
    open var isFirstPage = true
    /**
     * Works as a one-shot latch. Whichever of onPageFinished or onReceivedError runs first sends
     * the single landed or discarded deep-link event and clears the flag.
     */
    open var isFirstDeepLinkPage = true

    open var baseUrl: String = UrlUtility.mrcUrl
    open var mCustomWebviewResponse = CustomWebviewResponse(false, "", mutableMapOf())
    /**
     * Fourteen false flags, then the custom user agent and the useEvaluateJavaScript runtime var.
     * Both are read once when the instance is constructed.
     */
    open var mWebViewConfiguration = WebViewConfiguration(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        NativeUtil.customUserAgent,
        RunTimeVarsUtility.getBooleanRunTimeVar("useEvaluateJavaScript", false)
    )

    open fun onCreate(webviewId: String) {
        // Override this method to add your own logic for mandatory Init
    }

    abstract fun onResume(webviewId: String)

    /**
     * Reports the new webview as {"isSuccess":true,"result":{"webviewId":id}} under the
     * onWebviewLoaded event name.
     */
    open fun onWebviewCreated(webviewId: String) {
        val result = JSONObject().apply {
            put("isSuccess", true)
            val resultData = JSONObject().apply {
                put("webviewId", webviewId)
            }
            put("result", resultData)

        }
        sendMessageToClient("onWebviewLoaded", result.toString())
    }

    abstract fun onPause(webviewId: String)

    abstract fun onDestroy(webviewId: String)

    abstract fun onRestart(webviewId: String)

    abstract fun onFinish(webviewId: String)

    abstract fun onActivityResult(
        webviewId: String,
        url: String,
        requestCode: Int,
        resultCode: Int,
        intentDataInJSON: String,
    )

    abstract fun shouldInterceptRequest(webviewId : String , url: String)

    abstract fun shouldOverrideUrlLoading(webviewId : String , url: String)

    /**
     * The first finished page sends the landed deep-link event. After that, only URLs containing
     * the card-room host substring get extra work: logo click wiring, injection of curated data,
     * cookie-based reload or redirect, footer removal on help pages, and a stop on logout URLs.
     * Every exception is reported, never thrown.
     */
    open fun onPageFinished(webviewId : String , url: String) {
        // Override this method to add your own logic for onPageFinished Event
        if (isFirstDeepLinkPage) {
            trackDeepLinkLandingEvent(
                "deepLinking/landedOnIntendedScreen",
                "view_displayed",
                null,
                null
            )
            isFirstDeepLinkPage = false
        }
        try {
            if (url.contains("cardroom.example")) {
                // Makes the first element with class rc_logo call Android.RCLogoClick() through
                // the JS bridge; pages without that class are left unchanged.
                webViewOperationHandler?.loadUrlIntoWebview("javascript: var rcLogoDiv = document.getElementsByClassName('rc_logo');" + "if(rcLogoDiv.length > 0){rcLogoDiv[0].onclick = function(){Android.RCLogoClick();};}")
                if (null != KrakenApplication.getWebviewActivity()) {
                    val curatedDataSharedPreferences =
                        PreferenceManager.getInstance().curatedSharedPref
                    // The stored string is inserted unquoted into setItem, so it must already be a
                    // valid JS expression such as a JSON object. A missing or empty value skips
                    // injection.
                    val curatedJsonData = curatedDataSharedPreferences.getString("data", "")
                    if (null != curatedJsonData
                        && curatedJsonData.isNotEmpty()
                    ) {
                        webViewOperationHandler?.loadUrlIntoWebview("javascript:localStorage.setItem('curatedJourneyData',$curatedJsonData);")
                    }
                }

                // indexOf greater than 0 requires the substring after the first character, which
                // holds for any full URL containing it.
                if (url.indexOf("/csp.jsp?", 0) > 0) {
                    val cookieManager = CookieManager.getInstance()
                    val cookies = cookieManager.getCookie(baseUrl)
                    Logger.i(TAG, "BaseWebUtilityOnPageFinished :: Cookies are :: $cookies")
                    // With no cookie string, or without BAF_STATUS=1, the page reloads. Otherwise
                    // the webview goes to baseUrl plus the bafUrl runtime var, and gotoBaf records
                    // that redirect.
                    if (cookies == null || cookies.indexOf("BAF_STATUS=1", 0) == -1) {
                        webViewOperationHandler?.reloadWebview()
                    } else {
                        webViewOperationHandler?.loadUrlIntoWebview("$baseUrl${KrakenApplication.getRuntimeVars()["bafUrl"]}")
                        gotoBaf = true
                    }
                }
                if (url.contains("help.html")) {
                    webViewOperationHandler?.loadUrlIntoWebview("javascript:try{var elem = document.getElementsByClassName('footer')[0];elem.parentElement.removeChild(elem);}catch(e){console.log(e);}")
                }
                if (url.contains("logout")) {
                    webViewOperationHandler?.stopLoadingWebview()
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "BaseWebUtilityOnPageFinished :: Got crash is the onFinish Journey :: ${e.printStackTrace()}")
        }
    }

    /**
     * Runs, in order, checks for the app-share URL, the messenger intent, the chat-app scheme,
     * mailto, the card-room host and tel. Only mailto and the card-room/tel branch exclude each
     * other, so one URL can trigger several checks. Every exception is reported, never thrown.
     */
    open fun onPageStarted(webviewId: String, url: String) {
        // Override this method to add your own logic for onPageStarted Event
        try {
            if (url.contains("baf_facebook")) {
                val packageManager = KrakenApplication.getApplicationContext().packageManager
                val fbPackageName = "com.facebook.katana"
                val isFBAppInstalled =
                    packageManager.getLaunchIntentForPackage(fbPackageName) != null
                // If the app for this package is installed, the page load is cancelled and the
                // webview steps back to the previous page.
                if (isFBAppInstalled) {
                    webViewOperationHandler?.stopLoadingWebview()
                    webViewOperationHandler?.goBackInWebview()
                }
            }
            if (url.contains("intent://") && url.contains("com.facebook.orca")) {
                val pm = KrakenApplication.getApplicationContext().packageManager
                val app = pm.getLaunchIntentForPackage("com.facebook.orca")
                webViewOperationHandler?.stopLoadingWebview()
                if (app != null) {
                    var intentFB = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url.replace("intent://", "fb-messenger://"))
                    )
                    intentFB.setPackage("com.facebook.orca")
                    val webviewActivity = KrakenApplication.getWebviewActivity()
                    webviewActivity?.startActivity(intentFB)
                } else {
                    Toast.makeText(
                        KrakenApplication.getApplicationContext(),
                        KrakenApplication.getWebviewActivity()?.resources
                            ?.getString(R.string.messenger_is_not_installed), Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
            // Carries the possibly rewritten URL into the later mailto, card-room and tel checks.
            var newUrl = url
            if (url.contains("whatsapp://")) {
                if (url.contains("whatsapp")) {
                    val pm = KrakenApplication.getApplicationContext().packageManager
                    val app = pm.getLaunchIntentForPackage("com.whatsapp")
                    // If the app is missing and the build is not the lite flavor, the store
                    // listing is opened instead of the original link.
                    newUrl = if (!FlavorManager.isRCLiteFlavor() && app == null) {
                        "market://details?id=com.whatsapp"
                    } else {
                        url
                    }
                }
                webViewOperationHandler?.stopLoadingWebview()
                // Set before the launch and reset to false only when no activity handles the
                // intent, so other code can tell whether the launch went through.
                KrakenApplication.getRuntimeVars()["isWhatsAppLaunched"] = true
                try {
                    KrakenApplication.getWebviewActivity()
                        ?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)))
                } catch (activityException: ActivityNotFoundException) {
                    KrakenApplication.getRuntimeVars()["isWhatsAppLaunched"] = false
                    Logger.e(TAG, "onPageStarted :: Unable to open WhatsApp link :: ${activityException.message}")
                    CrashlyticsUtility.logException(activityException)
                }
                // Steps back whether or not the launch succeeded, so the webview does not stay on
                // the scheme URL.
                webViewOperationHandler?.goBackInWebview()
            }
            // A mailto URL opens a chooser with a SENDTO intent, and the card-room and tel
            // handling below is skipped.
            if (newUrl.contains("mailto:")) {
                val to = Uri.parse(newUrl)
                val email = Intent(Intent.ACTION_SENDTO)
                email.data = to
                webViewOperationHandler?.stopLoadingWebview()
                KrakenApplication.getWebviewActivity()
                    ?.startActivity(Intent.createChooser(email, "Send email"))
            } else {
                Logger.e(TAG, "onPageStarted :: Before cardroom check :: Journey Url is :: $newUrl")
                if (newUrl.contains("cardroom.example")) {
                    // Any ctaMap key found in the URL stops the load and returns at once.
                    for (key in ctaMap.keys) {
                        if (newUrl.contains(key)) {
                            webViewOperationHandler?.stopLoadingWebview()
                            return
                        }
                    }
                    val overlayPage = KrakenApplication.getRuntimeVars()["postLoginOverlayPage"].toString()
                    Logger.e(TAG, "onPageStarted ::$overlayPage")
                    // The overlay page gets only the overlay content. Every other page gets
                    // hideHtmlScript plus each matching fragment; e.g. hideHtmlScript "a();" and
                    // map {"lobby":"b();"} on a URL containing "lobby" gives jScript "a();b();".
                    if (newUrl.contains(overlayPage)) {
                        jScript = postLoginOverlayContent
                    } else {
                        jScript = hideHtmlScript
                        for (key in hidingScriptMap.keys) {
                            if (newUrl.contains(key)) {
                                jScript += hidingScriptMap[key].toString()
                            }
                        }
                    }
                    Logger.e(TAG, "onPageStarted :: Before Laoding Hiding Script :: Script is $jScript")
                    // Posted to the UI thread, and the lambda reads the jScript field at run time.
                    // Nothing is injected if there is no webview activity.
                    KrakenApplication.getWebviewActivity()?.runOnUiThread {
                        try {
                            webViewOperationHandler?.loadUrlIntoWebview("javascript:$jScript")
                            Logger.e(TAG, "onPageStarted :: Loading Hiding Script :: Script is $jScript")
                        } catch (ex: Exception) {
                            Logger.e(TAG, "BaseWebUtilityOnPageStarted :: ${ex.printStackTrace()}")
                            CrashlyticsUtility.logException(ex)
                        }
                    }
                }
                // Runs whether or not the URL hit the card-room branch; the dial intent is built
                // from the original url parameter.
                if (newUrl.contains("tel:")) {
                    try {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(url)
                        webViewOperationHandler?.stopLoadingWebview()
                        val webviewActivity = KrakenApplication.getWebviewActivity()
                        webviewActivity?.startActivity(intent)
                    } catch (activityException: ActivityNotFoundException) {
                        Logger.i("Phone Call::", "Error in your phone call" + activityException.message)
                        CrashlyticsUtility.logException(activityException)
                    }
                }
            }
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
            Logger.e(TAG, "BaseWebUtilityOnPageStarted :: Error in onPageStarted :: ${ex.printStackTrace()}")
        }
    }

    /**
     * Injects the current jScript on the UI thread; if no webview activity exists, nothing
     * happens. Exceptions inside the posted block are logged and reported.
     */
    fun loadHidingScript() {
        KrakenApplication.getWebviewActivity()?.runOnUiThread {
            try {
                webViewOperationHandler?.loadUrlIntoWebview("javascript:$jScript")
                Logger.e(TAG, "loadHidingScript :: Loading Hiding Script :: Script is $jScript")
            } catch (ex: Exception) {
                Logger.e(TAG, "loadHidingScript :: ${ex.printStackTrace()}")
                CrashlyticsUtility.logException(ex)
            }
        }
    }

    /**
     * Defaults describe a full-screen, portrait, opaque journey at position 0,0 with width and
     * height 100 and empty metadata.
     */
    abstract fun launchJourney(
        webviewId: String,
        posX: Int = 0,
        posY: Int = 0,
        width: Int = 100,
        height: Int = 100,
        url: String,
        displayMode: String = "FULLSCREEN",
        isTransparent: Boolean = false,
        orientation: String = "portrait",
        metaData: JSONObject = JSONObject()
    )

    abstract fun onMaximized(webviewId: String)

    abstract fun onMinimized(webviewId: String)

    abstract fun onBackPress(webviewId: String)

    abstract fun onResponseFromNative(messageEvent: PGEvent)

    /**
     * This method is being triggered if webview error occuring
     */
    open fun onReceivedError(
        webviewId: String,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        // Only the first error, before any page has finished, logs and sends the discarded event
        // with code WEB_DL_LOAD_FAILURE; later errors are ignored.
        if (isFirstDeepLinkPage) {
            Logger.e(
                TAG,
                "onReceivedError :: Webview Id is $webviewId :: Error Code is $errorCode ::  Description is :: $description and Failing url is $failingUrl"
            )
            trackDeepLinkLandingEvent(
                "deepLinking/deepLinkDiscarded",
                "action_failed",
                description,
                "WEB_DL_LOAD_FAILURE"
            )
            isFirstDeepLinkPage = false
        }
    }

    abstract fun onCanGoForward(webviewId: String, canGoForward: Boolean)

    abstract fun onCanGoBack(webviewId: String, canGoBack: Boolean)

    /**
     * Wraps the payload in a PGEvent with the onboarding_native_callback source and target, and
     * delivers it as a synchronous router response.
     */
    fun sendMessageToClient(eventName: String, payload: String) {
        eventCommInterface?.let { commInterface ->
            val pgEvent = PGEvent(
                EventInfo(eventName, "onboarding_native_callback"),
                payload,
                EventInfo("onboarding_native_callback", "onboarding_native_callback")
            )
            commInterface.onRouterResponse(pgEvent, isSyncResponse = true)
        }
    }

    abstract fun setupCommInterface(
        webviewId: String,
        complexLayerCommInterface: ComplexLayerCommInterface
    )

    /**
     * Sends nothing unless a webview activity with an intent exists. The click-stream event
     * carries the name, the id, an empty url, the stored userId, and metadata built from the error
     * fields, dlSource, the campaign_info parameter, dlInferredUrl and dlScreenType.
     */
    fun trackDeepLinkLandingEvent(
        eventId: String,
        eventName: String,
        errorMessage: String?,
        errorCode: String?
    ) {
        if (KrakenApplication.getWebviewActivity() != null) {
            if (KrakenApplication.getWebviewActivity()?.intent != null
                && dlInferredUrl != null
            ) {
                val deepLinkQueryParams =
                    Uri.parse(dlInferredUrl).getQueryParameter("campaign_info")
                val eventObj = JSONObject()
                eventObj.put("event", eventName)
                eventObj.put("id", eventId)
                eventObj.put("url", "")
                eventObj.put("userId", PreferenceManager.getInstance().userId)
                val metaData = NativeUtil.getDLMetadata(
                    errorMessage,
                    errorCode,
                    null,
                    dlSource,
                    deepLinkQueryParams,
                    null,
                    null,
                    dlInferredUrl, dlScreenType, null
                )
                eventObj.put("metadata", metaData)
                AnalyticsUtil.sendAnalyticsEvent(
                    "clickStreamData",
                    AnalyticsUtil.createAnalyticsPayload(eventObj.toString())
                )
            }
        }
    }

    /**
     * Lowercases the parsed host, and a URL with no host returns false. The first two domains
     * match exactly or as a dot-prefixed suffix, so a subdomain passes but a host that only ends
     * in the same letters without the dot fails. The third is matched by its last two labels,
     * which covers the bare domain and any subdomain of it.
     */
    protected fun isKnownHost(url: String): Boolean {
        val host = Uri.parse(url).host?.lowercase() ?: return false
        val labels = host.split(".")
        return host == "bralanor.com" || host.endsWith(".bralanor.com") ||
            host == "rummycircle.com" || host.endsWith(".rummycircle.com") ||
            (labels.size >= 2 && labels[labels.size - 2] == "my11circle" && labels[labels.size - 1] == "com")
    }
}
