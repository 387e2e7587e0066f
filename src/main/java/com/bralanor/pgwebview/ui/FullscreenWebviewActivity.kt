/*
 * Hosts one full-screen web page that is driven over the default EventBus. onCreate reads the
 * launch extras and an optional JSON configuration and builds the webview with the interfaces
 * registered for its id. It then registers for requests and posts CREATED and ON_CREATE before
 * loading the url. Requests carrying a different id are ignored, so several instances can share
 * the bus. Page progress, lifecycle callbacks and back presses all go out through
 * sendWebviewEvent, and onDestroy stops listening before its final events.
 */
package com.bralanor.pgwebview.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenReqEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenWebviewEvent
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.bralanor.pgwebview.util.WebviewUtil
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The FULLSCREEN webview screen FullscreenWebviewController starts: one PGWebView filling the
 * screen. It reads the create extras (id, url, isBackGroundTransparent, orientation,
 * webviewResponse, webviewConfig, metadata), attaches the JS interfaces registered for its id,
 * answers each FullscreenReqEvent for its id, and posts its load and lifecycle events, FINISH
 * last, as FullscreenWebviewEvent.
 */
class FullscreenWebviewActivity : AppCompatActivity() {

    private val TAG = "FullscreenWebview"
    lateinit var webview: PGWebView
    private lateinit var loader: ProgressBar
    /**
     * Empty until onCreate reads the "id" extra; onRequest compares every request's id with this
     * value.
     */
    var webviewId: String = ""
    var url: String = ""
    var isBackGroundTransparent: Boolean = false
    private var metadata: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras at all, every field keeps its default and the orientation is left
        // unchanged.
        intent.extras?.let {
            webviewId = it.getString("id") ?: ""
            url = it.getString("url") ?: ""
            isBackGroundTransparent = it.getBoolean("isBackGroundTransparent", false)
            metadata = it.getString("metadata")
            // Any value other than "landscape", including a missing one, gives portrait.
            requestedOrientation = if (it.getString("orientation") == "landscape")
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A missing extra makes Gson return null and malformed JSON throws; both cases fall back
        // to a default WebViewConfiguration.
        val config = try {
            Gson().fromJson(intent.getStringExtra("webviewConfig"), WebViewConfiguration::class.java)
        } catch (e: Exception) {
            null
        } ?: WebViewConfiguration()

        webview = PGWebView(this)
        webview.settings.javaScriptEnabled = config.javaScriptEnabled
        webview.settings.domStorageEnabled = config.domStorageEnabled
        webview.setBackgroundColor(if (isBackGroundTransparent) Color.TRANSPARENT else Color.WHITE)
        webview.webViewClient = FullscreenWebViewClient()
        // The interfaces are attached before loadUrl so the first page already sees them. When
        // none are registered for this id, nothing is added.
        WebviewRequestEventHandler.getJsInterfaceList(webviewId)?.forEach {
            webview.addJavascriptInterface(it.jsClass, it.jsName)
        }
        loader = ProgressBar(this).apply { visibility = View.GONE }
        setContentView(FrameLayout(this).apply {
            addView(webview, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The loader is added after the webview, so the centred spinner draws on top of it. It
            // stays hidden until a SHOWLOADER request.
            addView(loader, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = android.view.Gravity.CENTER
            })
        })
        // Registration happens before the first event is posted and before any page loads, so
        // requests sent in reply to CREATED already reach onRequest.
        EventBus.getDefault().register(this)
        sendWebviewEvent(WebviewEventType.CREATED, JSONObject().put("url", url).put("metadata", metadata))
        sendWebviewEvent(WebviewEventType.ON_CREATE, JSONObject().put("webviewId", webviewId).put("url", url))
        // With an empty url nothing loads until a request supplies content, for example LOADURL or
        // LOADHTML.
        if (url.isNotEmpty()) webview.loadUrl(url)
    }

