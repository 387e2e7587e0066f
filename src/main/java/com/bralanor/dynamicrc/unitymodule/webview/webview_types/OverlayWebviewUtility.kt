/*
 * Runs one overlay (popup) webview journey and reacts to its lifecycle and navigation callbacks.
 * launchJourney reads the metadata JSON, picks one of three modes (full-screen, regular overlay
 * with size data, or PLO overlay carrying its own HTML), builds the load URL and injected scripts,
 * then asks WebviewOperation to create the view. After that, the page start, finish, back, error
 * and destroy callbacks use the state set there: webLoadUrl, the PLO flag, timeout callbacks on
 * the main looper, and a local broadcast receiver for app-driven JS. Close paths end in
 * closeOverlayWebview, which answers the caller's callback only in full-screen mode.
 */
package com.bralanor.dynamicrc.unitymodule.webview.webview_types

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebViewHelper
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.webview.interfaces.BaseJSCallBackInterface
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.firebase.perf.FirebasePerformance

import org.json.JSONObject

/**
 * This Utility created handle only Overlay Web Page and respective events.
 */
class OverlayWebviewUtility() : BaseWebviewUtility(), BaseJSCallBackInterface{

    /**
     * Set once per launch by extractIfFullScreenOverlay; it forces a 100x100 size, hides both
     * close buttons, forces clearHistory and skips fetchOverlayData.
     */
    private var isFullScreenWebpage: Boolean = false
    private val TAG = "OverlayWebviewUtility"

    /**
     * Screen label computed in onBackPress and passed into the add-cash click analytics metadata.
     */
    private var deviceBackFrom = ""
    /**
     * Script taken from the overlay data and injected after every page finish, not only the first
     * one.
     */
    private var appDrivenJS = ""
    /**
     * When non-null after launch, this HTML is loaded straight into the webview as text/html right
     * after creation.
     */
    private var appDrivenOverlayData: String? = null

    /**
     * CSS class names used by hideAccessoriesScript, read at construction and refreshed in
     * launchJourney when the runtime var is non-empty.
     */
    private var overlayHeader: String = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkHeader")
    private var overlayFooter: String = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkFooter")
    private var overlayBafHeader: String = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkBAFTitle")

    /**
     * Built by buildHidingScript and injected on page start and for URL types flagged
     * shouldRemoveAccessories.
     */
    private var hideAccessoriesScript: String = ""
    /**
     * Analytics page paths: fetchOverlayData sets them only on the "data" branch, and each is sent
     * only when non-empty.
     */
    private var closeOverlayUrl: String = ""
    private var postLoadUrl: String = ""
    private var preloadUrl: String = ""

    /**
     * HTML for PLO overlays, quoted into postLoginOverlayContent and also forwarded to
     * createWebView.
     */
    private var ploHtmlContent: String = ""
    private var sourceOfInvocation: String = ""

    private var tutorialUrl = ""
    private var tutorialStart = ""
    private var tutorialEnd = ""

    private var mToastObject: Toast? = null

    /**
     * True only when the metadata had neither "data" nor IS_SPIN_AND_GO_JOURNEY; most callbacks
     * then defer to the base class or return early.
     */
    private var IS_EDO_PLO_OVERLAY = false

    private var showCloseButton: Boolean = true

    private var drawBehindSafeArea: Boolean = false

    /**
     * Starting size 85x85; the "data" branch sets 0 for a missing key, and the spin-and-go branch
     * leaves 85 in place.
     */
    private var overlayHeight: Int = 85
    private var overlayWidth: Int = 85

    /**
     * Parsed from metadata "overlaySizeData" and "data"; both remain empty objects when those keys
     * are missing.
     */
    private var mOverlayResizeDataJson: JSONObject = JSONObject()
    private var mOverlayDataJson: JSONObject = JSONObject()

    private var aspectRatio: Double?=null

    private var useNewCloseButton: Boolean = false

    /**
     * Animation durations in milliseconds, overwritten from metadata with the same defaults and
     * sent only for PLO overlays.
     */
    private var ploEntryAnimDuration: Long = 1000
    private var ploExitAnimDuration: Long = 550

    private var overlayBackgroundColor: String = "#00000000"

    override var mWebViewConfiguration: WebViewConfiguration

    /**
     * Bound to the main looper so onPageTimedOut runs on the UI thread; every
     * removeCallbacksAndMessages(null) call cancels all pending timeouts together.
     */
    private val mTimeoutHandler: Handler = Handler(Looper.getMainLooper())

