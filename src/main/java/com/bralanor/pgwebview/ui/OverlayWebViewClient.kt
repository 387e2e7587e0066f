/*
 * Tracks the overlay WebView's load lifecycle and reports each stage through the activity's
 * sendWebviewEvent as an OverlayWebviewEvent tagged with its webviewId. The client's only state of
 * its own is the loadHtml flag; it reads and writes the activity's url, isFirstLoad and
 * webviewLoadError fields, so the activity owns the shared state. Page start clears the error
 * flag, an error sets it, and page finish records the new url, configures the UI once, injects a
 * DOMContentLoaded listener and shows the overlay. Request interception runs off the UI thread and
 * posts its work back with runOnUiThread, while mail and phone links leave the WebView through
 * intents.
 */
package com.bralanor.pgwebview.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayWebviewEvent
import com.bralanor.pgwebview.enums.AnalyticsFormatType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.util.WebviewUtil

import java.util.Locale

import org.json.JSONObject

internal class OverlayWebViewClient(val activity: OverlayWebviewActivity) : WebViewClient() {
    // Set when the page's own URL is intercepted; the next intercepted request injects the DOMContentLoaded listener
    private var loadHtml = false

    /**
     * When the loader view is enabled, it first sends a to_plo_shown analytics event whose
     * timeDiff is the loader's lifetime in milliseconds, for example a loader started at 1000 and
     * finished at 3500 gives 2500.
     */
    override fun onPageFinished(view: WebView, interceptURL: String) {
        if (activity.showLoaderView) {
            Log.d(activity.TAG, "Loader view : page finished $interceptURL")
            val timeDiff = JSONObject().put("timeDiff",
                                            System.currentTimeMillis() - activity.loaderStartTimeStamp)
                    .toString()
            val analyticsPayload =
                    WebviewUtil.buildAnalyticsPayload("to_plo_shown", "loader_background", timeDiff,
                                                      AnalyticsFormatType.TAXONOMY_CLICKSTREAM)
            activity.sendWebviewEvent(OverlayWebviewEvent(activity.webviewId,
                                                          WebviewEventType.ANALYTICS_EVENT,
                                                          org.json.JSONObject()
                                                                  .put("webviewId",
                                                                       activity.webviewId)
                                                                  .put("url",
                                                                       activity.url)
                                                                  .put("analyticsPayload",
                                                                       analyticsPayload)))
        }
        // Captured before the overwrite so the history check below can compare the old URL with
        // the new one.
        val previousUrl = activity.url
        activity.url = interceptURL
        // The url is still updated for a closing activity, but no UI work is done on it.
        if (activity.isFinishing) {
            return
        }
        super.onPageFinished(view, interceptURL)
        // configureWebviewUI runs only on the first finished page, and clearing the flag keeps
        // later navigations from reconfiguring the UI.
        if (activity.isFirstLoad) {
            activity.configureWebviewUI()
            activity.isFirstLoad = false
        }
        if (!activity.isBackGroundTransparent) {
            view.setBackgroundColor(Color.WHITE)
        } else {
            view.setBackgroundColor(Color.TRANSPARENT)
        }
        try {
            // Registers a listener that calls Android.documentLoaded when the page's
            // DOMContentLoaded event fires, which needs an Android object exposed to the page.
            activity.webview.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) { Android.documentLoaded();});")

            if (interceptURL.lowercase(Locale.getDefault())
                        .contains(previousUrl ?: "")) {
                view.clearHistory()
            }

