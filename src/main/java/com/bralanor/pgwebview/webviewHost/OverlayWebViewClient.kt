/*
 * Reports a WebView's load lifecycle to the host's controller as OverlayWebviewEvent messages, and
 * uses that lifecycle to drive the PLO overlay. When a page finishes, onPageFinished injects the
 * host's escaped htmlContent, guarded by host.ploPending. Only after that script has run does it
 * ask the controller to launch the overlay activity. shouldInterceptRequest arms pendingIntercept
 * on the base URL request and installs a DOMContentLoaded hook on the request after it. Load
 * errors and renderer crashes end in host.destroy(), except that a crash while the overlay is
 * started closes it through the controller; every method works on the host's fields and the static
 * PloWebviewHost.webView, which destroy() clears.
 */
package com.bralanor.pgwebview.webviewHost

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bralanor.pgwebview.communication.external.eventbus.events.CloseWebViewRequest
import com.bralanor.pgwebview.communication.external.eventbus.events.CloseWebviewPGEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayWebviewEvent
import com.bralanor.pgwebview.enums.WebviewEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Each instance is bound to one host in setupWebView; pendingIntercept is the only state the
 * client keeps itself.
 */
class OverlayWebViewClient(private val host: PloWebviewHost): WebViewClient() {
    // Set when the base URL request is seen; the next intercepted request installs the DOMContentLoaded hook
    private var pendingIntercept = false

    /**
     * Runs for every finished load, not only the base page; ploPending limits the HTML injection
     * to one scheduling per host.
     */
    override fun onPageFinished(view: WebView, interceptURL: String) {
        // Overwrites baseUrl with the finished URL, which shouldInterceptRequest compares against
        // and which crash and analytics events report.
        host.baseUrl = interceptURL
        super.onPageFinished(view, interceptURL)
        // Keeps the page transparent for the overlay; onReceivedError switches it to white
        // instead.
        view.setBackgroundColor(Color.TRANSPARENT)
        try {
            host.hostController.sendWebviewEvent(OverlayWebviewEvent(host.webviewId, WebviewEventType.LOADED, JSONObject().apply {
                put("webviewId", host.webviewId)
                put("url", host.baseUrl)
            }))

            if (host.ploPending) {
                Log.d(host.tag, "PLO base container loaded, load plo HTML content")

                if (PloWebviewHost.webView == null) {
                    Log.d(host.tag, "Webview was destroyed for PLO")
                    // Returns without clearing ploPending, so nothing is injected and no overlay
                    // is launched.
                    return
                }
                var jscript = ""
                // The content sits inside single-quoted JS strings, which is why loadWebview
                // escapes quotes and backslashes and strips line breaks. If the document is still
                // parsing, insertion waits for DOMContentLoaded; otherwise it happens at once. In
                // both cases it is appended at the end of body.
                jscript += "console.log(document.readyState); if(document.readyState == 'loading'){ document.addEventListener(\"DOMContentLoaded\", function(event) { console.log('DOMContentLoaded called >> htmlContent = ${host.htmlContent}'); "
                jscript += "document.body.insertAdjacentHTML('beforeend','${host.htmlContent}');"
                jscript += "}); } else {"
                jscript += "document.body.insertAdjacentHTML('beforeend','${host.htmlContent}');"
                jscript += "}"
                Log.d(host.tag, "new PLO html : ${host.htmlContent}")

                // evaluateJavascript must be called on the main thread.
                host.scope.launch(Dispatchers.Main) {
                    view.evaluateJavascript(jscript) {
                        Log.d(host.tag, "Done loading html with result $it")
                        // The callback can arrive after destroy() has nulled the shared view, so
                        // the overlay activity is launched only while the view still exists.
                        if (PloWebviewHost.webView != null) {
                            Log.d(host.tag, "webview alive")
                            host.hostController.launchOverlayActivity()
                        } else {
                            Log.d(host.tag, "Webview killed")
                        }
                    }
                }
                // Cleared right after scheduling and before the script has run, so another
                // onPageFinished arriving in between schedules no second injection.
                host.ploPending = false
            }
        } catch (exception: Exception) {
            // If the exception is thrown before ploPending is cleared, the next finished load
            // tries the injection again.
            exception.printStackTrace()
        }
    }

