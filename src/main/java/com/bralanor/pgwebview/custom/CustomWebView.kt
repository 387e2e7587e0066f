/*
 * Wraps a PGWebView that a host drives by id. The constructor applies a WebViewConfiguration and
 * installs PageClient. Page loads, load errors, renderer crashes, touches and finished animations
 * each become a WindowWebviewEvent tagged with webviewId and handed to commInterface through
 * dispatchEvent. PageClient can serve bundled assets in place of network resources, handles every
 * navigation request itself and forwards URLs in the configured interface scheme as messages.
 * Position and size are set by rewriting FrameLayout margins, either through applyLayout or, while
 * dragging, directly, so the view is expected to sit inside a FrameLayout.
 */
package com.bralanor.pgwebview.custom

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.bralanor.pgwebview.communication.internal.eventbus.event.WindowWebviewEvent
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.bralanor.pgwebview.util.WebviewUtil
import java.io.IOException
import java.net.URI
import org.json.JSONObject

@SuppressLint("SetJavaScriptEnabled")
class CustomWebView(var hostActivity: Activity, private val webviewId: String, config: WebViewConfiguration, var commInterface:
WebviewCommunicator,
                    var customWebviewResponse:CustomWebviewResponse?) :PGWebView(hostActivity)  {
    /**
     * Scheme whose URLs are reported to the host instead of loaded; starts empty and is replaced
     * through setJavascriptInterfaceScheme.
     */
    private var javascriptInterfaceScheme: String
    /**
     * Horizontal distance between the finger and the view's left margin, recorded on ACTION_DOWN
     * so ACTION_MOVE keeps that same distance while dragging.
     */
    private var dragOffset = 0
    /**
     * True from ACTION_DOWN until the first ACTION_MOVE, so ACTION_UP reports a click only for a
     * press without movement.
     */
    private var clicked = false

    init {
        configure(config)
         // Runs after configure, so zoom support ends up off whatever configuration.setSupportZoom
         // held; setScalesPageToFit can turn it back on later.
         settings.setSupportZoom(false)
        webViewClient = PageClient()
        webChromeClient = WebChromeClient()
        configureHardwareAcceleration(config)
        this.javascriptInterfaceScheme = ""
    }


    inner class PageClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Reports LOADED with the finished URL so the host knows which page of which webview
            // is ready.
            Log.e(LOG_TAG, "Loaded webview id $webviewId")
            dispatchEvent(WindowWebviewEvent(webviewId, WebviewEventType.LOADED, JSONObject().apply {
                put("webviewId", this@CustomWebView.webviewId)
                put("url", url)
            }))
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Forwards the raw error code, description and failing URL to the host as LOADERROR
            // without changing what the WebView displays.
            dispatchEvent(WindowWebviewEvent(webviewId, WebviewEventType.LOADERROR, JSONObject().apply {
                put("errorCode", errorCode)
                put("description", description)
                put("failingUrl", failingUrl)
            }))
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
            Log.e(LOG_TAG, "onRenderProcessGone ::  Stopping WebView crash :: Webview Id is ::" +
                    " $webviewId :: Crash Details are :: ${detail.rendererPriorityAtExit()}")
            // The crashed view is passed along with the event so the host can tell which instance
            // died.
            dispatchEvent(WindowWebviewEvent(webviewId, WebviewEventType.WEBVIEW_CRASH, JSONObject().apply {
                put("webviewId", this@CustomWebView.webviewId)
                put("url", this@CustomWebView.url)
            }, view))
            // A WebView whose renderer is gone cannot be used again, so it is detached from its
            // parent before returning.
            if (view != null) {
                if (view.parent != null) {
                    if (view.parent is ViewGroup){
                        (view.parent as ViewGroup).removeView(view)
                    }
                }
            }
            // Returning true tells the system the crash was handled, so the app process is not
            // killed along with the renderer.
            return true
        }

        // Serves bundled "tutorial" assets in place of the requested resources when an override is configured
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Interception is active only when an override response is configured and the
                // activity is not finishing; otherwise null lets the WebView fetch the resource
                // normally.
                if (customWebviewResponse!=null&&customWebviewResponse!!.webViewResponseOverrideRequired && !hostActivity.isFinishing) {
                    val assets = hostActivity.assets
                    try {
                        val url = request!!.url.path!!
                        // Icon requests such as a favicon are never served from assets and load
                        // normally.
                        if(url.endsWith(".ico"))
                            return null
                        // The request path is appended to the asset folder name, e.g. path
                        // "/img/a.png" opens asset "tutorial/img/a.png".
                        val inputStream = assets.open("tutorial$url")
                        inputStream?.let {
                            // The MIME type comes from the last path segment only, e.g. "a.png"
                            // for "/img/a.png".
                            val uri = url.substring(url.lastIndexOf("/") + 1)
                            return WebResourceResponse(WebviewUtil.getMimeType(uri), "UTF-8", inputStream)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // A missing asset throws IOException here, and the request falls back to
                        // the default handling, which loads it normally.
                        return super.shouldInterceptRequest(view, request)
                    }
                    return super.shouldInterceptRequest(view, request)
                }
            return null
        }

        /**
         * Every path through this method returns true, so the WebView never loads a navigation by
         * itself; it is either handed to another app, reported to the host or dropped.
         */
        override fun shouldOverrideUrlLoading(view: WebView, webResourceRequest: WebResourceRequest): Boolean {
            super.shouldOverrideUrlLoading(view, webResourceRequest)

            try {
                val url = webResourceRequest.url.toString()
                // Email links open a chooser for an ACTION_SENDTO intent instead of loading in the
                // page.
                if (url != null && (url.startsWith("mailto:"))) {
                    val mailTo = Uri.parse(url)
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.data = mailTo

                    view.stopLoading()
                    view.context.startActivity(Intent.createChooser(emailIntent, "Send email"))
                    return true
                } else if (url != null && url.startsWith("tel:")) {
                    val telephone = Intent(Intent.ACTION_DIAL)
                    telephone.data = Uri.parse(url)

                    view.stopLoading()

                    val callIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view.context.startActivity(callIntent)

                    return true
                }

            }catch (e:Exception){
                // Failures such as no app being able to handle the intent are only logged, and the
                // URL then goes on to the scheme check below.
                Log.e(LOG_TAG, "shouldOverrideUrlLoading :: Got crash :: Crash")
                e.printStackTrace()
            }

            val url : URI
            try {
                url = URI.create(webResourceRequest.url.toString())

                var isJavascriptInterfaceScheme = false

                if (url!=null) {
                    val scheme = url.scheme
                    if (scheme == javascriptInterfaceScheme) {
                        isJavascriptInterfaceScheme = true
                    }
                }

                // When the requested URL's scheme matches the configured interface scheme, that
                // URL is forwarded as "message" instead of being loaded.
                if (isJavascriptInterfaceScheme) {
                    // The message carries the full requested URL, while "url" carries the page
                    // currently shown in the view.
                    dispatchEvent(WindowWebviewEvent(webviewId, WebviewEventType.RESPONSE_FOR_UNITY, JSONObject().apply {
                        put("webviewId", webviewId)
                        put("url", view.url)
                        put("message", webResourceRequest.url.toString())
                    }))
                }

            } catch (e: Exception) {
                Log.d(LOG_TAG, "Failed to create URI from url")
                // URLs that java.net.URI cannot parse are dropped instead of loaded.
                return true
            }
            return true
        }
    }

    /**
     * Stores the interface scheme, with null stored as an empty string. Only the
     * "notification-dialog" scheme attaches the drag listener, and a later call with another
     * scheme does not detach it.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setJavascriptInterfaceScheme(javascriptInterfaceScheme: String?) {

        this.javascriptInterfaceScheme = javascriptInterfaceScheme ?: ""
        if(this.javascriptInterfaceScheme == "notification-dialog") {
            Log.i(LOG_TAG, "Adding touch listener for notification dialog")
            setOnTouchListener { view, motionEvent ->
                setOnTouch(view, motionEvent)
            }
        }
    }

    /**
     * Makes the view draggable sideways and reports touches to the host. The result is false, so
     * the WebView still gets the touch for its own handling. Raw screen coordinates are used, so
     * the drag follows the finger across the whole screen.
     */
    fun setOnTouch(view: View, motionEvent: MotionEvent):Boolean{

        val X = motionEvent.rawX.toInt()
        val Y = motionEvent.rawY.toInt()
        val parent= (view.parent as? ViewGroup)
        Log.i(LOG_TAG, "View: $view Parent: $parent")
        when (motionEvent.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // The cast assumes FrameLayout parameters, which applyLayout sets. For example, a
                // press at X=300 with leftMargin 100 gives dragOffset 200.
                val lParams = view.layoutParams as FrameLayout.LayoutParams
                dragOffset = X - lParams.leftMargin

                Log.i(LOG_TAG, "View ACTION_DOWN ")
                dispatchEvent(
                    WindowWebviewEvent(webviewId, WebviewEventType.ON_TOUCH, JSONObject().apply {
                        put("webviewId", webviewId)
                        put("isPressed", true)
                        put("isClicked", false)
                        put("motionEventType", "ACTION_DOWN")
                    })
                )

                clicked = true

            }
            MotionEvent.ACTION_UP -> {
                Log.i(LOG_TAG, "View ACTION_UP")
                dispatchEvent(
                    WindowWebviewEvent(webviewId, WebviewEventType.ON_TOUCH, JSONObject().apply {
                        put("webviewId", webviewId)
                        put("isPressed", false)
                        // Reports isClicked true only if no ACTION_MOVE arrived after the press.
                        put("isClicked", clicked)
                        put("motionEventType", "ACTION_UP")
                    })
                )
            }
            MotionEvent.ACTION_MOVE -> {
                Log.i(LOG_TAG, "View : ACTION_MOVE")
                val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                // With dragOffset 200, moving to X=350 sets leftMargin to 150, so the view keeps
                // its position under the finger.
                layoutParams.leftMargin = X - dragOffset

                if(parent!=null) {
                    // X is turned into a whole-number percentage of the parent width. With a width
                    // of 1000, X=900 gives 90 and X=100 gives 10, and both send an ACTION_MOVE
                    // event; X=500 gives 50 and sends nothing.
                    if (((X * 100) / parent.width) > 85 || ((X * 100) / parent.width) < 15) {
                        Log.i(LOG_TAG, "View: Need to dismiss now!!")
                        dispatchEvent(
                            WindowWebviewEvent(webviewId, WebviewEventType.ON_TOUCH, JSONObject().apply {
                                put("webviewId", webviewId)
                                put("motionEventType", "ACTION_MOVE")
                            })
                        )
                    }
                }
                // The layout parameters are assigned back so the changed margin triggers a new
                // layout.
                view.layoutParams = layoutParams
                clicked = false
            }
        }
        parent?.invalidate()
        return false
    }

    fun setScalesPageToFit(scalesPageToFit: Boolean) {
        settings.setSupportZoom(scalesPageToFit)
    }

    /**
     * Every event from this class, including those from the companion animation helpers, reaches
     * the host through this single call.
     */
    fun dispatchEvent(event: WindowWebviewEvent) {
        commInterface.handleWindowEvent(event)
    }

    companion object {
        val LOG_TAG = CustomWebView::class.java.simpleName

        /**
         * Animated value t runs from 0 to 1 and the scale is fromScale plus t times (toScale minus
         * fromScale). For example, width 400 with fromScale 1, toScale 0.5 and t 0.5 gives scale
         * 0.75 and width 300, and the left edge becomes centerX minus 150, so the view shrinks
         * around its fixed center.
         */
        private fun onScaleAnimationUpdate(width: Int, fromScale: Float, toScale: Float, height: Int, centerX: Int, centerY: Int, webview: CustomWebView, animation: ValueAnimator) {
            val newWidth = (((animation.getAnimatedValue() as Float) * (toScale - fromScale) + fromScale) * width).toInt()
            val newHeight = (((animation.getAnimatedValue() as Float) * (toScale - fromScale) + fromScale) * height).toInt()
            val newLeft = centerX - newWidth / 2
            val newTop = centerY - newHeight / 2

            Log.i(LOG_TAG + "UNITY_BRIDGE", " " + newLeft + " " + newTop + " " + newHeight + " " + newWidth + " " + (animation.getAnimatedValue() as Float))
            webview.applyLayout(newLeft, newTop, newWidth, newHeight, false)
            // ANIMATIONFINISHED is sent on the frame whose value is exactly 1.0f, the end value of
            // the animator.
            if (animation.getAnimatedValue() as Float == 1.0f) {
                Log.i(LOG_TAG + "UNITY_BRIDGE", " Animation Completed " + (animation.getAnimatedValue() as Float))
                val event =  (WindowWebviewEvent(webview.webviewId, WebviewEventType.ANIMATIONFINISHED))
                webview.dispatchEvent(event)
            }
        }

        /**
         * Scales like onScaleAnimationUpdate while also moving the center by t times deltaX and
         * deltaY, so size and position reach their targets together.
         */
        private fun onBoundsAnimationUpdate(width: Int, fromScale: Float, toScale: Float, height: Int, centerX: Int, deltaX: Int, centerY: Int, deltaY: Int, webview: CustomWebView, animation: ValueAnimator) {
            val newWidth = (((animation.getAnimatedValue() as Float) * (toScale - fromScale) + fromScale) * width).toInt()
            val newHeight = (((animation.getAnimatedValue() as Float) * (toScale - fromScale) + fromScale) * height).toInt()
            val newCenterX = (centerX + (animation.getAnimatedValue() as Float * deltaX)).toInt()
            val newCenterY = (centerY + (animation.getAnimatedValue() as Float * deltaY)).toInt()
            val newLeft = newCenterX - newWidth / 2
            val newTop = newCenterY - newHeight / 2

            Log.i(LOG_TAG, " " + newLeft + " " + newTop + " " + newHeight + " " + newWidth + " " + (animation.getAnimatedValue() as Float))
            webview.applyLayout(newLeft, newTop, newWidth, newHeight, false)
            if (animation.getAnimatedValue() as Float == 1.0f) {
                Log.i(LOG_TAG, " Animation Completed " + (animation.getAnimatedValue() as Float))
                val event =  (WindowWebviewEvent(webview.webviewId, WebviewEventType.ANIMATIONFINISHED))
                webview.dispatchEvent(event)
            }
        }

        /**
         * Moves the top-left corner linearly and keeps the view's current width and height on
         * every frame.
         */
        private fun onMoveAnimationUpdate(fromX: Int, deltaX: Int, fromY: Int, deltaY: Int, webview: CustomWebView, animation: ValueAnimator) {
            val newLeft = (fromX + animation.getAnimatedValue() as Float * deltaX).toInt()
            val newTop = (fromY + animation.getAnimatedValue() as Float * deltaY).toInt()

            Log.i(LOG_TAG + "UNITY_BRIDGE", " " + newLeft + " " + newTop + " " + (animation.getAnimatedValue() as Float))
            webview.applyLayout(newLeft, newTop, webview.width, webview.height, false)
            if (animation.getAnimatedValue() as Float == 1.0f) {
                Log.i(LOG_TAG + "UNITY_BRIDGE", " Animation Completed " + (animation.getAnimatedValue() as Float))
                val event =  (WindowWebviewEvent(webview.webviewId, WebviewEventType.ANIMATIONFINISHED))
                webview.dispatchEvent(event)
            }
        }

        /**
         * The only caller shown here that passes notifyResize true, so direct placement reports
         * SETCONTENTSIZEFINISH while animation frames do not.
         */
        fun placeWebView(webView: CustomWebView, x: Int, y: Int, width: Int, height: Int) {
            webView.applyLayout(x, y, width, height, true)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configure(configuration: WebViewConfiguration) {
        // Copies the configuration flags onto the WebView settings and the view, then forces image
        // loading, mixed-content compatibility mode, a transparent background and disabled remote
        // debugging whatever the configuration says.
        settings.userAgentString = configuration.customUserAgent
        requestFocus(View.FOCUS_DOWN)
        settings.domStorageEnabled = configuration.domStorageEnabled
        settings.javaScriptEnabled = configuration.javaScriptEnabled
        settings.cacheMode = -1
        settings.allowFileAccess = configuration.allowFileAccess
        settings.builtInZoomControls = configuration.builtInZoomControls
        settings.displayZoomControls = configuration.displayZoomControls
        settings.mediaPlaybackRequiresUserGesture = configuration.mediaPlaybackRequiresUserGesture
        isVerticalScrollBarEnabled = configuration.isVerticalScrollBarEnabled
        isHorizontalScrollBarEnabled = configuration.isHorizontalScrollBarEnabled
        isFocusable = configuration.isFocusable
        isFocusableInTouchMode = configuration.isFocusableInTouchMode
        settings.loadsImagesAutomatically = true
        settings.setSupportZoom(configuration.setSupportZoom)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        setBackgroundColor(Color.TRANSPARENT)
        WebView.setWebContentsDebuggingEnabled(false)
        applySettings()
    }

    /**
     * Switches to a software layer only when the configuration disables hardware acceleration and
     * WebviewUtil.isHwAccelDisabled also returns true for this webviewId.
     */
    fun configureHardwareAcceleration(configuration: WebViewConfiguration) {
        if (configuration.hardwareAccelerationEnabled == false) {
            if (WebviewUtil.isHwAccelDisabled(configuration.hwAcclEnabledWebviewIdList, webviewId)) {
                Log.e(LOG_TAG, "configureWebView :: hardwareAccelerationEnabled is disabled for webviewId: $webviewId")
                try {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(LOG_TAG, "configureWebView :: Exception while disabling hardware Acc. false...")
                }
            }
        }
    }

    /**
     * Captures the current bounds once, so every frame scales from these starting values around
     * the same center, even if the view is moved while the animation runs.
     */
    fun animateScale(duration: Int, fromScale: Float, toScale: Float) {
        val originalX = x.toInt()
        val originalY = y.toInt()
        val originalWidth = width
        val originalHeight = height

        val originalCenterX = (originalX + (originalWidth/2.0)).toInt()
        val originalCenterY = (originalY + (originalHeight/2.0)).toInt()
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.setDuration(duration.toLong())
        animator.addUpdateListener { animation -> onScaleAnimationUpdate(originalWidth, fromScale, toScale, originalHeight, originalCenterX, originalCenterY, this@CustomWebView, animation) }
        animator.start()
    }

    fun animateToPosition(duration: Int, fromScale: Float, toScale: Float, toCenterX: Int, toCenterY: Int) {
        val originalX = x.toInt()
        val originalY = y.toInt()
        val originalWidth = width
        val originalHeight = height

        val originalCenterX = (originalX + (originalWidth/2.0)).toInt()
        val originalCenterY = (originalY + (originalHeight/2.0)).toInt()

        // The target center is offset by half the original size. For example, x=100 and width 200
        // give center 200; toCenterX 300 gives 400 minus 200, so deltaX is 200 and the final
        // center is 400.
        val deltaX = (toCenterX + (originalWidth/2.0)).toInt() - originalCenterX
        val deltaY = (toCenterY + (originalHeight/2.0)).toInt() - originalCenterY
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.setDuration(duration.toLong())
        animator.addUpdateListener { animation -> onBoundsAnimationUpdate(originalWidth, fromScale, toScale, originalHeight, originalCenterX, deltaX, originalCenterY, deltaY, this@CustomWebView, animation) }
        animator.start()

    }

    /**
     * Moves the top-left corner from the current position to (toX, toY) over duration
     * milliseconds, with the size left unchanged.
     */
    fun animateTo(duration: Int, toX: Int, toY: Int) {
        val fromX = x.toInt()
        val fromY = y.toInt()
        val deltaX = toX - fromX
        val deltaY = toY - fromY
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.setDuration(duration.toLong())
        animator.addUpdateListener { animation -> onMoveAnimationUpdate(fromX, deltaX, fromY, deltaY, this@CustomWebView, animation) }
        animator.start()
    }

    /**
     * Replaces the layout parameters with new top-left FrameLayout margins and an explicit size.
     * The host is told the new size as maxWidth and maxHeight only when notifyResize is true.
     */
    fun applyLayout(x: Int, y: Int, width: Int, height: Int, notifyResize: Boolean) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = x
        layoutParams.topMargin = y
        layoutParams.width = width
        layoutParams.height = height
        layoutParams.gravity = Gravity.TOP or Gravity.LEFT
        this.layoutParams = layoutParams
        val data = JSONObject().apply {
            put("maxWidth", width)
            put("maxHeight", height)
        }
        if (notifyResize) {
            dispatchEvent(WindowWebviewEvent(webviewId, WebviewEventType.SETCONTENTSIZEFINISH, data))
        }
    }
}
