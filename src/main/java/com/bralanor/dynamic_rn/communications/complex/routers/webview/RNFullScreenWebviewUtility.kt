/*
 * Runs one full-screen webview journey for the RN layer and handles that webview's callbacks.
 * launchJourney resolves the URL, picks an orientation, builds element-hiding JavaScript from the
 * runtime "MRChandling" rules, and has a WebviewOperation create the webview. The webview's events
 * then arrive as the public on* methods: onPageStarted injects the hiding script on the UI thread,
 * the URL callbacks close the webview on ignored patterns, and onActivityResult forwards payment
 * results. webViewOperationHandler is shared by all of them and exists only after launchJourney,
 * so earlier calls through it do nothing.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.webview

import android.net.Uri
import android.webkit.CookieManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.commUtil.PaymentEventEmitUtil
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.enums.Screen
import com.bralanor.coregame.common.model.enums.ScreenType
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.MrcHandling
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import org.json.JSONObject

/**
 * A Screen whose screenType is fixed to NEW_GEO_TUTORIAL; each instance holds the state of one
 * journey.
 */
public class RNFullScreenWebviewUtility  : Screen
{

    private val TAG:String = "FullScreenJourney"

    // Prefix that setupWebViewUrl adds to URLs not on the known hosts.
    public var baseUrl : String = UrlUtility.getMy11circleUrl()
    // launchJourney hands this to the WebviewOperation it creates, so setupCommInterface must run
    // first; a later change does not reach an existing handler.
    var eventCommInterface: ComplexLayerCommInterface? = null

    var webviewId : String = ""

    // Passed unchanged to createWebView on every launch.
    public var mCustomWebviewResponse: CustomWebviewResponse = CustomWebviewResponse(
    false,
    "",
    mutableMapOf()
    )
    // Fourteen flags, all false, plus the custom user agent; passed unchanged to createWebView.
    public var mWebViewConfiguration : WebViewConfiguration =  WebViewConfiguration(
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
            NativeUtil.customUserAgent
    )
    // Taken from the launch metadata and cleared in onFinish; in this class it is only logged.
    private var downtime: Boolean = false
    // Script injected for the current page: rebuilt in onPageStarted, and re-sent as it stands by
    // loadHidingScript.
    var jScript = ""
    var webLoadUrl =   ""
    // Global part of the hiding script from the "*" rule; buildHidingScript appends to it and
    // never clears it.
    var hideHtmlScript=  ""
    // URL fragment to element-removal script, for rules without a CTA; onPageStarted adds every
    // script whose key the page URL contains.
    var hidingScriptMap = HashMap<String, String>()
    var ctaMap =  HashMap<String, String?>()
    // Null until launchJourney, so every ?. call before that is skipped.
    var webViewOperationHandler: WebviewOperation? = null

    override val screenType: ScreenType
        get() = ScreenType.NEW_GEO_TUTORIAL



    public fun getUrlType(url : String): URLType {
        if(url.length == 0) return URLType.INVALID

        for(temp in getIgnoredURLPatternList()){
            if(temp.length > 0 && url.indexOf(temp,0,false) > 0) {
                return URLType.IGNORE
            }
        }
        for(temp in getBackgroundURLPatternList()){
            if(temp.length > 0 && url.indexOf(temp,0,false) > 0) {
                return URLType.BACKGROUND
            }
        }
        for(temp in getRCURLPatternList()) {
            if (temp.length > 0 && url.indexOf(temp, 0, false) > 0) {
                return URLType.RC
            }
        }
        return URLType.NORMAL
    }

    private fun closeOverlay(){
        closeWebview()
    }


    private var count = 0;



    // webviewId is not read here, and createWebView always gets "FULLSCREEN". setupWebViewUrl must
    // run before createWebView because it fills webLoadUrl, which is what gets loaded.
    public fun launchJourney(webviewId: String,
                             x: Int = 0,
                             y: Int = 0,
                             width: Int = 100,
                             height: Int = 100,
                             url: String,
                             webviewType: String = "FULLSCREEN",
                             canOverride: Boolean,
                             orientationInfo : String,
                             metaDataJson:JSONObject){

        webViewOperationHandler = WebviewOperation(webviewId,eventCommInterface)
        // optBoolean yields false when "down_time" is absent or not a boolean.
        downtime = metaDataJson.optBoolean("down_time")
        Logger.e(TAG, "launchJourney :: Downtime is :: $downtime")
        setupWebViewUrl(url)
        // Session cookies are cleared before forgot-password or registration pages load.
        if(url.indexOf("forgot",0,false) > 0 || url.indexOf("register",0,false) > 0){
            var cookieMngr = CookieManager.getInstance();
            cookieMngr.removeSessionCookie();
        }
        buildHidingScript(url)

        // Reset-password URLs come first: portrait on MEC flavors, otherwise landscape. Next,
        // add-cash URLs are portrait. Otherwise the page is portrait if the caller asked for it,
        // if the URL contains "kyc", or if the query has orientation=portrait in any case.
        // Example: ".../profile?orientation=PORTRAIT" opens portrait.
        val orientation = if (NativeUtil.isResetPasswordUrl(url)){
            if(FlavorManager.isAnyMECFlavor() ) "portrait" else "landscape"
        }else{
            if(NativeUtil.isAddCashURL(url)){
                "portrait"
            }else if(orientationInfo == "portrait" || url.contains("kyc") || getOrientationFromQueryParams(url).equals("portrait",true)){
                "portrait"
            }else{
                "landscape"
            }
        }
        webViewOperationHandler?.createWebView(webLoadUrl, x, y, width, height, "FULLSCREEN", "", canOverride,orientation,mCustomWebviewResponse,mWebViewConfiguration)
        Logger.i(TAG, "launchJourney :: Loading Url is :: $webLoadUrl")
    }