            activity.sendWebviewEvent(OverlayWebviewEvent(activity.webviewId,
                                                          WebviewEventType.LOADED,
                                                          JSONObject().put("webviewId",
                                                                           activity.webviewId)
                                                                  .put("url",
                                                                       activity.url)))
            // Reached only if the injection and the event send did not throw; an exception leaves
            // the overlay views at their previous visibility and is only printed.
            activity.overlay.visibility = View.VISIBLE
            activity.innerOverlayRelativeLayout.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets webviewLoadError on each new load so an error from an earlier page does not carry
     * over.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.sendWebviewEvent(OverlayWebviewEvent(activity.webviewId,
                                                      WebviewEventType.STARTED_LOADING,
                                                      JSONObject().put("webviewId",
                                                                       activity.webviewId)
                                                              .put("url", url),
                                                      null,
                                                      true))
        activity.webviewLoadError = false
    }

    /**
     * Flags the load as failed and forces a white background whatever isBackGroundTransparent
     * says, then reports the error code, description and failing URL.
     */
    override fun onReceivedError(view: WebView,
                                 errorCode: Int,
                                 description: String,
                                 failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        activity.webviewLoadError = true
        view.setBackgroundColor(Color.WHITE)
        activity.sendWebviewEvent(OverlayWebviewEvent(activity.webviewId,
                                                      WebviewEventType.LOADERROR,
                                                      JSONObject().put("errorCode", errorCode)
                                                              .put("description", description)
                                                              .put("failingUrl", failingUrl)))
    }


    /**
     * Returning true tells the framework the app handled the renderer's death, so the app process
     * is not killed; the dead WebView cannot be reused, so it is detached from its parent and the
     * overlay is closed.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
        Log.e(activity.TAG,
              "onRenderProcessGone ::  Stopping WebView crash :: Webview Id is :: " + activity.webviewId + " :: Crash Details are :: " + detail.rendererPriorityAtExit())
        activity.sendWebviewEvent(OverlayWebviewEvent(activity.webviewId,
                                                      WebviewEventType.WEBVIEW_CRASH,
                                                      org.json.JSONObject()
                                                              .put("webviewId", activity.webviewId)
                                                              .put("url", activity.url),
                                                      null,
                                                      false))
        if (view != null) {
            val parent = view.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(view)
            }
        }
        activity.closeOverlay()
        return true
    }

    /**
     * Called on a WebView background thread, so each WebView call is posted to the UI thread.
     * loadHtml is read before it is set, so the request whose URL equals activity.url does not
     * fire the event itself; the next request does, for example the page URL and then its first
     * stylesheet.
     */
    override fun shouldInterceptRequest(view: WebView,
                                        webResourceRequest: WebResourceRequest): WebResourceResponse? {
        Log.i("interceptURL", webResourceRequest.url.toString())
        // While removeMandateMobileHeader is non-empty, every intercepted request posts another
        // load of that URL.
        if (activity.removeMandateMobileHeader.length > 0) {
            activity.runOnUiThread { loadPlainHtml(view) }
        }
        if (loadHtml) {
            loadHtml = false
            activity.runOnUiThread { sendInterceptRequestEvent(view) }
        }
        val requestURL = webResourceRequest.url.toString()
        if (requestURL == activity.url) {
            loadHtml = true
        }

        // Delegating to super lets the WebView fetch the resource itself, so this method only
        // observes requests.
        return super.shouldInterceptRequest(view, webResourceRequest)
    }

    private fun loadPlainHtml(view: WebView) {
        view.loadUrl(activity.removeMandateMobileHeader)
    }

    /**
     * Injects the same DOMContentLoaded listener as onPageFinished and reports the given WebView's
     * URL; any failure becomes an EXCEPTION event instead of propagating.
     */
    private fun sendInterceptRequestEvent(webview: WebView) {
        try {
            activity.webview.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {Android.documentLoaded();});")
            activity.sendWebviewEvent(OverlayWebviewEvent(activity.webviewId,
                                                          WebviewEventType.SHOULD_INTERCEPT_REQUEST,
                                                          JSONObject().put("webviewId",
                                                                           activity.webviewId)
                                                                  .put("url", webview.url),
                                                          null,
                                                          true))
        } catch (e: Exception) {
            e.printStackTrace()
            activity.sendWebviewEvent(OverlayWebviewEvent(activity.webviewId,
                                                          WebviewEventType.EXCEPTION,
                                                          JSONObject().put("errorCode",
                                                                           "WEBVIEW_URL_ERROR_CODE")
                                                                  .put("errorMsg",
                                                                       "PGWebview Exception - Error while loading the Url."),
                                                          null,
                                                          false))
        }
    }

    /**
     * mailto and tel links are matched by substring anywhere in the URL and handed to an email
     * chooser or a view intent, and returning true stops the WebView from loading them. Other
     * URLs, and links whose handling throws, fall through to the SHOULD_OVERRIDE_URL event and to
     * super, which lets the WebView load them.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        try {
            val requestUrl = request?.url?.toString()
            if (requestUrl != null && requestUrl.contains("mailto:")) {
                val uri = Uri.parse(requestUrl)
                val sendIntent = Intent(Intent.ACTION_SENDTO)
                sendIntent.data = uri
                view.stopLoading()
                activity.startActivity(Intent.createChooser(sendIntent, "Send email"))
                return true
            } else if (requestUrl != null && requestUrl.contains("tel:")) {
                val sendIntent = Intent(Intent.ACTION_DIAL)
                sendIntent.data = Uri.parse(requestUrl)
                view.stopLoading()
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl)))
                return true
            }
        } catch (e: Exception) {
            Log.e(activity.TAG, "shouldOverrideUrlLoading :: Got crash :: Crash")
            e.printStackTrace()
        }
        activity.sendWebviewEvent(OverlayWebviewEvent(activity.webviewId,
                                                      WebviewEventType.SHOULD_OVERRIDE_URL,
                                                      JSONObject().put("webviewId",
                                                                       activity.webviewId)
                                                              .put("url", request?.url),
                                                      null,
                                                      true))
        return super.shouldOverrideUrlLoading(view, request)
    }
}
