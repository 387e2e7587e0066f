/*
 * Shows a Ludo game page, loaded from index.html under the app's files directory, inside a
 * WebView, and relays events between that page and the React Native layer. onCreate configures the
 * WebView and registers a LudoWebInterface under the name LudoInterface so page script can call
 * back in. It then builds the launch URL from the "data" intent extra and stored preferences. Page
 * callbacks arrive through onAppLaunched and onExitCode. The first hides the splash image and
 * acknowledges the launch; the second forwards the exit to React Native and returns to RNActivity.
 * Lifecycle changes and back presses are posted to the page as Native_ prefixed messages, guarded
 * by isWebViewValid, and a dead renderer is reported, torn down and handed back to the React
 * Native intent with a crash flag.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.google.gson.Gson
import java.net.URLEncoder
import org.json.JSONObject

class LudoWebViewActvity : AppCompatActivity(), LudoCommunicateEventInterface {
    lateinit var webView: WebView
    /**
     * Becomes true once the page reports LUDO_APP_LAUNCH; while it is false, load errors are sent
     * to Crashlytics, and it is reset when the activity finishes.
     */
    private var isGameTableLoaded = false
    /**
     * True from onCreate until the render process is gone; isWebViewValid refuses script calls
     * while it is false, so a dead WebView is not touched.
     */
    private var isWebviewAvailable = false
    /**
     * Built with this activity as its argument when the activity is constructed; the same instance
     * is shared with LudoWebInterface and the crash handler.
     */
    private val sendBIEventUseCase: SendBIEventUseCase = SendBIEventUseCaseImpl(this)

    /**
     * Parses the "data" extra again for each value and loads the assembled URL. A missing extra
     * becomes the text "null", and any absent key throws JSONException, so the launcher must
     * supply dockerId, currentTemplate, activeroomid and gtconfig.
     */
    @SuppressLint("HardwareIds")
    private fun launchGameTable() {
        Logger.d(TAG,JSONObject(intent.getStringExtra("data").toString()).optString("dockerId"))
        var dockerId = JSONObject(intent.getStringExtra("data").toString()).getString("dockerId")
        var currentTemplate = JSONObject(intent.getStringExtra("data").toString()).getString("currentTemplate")
        var activeRoomId = JSONObject(intent.getStringExtra("data").toString()).getString("activeroomid")
        val gtConfig = JSONObject(intent.getStringExtra("data").toString()).getString("gtconfig")
        val isCrashRelaunch = intent.getBooleanExtra("IS_CRASH_RELAUNCH",false)

        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val stb = StringBuffer()
        stb.append("file:///")
        stb.append(filesDir)
        stb.append("/ludo")
        stb.append("/build/index.html#/")
        // Each value is URL-encoded as UTF-8 so JSON text such as gtconfig stays one parameter. A
        // missing state becomes an empty geoLocation, false becomes "&isCrashRelaunch=false", and
        // version 3 gives "&interfaceVersion=3".
        val query =
            stb.append("?ssId=" + URLEncoder.encode(PreferenceManager.getInstance().getSSID(), "UTF-8"))
                .append(
                    "&userId=" + URLEncoder.encode(
                        "" + PreferenceManager.getInstance().getUserId(),
                        "UTF-8"
                    )
                )
                .append("&dockerId=" + URLEncoder.encode(dockerId, "UTF-8"))
                .append("&channelId=" + URLEncoder.encode(LUDO_CHANNEL_ID.toString(), "UTF-8"))
                .append("&currentTemplate=" + URLEncoder.encode(currentTemplate, "UTF-8"))
                .append("&activeroomid=" + URLEncoder.encode(activeRoomId, "UTF-8"))
                .append("&gtconfig=" + URLEncoder.encode(gtConfig, "UTF-8"))
                .append("&geoLocation=" + URLEncoder.encode(PreferenceManager.getInstance().getCurrentState() ?: "", "UTF-8"))
                .append("&isCrashRelaunch=" + URLEncoder.encode(isCrashRelaunch.toString(), "UTF-8"))
                .append("&interfaceVersion=" + URLEncoder.encode(""+ LUDO_WEB_INTERFACE_VERSION, "UTF-8"))

        val url = query.toString()
        Logger.d(TAG, url)
        webView.loadUrl(url)
    }

    /**
     * Runs on the main thread after onAppLaunched posts it; it marks the table loaded so later
     * load errors are no longer logged, hides the splash and acknowledges with
     * Native_LUDO_APP_LAUNCH_RECEIVED.
     */
    private fun handleAppLaunched() {
        isGameTableLoaded = true
        toggleSplashImage(false)
        postNativeEvents("LUDO_APP_LAUNCH_RECEIVED")
    }
    /**
     * Posts {"key":"Native_<eventName>","payload":{"message":""}} through window.postMessage, so
     * "onPause" arrives as Native_onPause. Nothing is sent when isWebViewValid fails, for example
     * after the renderer is gone or while the activity is finishing.
     */
    private fun postNativeEvents(eventName: String) {
        val eventObj = JSONObject()
        eventObj.put("key", "Native_$eventName")
        val payload = JSONObject()
        payload.put("message", "")
        eventObj.put("payload", payload)

        if (isWebViewValid(webView)) {
            webView.evaluateJavascript(
                "window.postMessage(" + eventObj + ",'*')"
            ) { }
        }
    }
    /**
     * The lookup may return null, in which case nothing changes.
     */
    private fun toggleSplashImage(visibility: Boolean) {
        val splashImg = findViewById<ImageView?>(R.id.splashImg)
        splashImg?.visibility = if(visibility) View.VISIBLE else View.GONE
    }

    /**
     * Returns true only when the WebView exists, its renderer has not gone, it is attached to a
     * window and any Activity context is neither finishing nor destroyed.
     */
    fun isWebViewValid(webView: WebView?): Boolean {
        if (webView == null) {
            return false
        }
        if(!isWebviewAvailable) return false
        if (!webView.isAttachedToWindow) {
            return false
        }

        // Check if the context is still valid (particularly for Activity contexts)
        val context = webView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return false
            }
        }
        return true
    }

    /**
     * Reached from LudoWebInterface.communicate, which WebView calls off the main thread, so the
     * UI work is posted to the main looper.
     */
    override fun onAppLaunched(key: String, payload: String){
        Logger.d(TAG, "Ludo GameTable launch flow -->  onAppLaunched" + payload)
        Handler(Looper.getMainLooper()).post { handleAppLaunched() }
    }

    /**
     * Does not call super, so the back key never closes the activity by itself; the page receives
     * Native_onBackPressed and can answer with an exit code.
     */
    override fun onBackPressed() {
        postNativeEvents("onBackPressed")
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ludo_web_view_actvity)
        // Exposes this instance through a static application field; onNewIntent sets it again.
        KrakenApplication.ludoGTWebView = this

        toggleSplashImage(true)

        webView = findViewById<WebView>(R.id.web)
        // Must be true before postNativeEvents can reach the page.
        isWebviewAvailable = true
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.allowFileAccessFromFileURLs = true
        webView.settings.allowUniversalAccessFromFileURLs = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The universal-access setter is called a second time through reflection; getMethod throws
        // NoSuchMethodException if the settings class lacks it, which would end onCreate.
        val universalAccessSetter =
            webView.settings.javaClass.getMethod(
                "setAllowUniversalAccessFromFileURLs",
                Boolean::class.javaPrimitiveType
            )
        universalAccessSetter.invoke(webView.settings, true)
        webView.settings.setDatabasePath(applicationContext.filesDir.absolutePath + "/databases")
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // Load errors are only logged before LUDO_APP_LAUNCH, so failures after the table has
        // loaded are not reported.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                if(!isGameTableLoaded){
                    CrashlyticsUtility.logError("Error while loading Game table ::: onReceivedError :::: $error")
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                if(!isGameTableLoaded){
                    CrashlyticsUtility.logError("Error while loading Game table ::: onReceivedHttpError :::: $errorResponse")
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The base implementation cancels the request, so a resource with a certificate
                // error is not loaded.
                super.onReceivedSslError(view, handler, error)
                if(!isGameTableLoaded){
                    CrashlyticsUtility.logError("Error while loading Game table ::: onReceivedSslError :::: $error")
                }
            }

            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {

                // Cleared first so that no postNativeEvents call reaches the WebView during
                // teardown.
                isWebviewAvailable = false
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // If the Android version is lower than Oreo, we can't get any details
                    // or handle the crash
                    return false
                }

                // Check if the rendering process crashed or was killed
                if (detail?.didCrash() == true) {
                    // The rendering process crashed
                    Logger.e(TAG, "The WebView rendering process crashed.")
                } else {
                    // The rendering process was killed by the system
                    Logger.e(TAG, "The WebView rendering process was killed by the system.")
                }

                CrashlyticsUtility.logException(Exception(" RenderProcessGone: Ludo Webview crashed unexpectedly :: Is Process Crash :: ${detail?.didCrash()}"))

                // Sends a ludo_webview_crash BI event whose str3 holds templateId, ssId and
                // isProcessCrash. Here currentTemplate must be a JSON object and ssId must be
                // present, or getJSONObject or getString throws.
                intent.getStringExtra("data")?.let {
                    val event = JSONObject()
                    val dataObj = JSONObject()
                    val jsonStr = JSONObject(it)

                    val ssId = jsonStr.getString("ssId")

                    val currentTemplateJson = jsonStr.getJSONObject("currentTemplate")
                    val templateId = currentTemplateJson?.getString("templateId")

                    dataObj.put("templateId", templateId)
                    dataObj.put("ssId", ssId)
                    dataObj.put("isProcessCrash", detail?.didCrash())

                    event.put("str3", dataObj)
                    val currentEvent = event.toString()
                    sendBIEventUseCase.sendEvent("ludo_webview_crash", currentEvent)
                }

                // Removes and destroys the dead WebView, brings the React Native activity forward
                // with HAS_CRASHED_LUDO_WEBVIEW and the original data as dataForLudo, then
                // finishes this activity.
                view?.let {webView: WebView? ->

                    // Proper cleanup of the WebView
                    val parent = webView!!.parent
                    if (parent != null) {
                        try {
                            (parent as ViewGroup).removeView(webView)
                            webView.destroy()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    val communicateIntent = DynamicFeatureCommunicator.getRNIntent()

                    communicateIntent.putExtra("HAS_CRASHED_LUDO_WEBVIEW", true)
                    communicateIntent.putExtra("dataForLudo",intent.getStringExtra("data"))

                    // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance forward instead
                    // of stacking a new one.
                    communicateIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    Logger.e(TAG, ""+communicateIntent.extras.toString()+communicateIntent.toString())

                    this@LudoWebViewActvity.startActivity(communicateIntent)
                    finish()
                    isGameTableLoaded = false
                    Logger.e(TAG, "finish")
                }

                // Return true if the crash was handled and the app shouldn't crash
                return true
            }
        }
        // Registered before launchGameTable loads the page so the script finds LudoInterface on
        // its first run; this activity serves as both context and callback.
        webView.addJavascriptInterface(LudoWebInterface(this, this, sendBIEventUseCase), "LudoInterface")

        launchGameTable()
    }

    /**
     * Detaches the WebView before destroying it. After a renderer crash the view has already been
     * removed, so parent is null and the block is skipped.
     */
    override fun onDestroy() {
        if (webView != null) {
            val parent = webView.parent
            if (parent != null) {
                try {
                    (parent as ViewGroup).removeView(webView)
                    webView.destroy()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Forwards the exit key and payload to React Native as NativeToJSHandlerLudo. It then finishes
     * this activity and brings RNActivity forward with the same flags as the crash path.
     */
    override fun onExitCode(key: String, payload: String) {
        val transfer = NativeToJSHandlerModel()
        transfer.key = key
        transfer.payload = payload
        Logger.d(TAG, "onExitCode NativeToJSHandlerLudo LUDO_EXIT_CODE")
        val transformedString = Gson().toJson(transfer)
        RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerLudo", transformedString)
        finish()
        isGameTableLoaded = false
        val communicateIntent = Intent(this, RNActivity::class.java)
        communicateIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(communicateIntent)
        Logger.d(TAG, "back to parent lobby flow -->  onExitCode" + payload)
    }

    /**
     * A new launch delivered to the existing instance registers it again as the application's Ludo
     * activity; the new intent is not stored, so intent still returns the first one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        KrakenApplication.ludoGTWebView = this
    }
    /**
     * Lifecycle changes reach the page as Native_onPause and Native_onResume.
     */
    override fun onPause() {
        super.onPause()
        postNativeEvents("onPause")
    }
    override fun onResume() {
        super.onResume()
        postNativeEvents("onResume")
    }

    companion object {
        val TAG: String = LudoWebViewActvity::class.java.simpleName
        /**
         * Sent as channelId in the launch URL.
         */
        const val LUDO_CHANNEL_ID = 6003
        val activeTables = HashSet<Long>()
    }

}