    // Runs JS sent through the "NotifierEvent" local broadcast inside the overlay
    private val mBroadcastRecevier: BroadcastReceiver = object : BroadcastReceiver() {
        // Registered in onResume and unregistered in onPause and onFinish, so scripts are run only
        // while the overlay is resumed; malformed data is logged to Crashlytics and ignored.
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            Logger.e(TAG, "OnReceive :: Data Key is $data")
            try {
                val dataJson = JSONObject(data)
                if (dataJson.has("appDrivenJS")) {
                    val script = dataJson.getString("appDrivenJS")
                    webViewOperationHandler?.loadUrlIntoWebview("javascript:$script")
                }
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                Logger.e(TAG, "onReceive :: Got Exception while receiving Broadcast from the Braodcast Receiver")
            }
        }
    }

    /**
     * Configuration is fixed per instance: custom user agent, evaluateJavascript only when the
     * runtime var is true (default false), and hardware acceleration on unless
     * disableHwAccelerationOverlay is set.
     */
    init {
        val userAgentString = NativeUtil.customUserAgent
        val useEvaluateJavascript = RunTimeVarsUtility.getBooleanRunTimeVar("useEvaluateJavaScript", false)
        val toggleState = !RunTimeVarsUtility.getBooleanRunTimeVar("disableHwAccelerationOverlay")
        val tempWebViewConfig = WebViewConfiguration(
                customUserAgent = userAgentString,
                enableEvaluateJs = useEvaluateJavascript,
                hardwareAccelerationEnabled = toggleState
        )
        mWebViewConfiguration = tempWebViewConfig
    }

    /**
     * Builds the PLO injection script and the accessory-hiding script; it must run after the
     * runtime-var refresh in launchJourney so the current class names are used.
     */
    private fun buildHidingScript() {
        var htmlContent = ""
        // JSONObject.quote yields a double-quoted, escaped JS string literal, so the HTML can be
        // embedded in the script without breaking its syntax.
        val quotedContent = JSONObject.quote(ploHtmlContent)
        // Redesigned lobby appends the HTML at the end of the body; otherwise the body is
        // replaced. Both variants wait for DOMContentLoaded while the document is still loading.
        if(NativeUtil.isRedesignLobby()){
            //htmlContent not using innerHtml but insertedHtml
            htmlContent = "console.log(document.readyState); if(document.readyState == 'loading'){ document.addEventListener(\"DOMContentLoaded\", function(event) { "+
                    "console.log('DOMContentLoaded called >> htmlContent = ' + $quotedContent); "+
                    "document.body.insertAdjacentHTML('beforeend',$quotedContent);"+
                    "}); } else {"+
                    "document.body.insertAdjacentHTML('beforeend',$quotedContent);"+
                    "}"
        } else {
            htmlContent = "console.log(document.readyState); if(document.readyState == 'loading'){ document.addEventListener(\"DOMContentLoaded\", function(event) { "+
                    "console.log('DOMContentLoaded called >> htmlContent = ' + $quotedContent); "+
                    "document.body.innerHTML=$quotedContent;"+
                    "}); } else {"+
                    "document.body.innerHTML=$quotedContent;"+
                    "}"
        }
        // Appends rather than assigns, so the inherited postLoginOverlayContent grows with each
        // call on the same instance.
        postLoginOverlayContent += htmlContent
        // Hides the first element with the header class and the first with the footer class, and
        // empties the first title element, once DOMContentLoaded fires.
        hideAccessoriesScript = "javascript:" +
                "document.addEventListener(\"DOMContentLoaded\", function(event) {" +
                "document.getElementsByClassName('$overlayHeader')[0].style.display = 'none';" +
                "document.getElementsByClassName('$overlayFooter')[0].style.display = 'none';" +
                "var temp = document.getElementsByClassName('$overlayBafHeader');" +
                "temp[0].innerHTML='';" +
                "});"
    }

    /**
     * Shared close path for timeouts, back-press failures and a false canGoBack. Only full-screen
     * journeys answer the caller's callback, with result as a nested JSON string, e.g.
     * {"isSuccess":true,"result":"{\"data\":\"x\"}"}.
     */
    private fun closeOverlayWebview() {
        Logger.e(TAG, "closeOverlayWebview :: Method called :: isFullScreenWebpage :: ${isFullScreenWebpage}")
        if(isFullScreenWebpage){
            val callbackFuntion = mExtraCallbackFunction
            val response = JSONObject().apply {
                put("isSuccess", true)
                val result = JSONObject().apply {
                    put("data", mExtraCallbackData)
                }.toString()
                put("result", result)
            }.toString()
            sendMessageToClient(callbackFuntion, response)
        }
        webViewOperationHandler?.closeWebview()
    }

    /**
     * True when IS_FULLSCREEN_OVERLAY_WEBPAGE reads as "true" in any case, or when
     * IS_SPIN_AND_GO_JOURNEY is true. E.g.
     * {"IS_FULLSCREEN_OVERLAY_WEBPAGE":"no","IS_SPIN_AND_GO_JOURNEY":true} gives true.
     */
    private fun extractIfFullScreenOverlay(functionData: JSONObject): Boolean{
        if (functionData.has("IS_FULLSCREEN_OVERLAY_WEBPAGE")) {
            if (functionData.optString("IS_FULLSCREEN_OVERLAY_WEBPAGE").lowercase().toBoolean()) {
                return true
            }
        }

        if (!functionData.optBoolean("IS_SPIN_AND_GO_JOURNEY")) {
            return false
        }

        return true
    }

    /**
     * Defaults to showing the button; any present value other than "true" in any case hides it,
     * e.g. "yes" or "0" give false.
     */
    private fun extractShowCloseButton(functionData: JSONObject): Boolean{
        if (functionData.has("showCloseButton")) {
            if (!functionData.optString("showCloseButton").lowercase().toBoolean()) {
                return false
            }
        }

        return true
    }

    /**
     * Picks the overlay mode: "data" gives a regular overlay, IS_SPIN_AND_GO_JOURNEY leaves the
     * defaults, and anything else gives a PLO overlay. Any parse failure is logged and leaves the
     * fields assigned before it in place.
     */
    private fun fetchOverlayData(functionData: JSONObject){
        try {
            if (functionData.has("data")) {
                mOverlayDataJson = JSONObject(functionData.optString("data"))
                // A missing "overlaySizeData" gives optString "", which JSONObject rejects. That
                // jumps to the catch after mOverlayDataJson is set but before the sizes and URLs
                // are.
                mOverlayResizeDataJson = JSONObject(functionData.optString("overlaySizeData"))
                if (mOverlayDataJson.has("appDrivenOverlayData")) {
                    appDrivenOverlayData = mOverlayDataJson.optString("appDrivenOverlayData")
                }
                if (mOverlayDataJson.has("appDrivenJS")) {
                    appDrivenJS = mOverlayDataJson.optString("appDrivenJS")
                }

                overlayWidth = if(mOverlayResizeDataJson.has("OverlayWidth")) mOverlayResizeDataJson.optInt("OverlayWidth") else 0
                overlayHeight = if(mOverlayResizeDataJson.has("OverlayHeight")) mOverlayResizeDataJson.optInt("OverlayHeight") else 0

                showCloseButton = extractShowCloseButton(mOverlayResizeDataJson)

                // Bundled overlay pages are used whenever NativeUtil.optString yields null for the
                // key.
                preloadUrl = NativeUtil.optString(mOverlayDataJson, "startLoadUrl") ?: "overlay/pageloadstart.html"
                postLoadUrl = NativeUtil.optString(mOverlayDataJson, "finishLoadUrl") ?: "overlay/pageloadfinish.html"
                closeOverlayUrl = NativeUtil.optString(mOverlayDataJson, "CloseUrl") ?: "overlay/overlayclose.html"

            } else if (functionData.has("IS_SPIN_AND_GO_JOURNEY")) {
                Logger.d(TAG, "Spin rummy journey portrait ")
            } else {
                // The flag is set before parsing, so the overlay stays in PLO mode even if
                // fetchPLOOverlayData throws.
                IS_EDO_PLO_OVERLAY = true
                fetchPLOOverlayData(functionData)

            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            Logger.e(TAG, "fetchOverlayData :: Got Exception while parsing Json data :: Exception is ${e}")
        }
    }

    private fun fetchPLOOverlayData(functionData: JSONObject){
        // The sizes arrive as strings; a missing or non-numeric value throws
        // NumberFormatException, which the caller's catch absorbs, leaving the HTML and
        // close-button fields unchanged.
        overlayHeight = functionData.optString("overlayHeight").toInt()
        overlayWidth = functionData.optString("overlayWidth").toInt()
        ploHtmlContent = functionData.optString("ploHtmlContent")
        showCloseButton = extractShowCloseButton(functionData)
        Logger.e(TAG, "fetchPLOOverlayData ::  ploHtmlContent is ${ploHtmlContent}")
        Logger.e(TAG, "showCloseButton ::  showCloseButton is $showCloseButton")
    }

    /**
     * Sends elapsed milliseconds since the client's close start, e.g. ploCloseInitTime 1000 and a
     * current time of 1750 give time_taken 750. Without the key nothing is sent.
     */
    private fun firePLOCloseAnalytics(functionData: JSONObject){
        if(functionData.has("ploCloseInitTime")){
            Logger.d(TAG, "Firing plo Close analytics")
            val timeTaken = functionData.getLong("ploCloseInitTime")
            val payload = JSONObject().apply {
                put("time_taken", (System.currentTimeMillis()-timeTaken))
            }.toString()
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
                    "closed", "plo", "", payload, true))
        }
    }

    /**
     * Undoes showToast and makes the webview visible again; it is called when a BACKGROUND-type
     * URL finishes loading.
     */
    private fun hideToast(){
        Logger.d(TAG, "hideToast")
        mToastObject?.cancel()
        webViewOperationHandler?.setVisibilityToWebview(true)
    }

    /**
     * Posted from onPageStarted and cancelled by onPageFinished, onFinish and onDestroy, so it
     * only fires when a page never finishes within PAGE_LOAD_TIMEOUT.
     */
    private fun onPageTimedOut() {
        closeOverlayWebview()
    }

    /**
     * Add-cash metadata is built from the current webLoadUrl, the device id and the deviceBackFrom
     * label last set by onBackPress.
     */
    private fun sendClickAnalyticsEvents(payloadUrl: String) {
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(NativeUtil.getStringifyJson("clicked", null,
                        null, null, null,
                        payloadUrl, NativeUtil.getAddCashMetadata(webLoadUrl, NativeUtil.getDeviceId(KrakenApplication.getApplicationContext()), deviceBackFrom))))
    }

    private fun sendGameAnalytics(payloadUrl: String) {
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(NativeUtil.newAnalyticsJson(payloadUrl)))
    }

    /**
     * Must run after fetchOverlayData, since it reads the PLO flag set there. Tutorials ignore the
     * given URL's content and only check whether it is blank.
     */
    private fun setupWebViewUrl(webviewUrl: String){
        if(IS_EDO_PLO_OVERLAY){
            webLoadUrl = baseUrl + getPLOSuffixUrl()
        }
        else if (isTutorialWebview) {
            IS_EDO_PLO_OVERLAY = false
            webLoadUrl = if (!webviewUrl.isNullOrBlank()) {
                UrlUtility.getWebUrl() + RunTimeVarsUtility.getStringRunTimeVar("tutorialBaseUrl") + "?start_screen=" + tutorialStart + "&end_screen=" + tutorialEnd + "&loginSource=" + sourceOfInvocation
            } else {
                UrlUtility.getWebUrl() + "/" + RunTimeVarsUtility.getStringRunTimeVar("gameDemoPageAR") + "&soi=" + sourceOfInvocation
            }
        }
        else {
            // A leading slash is removed before joining with baseUrl, e.g. "/promo/a.html" becomes
            // baseUrl + "promo/a.html", while own-host URLs are kept whole.
            var webviewUrlLocal = webviewUrl
            if (webviewUrlLocal.isNotEmpty() && webviewUrlLocal.substring(0, 1) == "/")
                webviewUrlLocal = webviewUrlLocal.substring(1)

            webLoadUrl = if (!isOwnHostUrl(webviewUrlLocal))
                baseUrl + webviewUrlLocal
            else
                webviewUrlLocal
        }
    }

    /**
     * The second parse handles scheme-less input: Uri.parse("promo/a.html").host is null, and
     * parsing "//promo/a.html" gives host "promo", which matches nothing, so the result is false.
     */
    private fun isOwnHostUrl(url: String): Boolean {
        val host = (Uri.parse(url).host ?: Uri.parse("//$url").host)?.lowercase() ?: return false
        if (host == "bralanor.com" || host.endsWith(".bralanor.com") ||
                host == "rummycircle.com" || host.endsWith(".rummycircle.com")) {
            return true
        }
        // Besides the two listed domains and their subdomains, any host whose last two labels are
        // the fixed name and "com" also counts as own.
        val labels = host.split('.')
        return labels.size >= 2 && labels[labels.size - 2] == "my11circle" && labels[labels.size - 1] == "com"
    }

    /**
     * Shown centred while a BACKGROUND-type URL loads; the reference is kept so hideToast can
     * cancel it.
     */
    private fun showToast(){
        Logger.d(TAG, "showToast")
        mToastObject = Toast.makeText(KrakenApplication.getApplicationContext(), "Please wait...", Toast.LENGTH_SHORT)
        mToastObject?.setGravity(Gravity.CENTER_VERTICAL, 0,0)
        mToastObject?.show()
    }

    /**
     * 1. This method receive data for creating Overlay Web Page
     * 2. Bind Overlay Web Page to webview id and URL
     */
    override fun launchJourney(webviewId: String, x: Int, y: Int,
                               width: Int, height: Int, url: String,
                               webviewType: String, clearHistory: Boolean,
                               orientationInfo: String,
                               metaDataJson: JSONObject
    ) {
        // The operation handler is created first because every later step, including
        // createWebView, goes through it.
        webViewOperationHandler = WebviewOperation(webviewId, eventCommInterface)
        isTutorialWebview = metaDataJson.optBoolean("isTutorialWebview")

        /**
         * Required DL Params start
         */
        dlSource = metaDataJson.optString("dl_source_of_invocation")
        sourceOfInvocation = metaDataJson.optString("tutorial_source")
        dlScreenType = metaDataJson.optString("screen_type")
        dlInferredUrl = metaDataJson.optString("inferred_url")
        /**
         * Required DL Params end
         */

        isFullScreenWebpage = extractIfFullScreenOverlay(metaDataJson)
        mExtraCallbackObject = metaDataJson.optString("EXTRA_CALLBACK_OBJECT")
        mExtraCallbackFunction = metaDataJson.optString("EXTRA_CALLBACK_FUNCTION")
        mExtraDirection = metaDataJson.optInt("EXTRA_DIRECTION")
        mExtraCallbackData = metaDataJson.optString("EXTRA_CALLBACK_DATA")

        drawBehindSafeArea = metaDataJson.optBoolean("drawBehindSafeArea")

        useNewCloseButton = metaDataJson.optBoolean("useNewCloseButton")


        /**
         * Push Popup Overlay values
         */
        loadNewOverlayHtmlPLO = metaDataJson.optBoolean("loadNewOverlayHtml")

        // Only a present key is forwarded, so createWebView receives no aspectRatio at all when
        // the metadata omits it.
        aspectRatio = if(metaDataJson.has("aspectRatio")){
            metaDataJson.getDouble("aspectRatio")
        }
        else{
            null
        }
        overlayBackgroundColor = metaDataJson.optString("overlayBackgroundColor", "#00000000")
        ploEntryAnimDuration = metaDataJson.optLong("ploEntryAnimDuration", 1000)
        ploExitAnimDuration = metaDataJson.optLong("ploExitAnimDuration", 550)

        // Full-screen journeys skip parsing, so their PLO flag, URLs and app-driven data keep
        // their field defaults.
        if (!isFullScreenWebpage) {
            Logger.d(TAG, "Not a FullScreen Journey journey, fetching Overlay data")
            fetchOverlayData(metaDataJson)
        }

        Logger.e(TAG,"launchJourney :: isFullScreenWebpage :: $isFullScreenWebpage")
        Logger.e(TAG, "launchJourney :: ShowCloseButton :: $showCloseButton")

        if(RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkHeader").isNotEmpty()){
            overlayHeader = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkHeader")
        }
        if(RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkFooter").isNotEmpty()){
            overlayFooter = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkFooter")
        }
        if(RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkBAFTitle").isNotEmpty()){
            overlayBafHeader = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkBAFTitle")
        }

        // Applied after fetchOverlayData so that full-screen always overrides any parsed size.
        if(isFullScreenWebpage){
            overlayHeight = 100
            overlayWidth = 100
        }

        // The order matters: the URL is built before buildHidingScript and before the trace name,
        // which is derived from webLoadUrl.
        setupWebViewUrl(webviewUrl = url)

        buildHidingScript()

        val perfObj = FirebasePerformance.getInstance()
        val traceLobby = getUrlEndPoint(webLoadUrl)
        // The trace is started in onPageStarted and stopped in onPageFinished.
        mPerformanceTrace = perfObj.newTrace(traceLobby)

        webViewOperationHandler?.createWebView(
                webLoadUrl, x, y,
                overlayHeight, overlayWidth,
                "POPUP",
                JSONObject().apply {
                    // Both close buttons are suppressed for full-screen, whatever the metadata
                    // asked for.
                    put("showCloseButton", showCloseButton && !isFullScreenWebpage)
                    put("isOverlayAnimationRequired", !isFullScreenWebpage)
                    if(IS_EDO_PLO_OVERLAY) {
                        put("isPLOWebview", true)
                        put("ploEntryAnimDuration", ploEntryAnimDuration)
                        put("ploExitAnimDuration", ploExitAnimDuration)
                        put("ploHtmlContent", ploHtmlContent)
                    }

                    put("drawBehindSafeArea", drawBehindSafeArea)
                    put("useNewCloseButton", useNewCloseButton && !isFullScreenWebpage)
                    aspectRatio?.let {
                        put("aspectRatio", it)
                    }
                    put("overlayBackgroundColor", overlayBackgroundColor)

                    // Off-screen loading or the loader view applies only to PLO overlays on the
                    // redesigned lobby; offScreenPLOPortrait is checked first and defaults to
                    // true, so the loader is used only when it is off.
                    if(!NativeUtil.isRedesignLobby()){
                        Logger.d(TAG, "Old calc for overlays")
                        put("useFullOldCalc", true)
                    } else {
                        if(IS_EDO_PLO_OVERLAY){
                            if(RunTimeVarsUtility.getBooleanRunTimeVar("offScreenPLOPortrait", true)){
                                Logger.d(TAG, "Using offScreen load for PLO ")
                                put("offScreenLoad", true)
                                // The field makes onPageStarted return early for this webview, and
                                // the id is registered with NativeUtil.
                                offScreenLoad = true
                                NativeUtil.addOffScreenWebview(webviewId)
                            } else if (RunTimeVarsUtility.getBooleanRunTimeVar("showLoaderPLOPortrait", false)){
                                Logger.d(TAG, "Show loader for PLO ")
                                put("showLoaderView", true) // for plo. show loader view.
                            }
                        }
                    }
                }.toString(),
                clearHistory || isFullScreenWebpage,
                orientationInfo,
                webViewConfiguration = mWebViewConfiguration
        )

        // The generated URL is passed along with the app-driven HTML, which is loaded as UTF-8
        // text/html.
        if (appDrivenOverlayData != null) {
            webViewOperationHandler?.loadDataIntoWebview(webLoadUrl, appDrivenOverlayData ?: "", "text/html", "UTF-8")
        }

    }

    /**
     * Empty
     */
    override fun onActivityResult(webviewId: String, url: String, requestCode: Int,
                                  resultCode: Int, intentDataInJSON: String,
    ){
        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
    }

    /**
     * 1. Check is previous webUrl is valid
     * if url are as below
     * showAddCashPage @ address_form_page
     * showAddCashPage @ thank_you_page
     * showAddCashPage @ choose_amount_page
     * showSecurePayPage.html @ select_payment_mode_page
     * 2. Send click analytics for addCash pages
     * 3. GoBack to check it can go back or not
     */
    override fun onBackPress(webviewId: String) {
        // Back handling is asynchronous: canGoBack only asks, and the answer arrives in
        // onCanGoBack.
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")

        try {
            // count is the number of finished pages. With none yet, a URL containing
            // showSecurePayPage.html gives "select_payment_mode_page"; after a finish,
            // showAddCashPage plus AFTERADDCASHPAGE gives "thank_you_page". Unmatched URLs give
            // "".
            deviceBackFrom = if (count > 0) {
                if (webLoadUrl.contains("showAddCashPage") && webLoadUrl.contains("isfirstDepositor@@@true")) "address_form_page" else if (webLoadUrl.contains("showAddCashPage") && webLoadUrl.contains("AFTERADDCASHPAGE")) "thank_you_page" else ""
            } else {
                if (webLoadUrl.contains("showAddCashPage")) "choose_amount_page" else if (webLoadUrl.contains("showSecurePayPage.html")) "select_payment_mode_page" else ""
            }
            if (NativeUtil.isAddCashURL(webLoadUrl) || webLoadUrl.contains("showSecurePayPage")) {
                sendClickAnalyticsEvents("lobby/addCash/deviceBackButton")
            }
            webViewOperationHandler?.canGoBack()
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "onBackPress :: Issue in Parsing in Overlay Webview Utility :: ${e.message}")
            // Any failure while classifying closes the overlay instead of navigating.
            closeOverlayWebview()
        }
    }

    /**
     * 1. Check if we can go back to previous page
     *    based on return state call webview operation handler
     *    a. GoBackWebview
     *    b. Close InApp Web Browser
     */
    override fun onCanGoBack(webviewId: String, state: Boolean) {
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId :: CanGoBack :: $state")

        // Goes back only when history exists and the current URL does not contain the rgp_url
        // runtime value; otherwise the overlay closes.
        if (state && !webLoadUrl.contains(RunTimeVarsUtility.getStringRunTimeVar("rgp_url"))) {
            webViewOperationHandler?.goBackInWebview()
        }
        else {
            closeOverlayWebview()
        }
    }

    /**
     * Empty
     */
    override fun onCanGoForward(webviewId: String, state: Boolean) {
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")

    }

    override fun onCreate(webviewId: String) {
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")
    }

    override fun onDestroy(webviewId: String, functionData: JSONObject?) {
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        // Pending timeouts are cleared first so a late onPageTimedOut cannot close an overlay that
        // is already destroyed.
        mTimeoutHandler.removeCallbacksAndMessages(null)

        functionData?.let { firePLOCloseAnalytics(it) }

        // The client is told the overlay closed before the PLO return, so every overlay, PLO
        // included, sends this event.
        sendMessageToClient(
                "Native_OverlayClosed",
                JSONObject().apply {
                    put("isSuccess", true)
                    put("result", "")
                }.toString()
        )

        if(IS_EDO_PLO_OVERLAY){
            return
        }

        if (closeOverlayUrl.isNotEmpty()) {
            sendGameAnalytics(closeOverlayUrl)
        }

        // The cleanup below, including removal from utilityWebviewIdMap, runs only for non-PLO
        // overlays.
        EDSUtility.setProcessMessageFlag(true)

        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)

        utilityWebviewIdMap.remove(webviewId)
    }

    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        mTimeoutHandler.removeCallbacksAndMessages(null)

        if (NativeUtil.isAddCashURL(webLoadUrl) || webLoadUrl.contains("showSecurePayPage")) {
            sendClickAnalyticsEvents("lobby/addCash/closeButton")
        }
        if (closeOverlayUrl.isNotEmpty()) {
            sendGameAnalytics(closeOverlayUrl)
        }

        // Unregisters the broadcast receiver here too, because onPause may not come before
        // finishing.
        LocalBroadcastManager.getInstance(KrakenApplication.getApplicationContext()).unregisterReceiver(mBroadcastRecevier)
        if(KrakenApplication.getCurrentActivity()!=null){
            KrakenUnityBridge.unityGameController.stopLoading()
        }

        // Drops this webview's handler from the factory, so later events for this id no longer
        // reach this instance.
        WebviewHandlerFactory.removeManager(webviewId)

    }

    override fun onMaximized(webviewId: String) {
        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")
    }

    override fun onMinimized(webviewId: String) {
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
    }

    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")

        // Stops the trace that onPageStarted began; the stop also happens for PLO pages before
        // they are handed to the base class.
        if (mPerformanceTrace != null) mPerformanceTrace?.stop()

        if(IS_EDO_PLO_OVERLAY){
            super.onPageFinished(webviewId, url)
            return
        }

        // Track deep link guage event on websites launched by deep link
        if (isFirstDeepLinkPage) {
            trackDeepLinkLandingEvent("deepLinking/landedOnIntendedScreen", "view_displayed", null, null)
            isFirstDeepLinkPage = false
        }

        mTimeoutHandler.removeCallbacksAndMessages(null)

        // Tracks the last finished URL for back and close analytics; the count++ after it changes
        // how onBackPress labels pages.
        webLoadUrl = url
        count++
        if (appDrivenJS.isNotEmpty()) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:$appDrivenJS")
        }
        if (postLoadUrl.isNotEmpty()) {
            sendGameAnalytics(postLoadUrl)
        }
        // Only BACKGROUND-type URLs hide the toast, matching the type that showed it on start.
        if (WebViewHelper.getUrlType(url) == URLType.BACKGROUND) {
            hideToast()
        }
    }

    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")
        mPerformanceTrace?.start()
        // isTutorialShown is set on the first start, so later tutorial pages only start the trace
        // and skip the toast, timeout and script work.
        if (isTutorialWebview && isTutorialShown) {
            return
        }

        isTutorialShown = true

        val currentActivity = KrakenApplication.getCurrentActivity()
        // A finishing activity gets no injection or timeout, which avoids closing or posting into
        // a view that is going away.
        if (currentActivity != null && currentActivity.isFinishing) {
            return
        }

        if(IS_EDO_PLO_OVERLAY){
            // Off-screen PLO loads neither reach the base class nor start a timeout.
            if(offScreenLoad){
                // for offScreen, dont let any methods through
                return
            }
            super.onPageStarted(webviewId, url)
            return
        }

        // Injected on every start, because the hiding script waits for DOMContentLoaded of the
        // page now loading.
        webViewOperationHandler?.loadUrlIntoWebview(hideAccessoriesScript)

        if (WebViewHelper.getUrlType(url) == URLType.BACKGROUND) {
            showToast()
        }
        // Only non-PLO pages arm this timeout; onPageFinished removes it.
        mTimeoutHandler.postDelayed({ onPageTimedOut() }, Constants.WebViews.PAGE_LOAD_TIMEOUT)
        if (preloadUrl.isNotEmpty()) {
            sendGameAnalytics(preloadUrl)
        }
    }

    override fun onPause(webviewId: String) {
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")

        // Tutorial pages are muted on pause and unmuted in onResume through their JS object.
        if (isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(false);")
        }
        LocalBroadcastManager.getInstance(KrakenApplication.getApplicationContext()).unregisterReceiver(mBroadcastRecevier)
    }

    override fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String) {
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")
        super.onReceivedError(webviewId, errorCode, description, failingUrl)

        // Unlike closeOverlayWebview, result here is a JSON object rather than a string, and
        // isSuccess is true even though this reports a failure.
        sendMessageToClient(
                "_didFailLoading",
                JSONObject().apply {
                    put("isSuccess", true)
                    val result = JSONObject().apply {
                        put("webviewId", webviewId)
                    }
                    put("result", result)
                }.toString(),
        )

        // Marks the tutorial as shown on error too, so a later start of a tutorial page will skip
        // setup.
        if (isTutorialWebview && isTutorialShown) {
            return
        }
        isTutorialShown = true
    }

    override fun onResponseFromNative(payload: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: Payload is $payload")
    }

    override fun onRestart(webviewId: String) {
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")
    }

    override fun onResume(webviewId: String) {
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")

        if (isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(true);")
        }

        // The matching unregister calls are in onPause and onFinish; only the "NotifierEvent"
        // action is received.
        LocalBroadcastManager.getInstance(KrakenApplication.getApplicationContext()).registerReceiver(mBroadcastRecevier, IntentFilter("NotifierEvent"))
    }

    override fun onWebviewCrashed(webviewId: String, url: String) {
        Logger.e(TAG, "onWebviewCrashed :: WebviewId is :: $webviewId :: Crashing url is :: $url")
        CrashlyticsUtility.logError("Overlay Webview Crashed for url :: $url")
        CrashlyticsUtility.logException(Exception("Overlay Webview :: onRenderProcessGone :: Stopping WebView for Url :: $url"))

        sendMessageToClient(
            "onWebviewCrash",
            JSONObject().apply {
                put("isSuccess", true)
                val result = JSONObject().apply {
                    put("webviewId", webviewId)
                }
                put("result", result)
            }.toString(),
        )

    }

    /**
     * Back clicks do nothing here; back handling goes through onBackPress.
     */
    override fun sendBackButtonEvent(webview: PGWebView) {
        Logger.e(TAG, "sendBackButtonEvent :: Clicked")
    }

    /**
     * Must be called before the webview is created so that eventCommInterface and webviewId are
     * set for launchJourney and sendMessageToClient.
     */
    override fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface){
        eventCommInterface = commInterface
        this.webviewId = webviewId

        val jsiList = ArrayList<JsInterfaceHolder>()
        // Two JS names are registered for this webview, each with its own JsInterfaceHandler
        // around this instance.
        jsiList.add(JsInterfaceHolder("Android", JsInterfaceHandler(this)))
        jsiList.add(JsInterfaceHolder("InteractiveDemo", JsInterfaceHandler(this)))

        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId, jsiList)
    }

    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
        // Secure-pay subresource URLs update webLoadUrl early, so back-press and close analytics
        // see the payment page before it finishes.
        if (url.contains("showSecurePayPage")) {
            webLoadUrl = url
        }
        // An IGNORE URL closes the overlay whether it is seen as a request here or as navigation
        // in shouldOverrideUrlLoading.
        if (WebViewHelper.getUrlType(url).shouldRemoveAccessories) {
            webViewOperationHandler?.loadUrlIntoWebview(hideAccessoriesScript)
        }
        if (WebViewHelper.getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }
    }

    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId :: Url is $url")

        Logger.e(TAG, "shouldOverrideUrlLoading :: Url type is :: ${WebViewHelper.getUrlType(url)}")
        // Closing is the only action; every other URL type is left to the webview's default
        // loading.
        if (WebViewHelper.getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }
    }

}