    private inner class FullscreenWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, pageUrl: String?, favicon: Bitmap?) {
            super.onPageStarted(view, pageUrl, favicon)
            sendWebviewEvent(WebviewEventType.STARTED_LOADING, JSONObject().put("url", pageUrl))
        }

        override fun onPageFinished(view: WebView?, pageUrl: String?) {
            super.onPageFinished(view, pageUrl)
            sendWebviewEvent(WebviewEventType.LOADED, JSONObject().put("url", pageUrl))
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Only main-frame failures are reported, so a missing image or script inside the page
            // posts no LOADERROR. This is the one event sent with isSuccess false.
            if (request?.isForMainFrame == true) {
                sendWebviewEvent(WebviewEventType.LOADERROR, JSONObject().put("url", request.url.toString())
                    .put("errorMsg", error?.description?.toString()), false)
            }
        }
    }

    fun sendWebviewEvent(eventType: WebviewEventType, json: JSONObject? = null, isSuccess: Boolean = true) {
        // Every event carries this screen's id so listeners can tell instances apart.
        EventBus.getDefault().post(FullscreenWebviewEvent(webviewId, eventType, json, isSuccess))
    }

    /**
     * MAIN thread delivery keeps every WebView call below on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequest(event: FullscreenReqEvent) {
        if (event.id != webviewId) return
        Log.d(TAG, "onRequest $event")
        val payload = event.payload
        when (event.webReqEventType) {
            WebReqEventType.CLOSE -> finish()
            // optString returns "" for a missing key, so a request without "url" loads an empty
            // url.
            WebReqEventType.LOADURL -> webview.loadUrl(payload?.optString("url") ?: "")
            // The callback receives the script's value as JSON text, which is forwarded as
            // RESPONSE_FOR_UNITY. For example, the script "1+1" yields "2".
            WebReqEventType.EXECUTESCRIPT -> webview.evaluateJavascript(payload?.optString("script") ?: "") { result ->
                sendWebviewEvent(WebviewEventType.RESPONSE_FOR_UNITY, JSONObject().put("message", result))
            }
            WebReqEventType.LOADDATA -> webview.loadDataWithBaseURL(payload?.optString("baseUrl"), payload?.optString("data") ?: "",
                payload?.optString("mimeType"), payload?.optString("encoding"), null)
            WebReqEventType.LOADHTML -> webview.loadDataWithBaseURL(payload?.optString("baseUrl"), payload?.optString("html") ?: "",
                "text/html", "UTF-8", null)
            WebReqEventType.LOADFILE -> webview.loadUrl("file://" + (payload?.optString("filePath") ?: ""))
            WebReqEventType.STOPLOADING -> webview.stopLoading()
            WebReqEventType.RELOAD -> webview.reload()
            // When there is no history to go back to, the request does nothing; GOFORWARD behaves
            // the same way.
            WebReqEventType.GOBACK -> if (webview.canGoBack()) webview.goBack()
            WebReqEventType.GOFORWARD -> if (webview.canGoForward()) webview.goForward()
            // The "resId" value is parsed as a colour string such as "#80FF0000". A value that
            // cannot be parsed is logged and the colour stays as it was.
            WebReqEventType.SETBACKGROUNDCOLOR -> payload?.optString("resId")?.let {
                try {
                    webview.setBackgroundColor(Color.parseColor(it))
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "setBackgroundColor :: ${e.message}")
                }
            }
            // optInt gives 0 for a missing or non-numeric "resId".
            WebReqEventType.SETBACKGROUNDRESOURCE -> payload?.optInt("resId")?.let { webview.setBackgroundResource(it) }
            WebReqEventType.SHOWLOADER -> loader.visibility = View.VISIBLE
            WebReqEventType.HIDELOADER -> loader.visibility = View.GONE
            else -> Log.d(TAG, "onRequest :: ${event.webReqEventType} not handled by the fullscreen webview")
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume and pause is reported with the launch url, not the page currently shown; the
        // same holds for ON_ACTIVITY_RESULT.
        sendWebviewEvent(WebviewEventType.ON_RESUME, JSONObject().put("webviewId", webviewId).put("url", url))
    }

    override fun onPause() {
        super.onPause()
        sendWebviewEvent(WebviewEventType.ON_PAUSE, JSONObject().put("webviewId", webviewId).put("url", url))
    }

    /** A screen this page opened for a result (a payment app, a checkout) hands it back to the page's owner. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result's extras are sent as JSON, or as null when the result has no intent or no
        // extras.
        sendWebviewEvent(WebviewEventType.ON_ACTIVITY_RESULT, JSONObject().put("webviewId", webviewId).put("url", url)
            .put("requestCode", requestCode).put("resultCode", resultCode)
            .put("intentDataInJSON", data?.extras?.let { WebviewUtil.bundleToJson(it) }))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Posted on every back press, before the screen decides whether to step back in history or
        // close.
        sendWebviewEvent(WebviewEventType.ON_BACK_PRESSED, JSONObject().put("webviewId", webviewId))
        if (webview.canGoBack()) webview.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Unregistered first so that no request reaches a webview that is about to be destroyed.
        // CLOSED is always posted before FINISH.
        EventBus.getDefault().unregister(this)
        sendWebviewEvent(WebviewEventType.CLOSED, JSONObject().put("webviewId", webviewId))
        sendWebviewEvent(WebviewEventType.FINISH, JSONObject().put("webviewId", webviewId))
        // The webview is destroyed only after the final events are posted and before the activity
        // itself is torn down.
        webview.destroy()
        super.onDestroy()
    }
}