    /**
     * Reported as recordable, unlike the crash and exception events.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        host.hostController.sendWebviewEvent(
            OverlayWebviewEvent(host.webviewId, WebviewEventType.STARTED_LOADING, JSONObject().apply {
                put("webviewId", host.webviewId)
                put("url", url)
            }, isRecordable = true)
        )
    }

    /**
     * Reports the failure with its code, description and failing URL.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        view.setBackgroundColor(Color.WHITE)

        val jsonData = JSONObject()
        jsonData.put("errorCode", errorCode)
        jsonData.put("description", description)
        jsonData.put("failingUrl", failingUrl)
        host.hostController.sendWebviewEvent(
            OverlayWebviewEvent(
                host.webviewId,
                WebviewEventType.LOADERROR,
                jsonData
            )
        )

        // Before the overlay has started, the failed WebView is torn down; once it has started,
        // only the event is sent and the view is left in place.
        if (!host.hostController.getOverlayStarted().get()) {
            Log.d(host.tag, "onReceivedError :: failing url: $failingUrl")
            host.destroy()
        }
    }

    /**
     * Returning true tells the system the renderer loss was handled, so the app process is not
     * killed. The crashed view cannot be used again, so it is detached and then closed or
     * destroyed.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
        Log.e(host.tag, "onRenderProcessGone :: " + " Stopping WebView crash ::" + " Webview" + " Id is :: ${host.webviewId}" + " :: Crash Details are :: ${detail.rendererPriorityAtExit()}")
        host.hostController.sendWebviewEvent(
            OverlayWebviewEvent(
                host.webviewId,
                WebviewEventType.WEBVIEW_CRASH,
                JSONObject().apply {
                    put("webviewId", host.webviewId)
                    put("url", host.baseUrl)
                },
                isRecordable = false
            )
        )
        view?.let {
            // Detach the crashed view from its parent
            (it.parent as? ViewGroup)?.removeView(it)
        }
        // A started overlay is closed through the controller with a CLOSE request for this
        // webviewId; otherwise the host destroys the view directly.
        if (host.hostController.getOverlayStarted().get()) {
            Log.d(host.tag, "onRenderProcessGone :: Attached to overlay , closing overlay")
            host.hostController.handleClose(CloseWebviewPGEvent(CloseWebViewRequest(host.webviewId, "CLOSE")))
        } else {
            Log.d(host.tag, "onRenderProcessGone :: destroy unattached webview ")
            host.destroy()
        }

        return true
    }

    /**
     * WebView calls this off the main thread, hence the launch on Dispatchers.Main. The flag is
     * tested before the base URL check, so the base request only arms it and the next request
     * fires the hook. Example: the base page is requested, then style.css; the hook is installed
     * while style.css is being requested.
     */
    override fun shouldInterceptRequest(view: WebView, webResourceRequest: WebResourceRequest): WebResourceResponse? {
        Log.i("interceptURL", webResourceRequest.url.toString())
        if (pendingIntercept) {
            pendingIntercept = false
            host.scope.launch(Dispatchers.Main) {
                try {
                    // The listener calls Android.documentLoaded, which resolves only if a JS
                    // interface named Android was registered in setupWebView.
                    PloWebviewHost.webView?.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {Android.documentLoaded();});")
                    host.hostController.sendWebviewEvent(
                        OverlayWebviewEvent(
                            host.webviewId,
                            WebviewEventType.SHOULD_INTERCEPT_REQUEST,
                            JSONObject().apply {
                                put("webviewId", host.webviewId)
                                put("url", view.url)
                            },
                            isRecordable = true
                        )
                    )
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    val errData = JSONObject()
                    errData.put("errorCode", "WEBVIEW_URL_ERROR_CODE")
                    errData.put("errorMsg", "PGWebview Exception - Error while loading the Url.")
                    host.hostController.sendWebviewEvent(OverlayWebviewEvent(host.webviewId, WebviewEventType.EXCEPTION, errData, isRecordable = false))
                }
            }
        }
        if (webResourceRequest.url.toString() == host.baseUrl) {
            pendingIntercept = true
        }
        // Always returns the default response, so requests load normally and this method only
        // observes them.
        return super.shouldInterceptRequest(view, webResourceRequest)
    }

    /**
     * Only reports the navigation; the default decision lets the WebView load the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        host.hostController.sendWebviewEvent(
            OverlayWebviewEvent(
                host.webviewId,
                WebviewEventType.SHOULD_OVERRIDE_URL,
                JSONObject().apply {
                    put("webviewId", host.webviewId)
                    // With a null request the url key is left out, because org.json's put drops
                    // null values.
                    put("url", request?.url)
                },
                isRecordable = true
            )
        )
        return super.shouldOverrideUrlLoading(view, request)
    }
}