    public fun shouldOverrideUrlLoading(webviewId: String,url: String){
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId")
        // Counts override calls; an IGNORE URL closes the webview through the handler, without the
        // exit-animation JSON that closeWebview sends.
        count++
        if(getUrlType(url) ==  URLType.IGNORE){
            webViewOperationHandler?.closeWebview()
        }
    }
    public fun shouldInterceptRequest(webviewId: String,url: String){
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
        if(getUrlType(url) ==  URLType.IGNORE){
            webViewOperationHandler?.closeWebview()
        }
    }

    public fun onPageFinished(webviewId: String, url: String){
        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")

    }
    public fun onPageStarted(webviewId: String, url: String){
        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")
        // When online, the script starts from the global part and adds each matching rule's
        // script, so a page matching two keys gets both. When offline, no script is injected and
        // handling moves to NativeUtil.
        if(ConnectionStatusReceiver.isNetworkConnected()){
            jScript = hideHtmlScript;
            hidingScriptMap.iterator().forEach { script ->
                if(url.contains(script.key,false)){
                    jScript += script.value
                }
            }
            val runnable = Runnable {
                try {
                    webViewOperationHandler?.loadUrlIntoWebview("javascript:$jScript")
                    Logger.e(TAG, "onPageStarted :: Loading Hiding Script :: Script is $jScript")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "BaseWebUtilityOnPageStarted :: $e")
                    CrashlyticsUtility.logException(e)
                }
            }
            // WebView calls have to run on the UI thread; if no webview activity exists, the
            // runnable is dropped.
            KrakenApplication.getWebviewActivity()?.runOnUiThread(runnable)
        }else{
            NativeUtil.handleDisconnection(url,webViewOperationHandler)
        }
    }
    public fun onActivityResult(webviewId: String,url: String,requestCode : Int,responseCode: Int, intentDataInJSON: String){
        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
        // Code 101 is sent on with the label "Phonepe" and 112 with "Razorpay"; other codes are
        // ignored. Malformed JSON throws JSONException, which nothing here catches.
        when(requestCode) {
            101 -> {
                val responseJson = JSONObject(intentDataInJSON)
                PaymentEventEmitUtil.broadcastPaymentResponse(responseJson, "Phonepe")
                Logger.i(TAG, "onActivityResult :: UPI response :: $responseJson")
            }
            112 -> {
                val responseJson = JSONObject(intentDataInJSON)
                PaymentEventEmitUtil.broadcastPaymentResponse(responseJson, "Razorpay")
                Logger.i(TAG, "onActivityResult :: UPI response :: $responseJson")
            }
            else -> {}
        }
    }

    public fun onCreate(webviewId: String){
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")
    }
    public fun onResume(webviewId: String){
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")
    }
    public fun onRestart(webviewId: String){
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")
        // Re-injects the last page's script. If the WhatsApp flag is set, the webview goes back
        // one page and the flag is cleared, so this happens once per launch of WhatsApp.
        loadHidingScript()
        var isWhatsAppLaunched = RunTimeVarsUtility.getBooleanRunTimeVar("isWhatsAppLaunched")
        if(isWhatsAppLaunched){
            webViewOperationHandler?.goBackInWebview()
            KrakenApplication.updateRuntimeVar("isWhatsAppLaunched", false)
        }
    }
    public fun onPause(webviewId: String){
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")
    }

    public fun onBackPress(webviewId: String){
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")
    }

    public fun onFinish(webviewId: String){
        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        this.downtime = false
    }
    public fun onDestroy(webviewId: String){
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        // Destroying the screen also closes the webview, through the same path as closeOverlay.
        closeWebview()
    }

    public fun onMinimized(webviewId: String){
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
    }
    public fun onMaximized(webviewId: String){
        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")
    }


    public  fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String){
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")
    }
    public  fun onCanGoBack(webviewId: String, canGoBack: Boolean){
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId")
    }
    public  fun onCanGoForward(webviewId: String, canGoForward: Boolean){
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")
    }


    // Must be called before launchJourney so the handler gets the interface.
    public fun setupCommInterface(webviewId: String,commInterface: ComplexLayerCommInterface){
        this.eventCommInterface = commInterface
        this.webviewId = webviewId
    }

    companion object {
        /**
         * Shared by every instance; a plain HashMap with no synchronization.
         */
        val utilityWebviewIdMap = HashMap<String, RNFullScreenWebviewUtility>()
    }

    // Closes without an exit animation; does nothing if no journey was launched.
    private fun closeWebview() {
        webViewOperationHandler?.let {
            var webviewCloseJson = JSONObject()
            webviewCloseJson.put("isExitAnimationRequired",false)
            webviewCloseJson.put("exitAnimationResource",0)
            it.closeWebview(webviewCloseJson.toString());
        }
    }

    // Relative URLs are resolved against baseUrl; known hosts are loaded as they are.
    private fun setupWebViewUrl(url: String) {
        var webViewUrl : String = url
        if (url.length > 0) {
            val firstChar = url.substring(0,1)

            if(firstChar == "/"){
                webViewUrl = url.substring(1)
            }
        }
        if(!webViewUrl.contains("sportsapp")
                && !webViewUrl.contains("playhub.example")
                && !webViewUrl.contains("cardhub.example")){
            webViewUrl = baseUrl + webViewUrl
        }
        webLoadUrl = webViewUrl
        if (webLoadUrl.contains("?")) {
            webLoadUrl += "&multipleWebViewEnable=true"
        } else {
            webLoadUrl += "?multipleWebViewEnable=true"
        }
    }

    // URLs matching these are typed BACKGROUND unless an ignore pattern matched first.
    private fun getBackgroundURLPatternList() : Array<String>{
        return arrayOf("earnings.html","baf.html?redirect=false")
    }


    private fun getRCURLPatternList() : Array<String>{
        return arrayOf("cardhub.example")
    }

    private fun getOrientationFromQueryParams(url: String): String {
        var orientation = ""
        Uri.parse(url).run {
            // Nullable, as the SDK declares it: a missing parameter reads "null", not an exception.
            val value: String? = getQueryParameter("orientation")
            orientation = value.toString()
        }
        return orientation
    }

    private fun getIgnoredURLPatternList(): Array<String> {

        return arrayOf("player/lobby.html")
    }

    fun onResponseFromNative(pgEvent: PGEvent){
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        when(pgEvent.eventData.name){

        }
    }

    // Entries without a CTA become element-removal scripts; the "*" entry applies to every page.
    private fun buildHidingScript(url: String) {
        // The cast checks only that the value is a List; a wrong element type fails inside
        // forEach, still within this try, and is logged instead of thrown.
        try {
            var htmlActions = KrakenApplication.getRuntimeVars();
            if(htmlActions["MRChandling"] == null)
                return;
            var mrcHandling = htmlActions["MRChandling"] as List<MrcHandling>;

            mrcHandling.forEach {
                // Only an empty cta makes a hiding rule; a later rule for the same URL replaces an
                // earlier one in either map.
                if(it.cta == ""){
                    hidingScriptMap.put(it.url,createJScript(it))
                }else{
                    ctaMap.put(it.url, it.cta)
                }
            }


            // Unless the URL contains "rcspa", the "*" script is wrapped to run on
            // DOMContentLoaded; rcspa pages get it inline.
            if(hidingScriptMap.containsKey("*")){

                if(!url.contains("rcspa",false)) {
                    hideHtmlScript += "document.addEventListener(\"DOMContentLoaded\", function(event) {"
                }
                hideHtmlScript += "${hidingScriptMap["*"]}"
                if(!url.contains("rcspa",false)) {
                    hideHtmlScript += "});"
                }

            }

            Logger.i(TAG, "buildHidingScript :: The hidding Script is :: $hideHtmlScript")
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            Logger.e(TAG, "buildHidingScript :: Error in building HTMLHiding Script :: $e")
        }
    }

    // Sends whatever jScript holds; before any onPageStarted that is empty, so "javascript:" alone
    // is loaded.
    fun loadHidingScript(){
        val runnable = Runnable {
            try {
                webViewOperationHandler?.loadUrlIntoWebview("javascript:$jScript")
                Logger.e(TAG, "loadHidingScript :: Loading Hiding Script :: Script is $jScript")
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(TAG, "loadHidingScript :: $e")
                CrashlyticsUtility.logException(e)
            }
        }
        KrakenApplication.getWebviewActivity()?.runOnUiThread(runnable)
    }

    // Each id and class gets its own try/catch, so one missing element does not stop the rest. A
    // class removes only the first element with it. Example: ids ["a"] and classes ["b"] give two
    // statements, one removing #a and one removing the first .b.
    private fun createJScript(it: MrcHandling): String {
        var jScript = ""
        it.ids.forEach {
            jScript += """try{var elem = document.getElementById('$it');elem.parentElement.removeChild(elem);}catch(e){console.log(e);} """
        }
        it.classes.forEach {
            jScript += """try{var elem = document.getElementsByClassName('$it')[0];elem.parentElement.removeChild(elem);}catch(e){console.log(e);}"""
        }
        return jScript
    }

}
