/*
 * Owns one overlay WebView and its lifetime, keeping it in the static PGWebViewHolder.webView that
 * OverlayWebViewClient also reads. loadWebview stores the id and escaped PLO HTML. On the main
 * thread it then creates the view, applies the configuration, attaches the client and JS
 * interfaces, and loads the base URL. destroy tears the view down, clears the shared reference and
 * sends an analytics event followed by CLOSED.
 */
package com.bralanor.pgwebview.webviewHost

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.webkit.WebChromeClient
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayWebviewEvent
import com.bralanor.pgwebview.controller.OverlayWebviewController2
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.AnalyticsFormatType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.bralanor.pgwebview.util.WebviewUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * hostController receives every event sent by this host and its client.
 */
class PloWebviewHost(val hostController: OverlayWebviewController2, private val mContext: Context) {
    internal val tag = PloWebviewHost::class.java.name
    /**
     * Empty until loadWebview sets it; setupWebView looks up JS interfaces by it, so it must be
     * assigned first.
     */
    internal var webviewId = ""
    /**
     * Set before the first load, then replaced by the URL of each finished page.
     */
    internal var baseUrl:String? = null
    // True until the PLO HTML has been injected into the loaded base page
    internal var ploPending = true
    var htmlContent : String = ""
        private set
    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others in this scope.
     */
    internal var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun destroy() {
        Log.d(tag, "Destroy webview instance")
        scope.launch(Dispatchers.Main){
            // A second call, for example from both a load error and a crash, only logs here.
            if (PGWebViewHolder.webView == null) {
                Log.d(tag, "Already destroyed")
                return@launch
            }

            PGWebViewHolder.webView?.stopLoading()
            PGWebViewHolder.webView?.loadUrl("about:blank")
            PGWebViewHolder.webView?.destroy()

            // Clearing it makes the client's null checks skip injection and overlay launch after
            // teardown.
            PGWebViewHolder.webView = null

            Log.d(tag, "Webview destroyed")

            // The events are sent on the IO dispatcher: analytics first, then CLOSED.
            withContext(Dispatchers.IO) {
                val analyticsPayload = buildAnalyticsPayload()
                hostController.sendWebviewEvent(
                    OverlayWebviewEvent(
                        webviewId, WebviewEventType.ANALYTICS_EVENT, JSONObject().apply {
                            put("webviewId", webviewId)
                            put("url", baseUrl)
                            put("analyticsPayload", analyticsPayload)
                        })
                )
                hostController.sendWebviewEvent(OverlayWebviewEvent(webviewId, WebviewEventType.CLOSED))
            }
        }
    }

    fun loadWebview(id: String, urlToLoad: String, config: WebViewConfiguration?, ploHtmlContent: String) {
        this.webviewId = id
        // The content is spliced into a single-quoted JavaScript string, so newlines are removed
        // and backslashes and quotes escaped, e.g. <div class="a"> becomes <div class=\"a\">.
        htmlContent = ploHtmlContent.replace("\\", "\\\\").replace("\r", "").replace("\n","")
            .replace("\"", "\\\"").replace("'", "\\'")
        // View creation and setup run on the main thread. baseUrl is set before loadUrl so
        // shouldInterceptRequest can match the base request.
        scope.launch(Dispatchers.Main) {
            PGWebViewHolder.webView = PGWebView(mContext)
            // A null config falls back to a default WebViewConfiguration.
            PGWebViewHolder.webView?.setupWebviewConfiguration(config?: WebViewConfiguration())
            setupWebView()
            baseUrl = urlToLoad
            Log.d(tag, "Load webview base url : $baseUrl")
            webView?.loadUrl(urlToLoad)
        }
    }

    private fun setupWebView() {
        val webViewClient = OverlayWebViewClient(this)

        // A null list adds no interfaces.
        WebviewRequestEventHandler.getJsInterfaceList(webviewId)?.forEach {
            webView?.addJavascriptInterface(
                it.jsClass,
                it.jsName
            )
        }

        webView?.webViewClient = webViewClient
        webView?.webChromeClient = WebChromeClient()
    }

    /**
     * Builds a shown event for plo whose extra data is is_shown set to false.
     */
    private fun buildAnalyticsPayload(): String {
        val additionalData = JSONObject()
        additionalData.put("is_shown", false)
        val jsonPayload = additionalData.toString()
        return WebviewUtil.buildAnalyticsPayload("shown", "plo", jsonPayload, AnalyticsFormatType.TAXONOMY_CLICKSTREAM)
    }

    /**
     * One view is shared by every host instance, and each loadWebview call replaces the reference.
     */
    companion object PGWebViewHolder {
        @SuppressLint("StaticFieldLeak")
        var webView: PGWebView? = null
    }

}
