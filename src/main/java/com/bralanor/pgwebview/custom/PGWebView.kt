/*
 * WebView subclass that applies a WebViewConfiguration to its settings and sends a fixed header
 * map with page loads that are not scripts. Each constructor saves the WebView's current user
 * agent string to shared preferences before applySettings replaces it with the configured one.
 * setupWebviewConfiguration swaps the configuration and applies it again. After the view is
 * attached to a window, it records its parent and posts attachKeyboardListener, which reads the
 * configuration only when it runs.
 */
package com.bralanor.pgwebview.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.bralanor.pgwebview.models.WebViewConfiguration

@SuppressLint("ViewConstructor")
open class PGWebView : WebView {

    /**
     * Extra request headers for loads that are not scripts; initHeaders replaces this map on every
     * applySettings call.
     */
    private var headers: MutableMap<String, String> = HashMap()

    /**
     * Set in onAttachedToWindow, so reading it before the first attach throws, and a parent that
     * is not a ViewGroup fails the cast there.
     */
    lateinit var parentView: ViewGroup

    /**
     * Initialized before any constructor body runs, so the applySettings call in each constructor
     * reads this default configuration.
     */
    var webviewConfiguration: WebViewConfiguration = WebViewConfiguration()

    constructor(context: Context?) : super(context!!) {
        setUserAgentToSharedPref(context)
        applySettings()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setUserAgentToSharedPref(context)
        applySettings()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        setUserAgentToSharedPref(context)
        applySettings()
    }

    constructor(context: Context, view: View) : super(context) {
        Log.i("RCWebView", "constructor of RCWebView")
        setUserAgentToSharedPref(context)
        applySettings()
    }

    private fun setHeaders(headers: MutableMap<String, String>) {
        this.headers = headers
    }

    /**
     * Only the first successful call in a process writes; if anything throws before the flag is
     * set, it stays false and a later instance tries again.
     */
    private fun setUserAgentToSharedPref(context: Context?) {
        try {
            if (!userAgentSaved && context != null) {
                val webSettings: WebSettings = settings
                val userAgentString = webSettings.userAgentString
                context.getSharedPreferences("UnityActivity", Context.MODE_PRIVATE).edit().putString("USER_AGENT", userAgentString).apply()
                userAgentSaved = true
                Log.d("PGWebView", "setUserAgentToSharedPref userAgentString = $userAgentString")
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun applySettings() {
        // Inside with, the scroll bar, focus and requestFocus calls have no WebSettings
        // counterpart, so they act on the view itself.
        with(settings) {
            userAgentString = webviewConfiguration.customUserAgent
            requestFocus(View.FOCUS_DOWN)
            domStorageEnabled = webviewConfiguration.domStorageEnabled
            javaScriptEnabled = webviewConfiguration.javaScriptEnabled
            // Cache mode, image loading and mixed content mode are fixed here and not taken from
            // the configuration.
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = webviewConfiguration.allowFileAccess
            builtInZoomControls = webviewConfiguration.builtInZoomControls
            displayZoomControls = webviewConfiguration.displayZoomControls
            mediaPlaybackRequiresUserGesture = webviewConfiguration.mediaPlaybackRequiresUserGesture
            setVerticalScrollBarEnabled(webviewConfiguration.isVerticalScrollBarEnabled)
            setHorizontalScrollBarEnabled(webviewConfiguration.isHorizontalScrollBarEnabled)
            isFocusable = webviewConfiguration.isFocusable
            isFocusableInTouchMode = webviewConfiguration.isFocusableInTouchMode
            loadsImagesAutomatically = true
            this.setSupportZoom(webviewConfiguration.setSupportZoom)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        }
        // The debugging switch is static and covers every WebView in the process, and this code
        // only ever turns it on.
        if (webviewConfiguration.isDebuggable) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        initHeaders()
    }

    fun initHeaders() {
        val returnHeaders: MutableMap<String, String> = HashMap()
        returnHeaders["cs_avail"] = "0"
        setHeaders(returnHeaders)
    }

    /**
     * enableKeyboardTouchListener is read only when the posted attachKeyboardListener runs, so a
     * configuration set after that has no effect on the keyboard listener.
     */
    fun setupWebviewConfiguration(config: WebViewConfiguration) {
        Log.i("PGWebView", "Setting Webview configuration ")
        this.webviewConfiguration = config
        applySettings()
    }

    /**
     * For example, a javascript: URL is loaded bare, while an https URL is loaded with the
     * cs_avail header.
     */
    override fun loadUrl(url: String) {
        if (url.startsWith("javascript:"))
            super.loadUrl(url)
        else
            super.loadUrl(url, headers )
    }



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        parentView = parent as ViewGroup
        // Each attach posts again, so a reattached view gets a new touch listener that replaces
        // the old one and registers another layout listener.
        post { attachKeyboardListener(this) }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Tells the input method framework that this view is not a text editor.
     */
    override fun onCheckIsTextEditor(): Boolean {
        return false
    }

    companion object {
        // The user agent is written to the shared preferences only once per process
        private var userAgentSaved = false

        fun attachKeyboardListener(webView: PGWebView) {
            try {
                if (webView.webviewConfiguration.enableKeyboardTouchListener) {
                    Log.i("PGWebView", "Adding keyboardListener")
                    try {
                        val touchListener = KeyboardTouchListener(webView, webView.parentView)
                        webView.setOnTouchListener(touchListener)
                        // The new KeyboardLayoutListener is kept only by the tree observer it
                        // registers with in its constructor.
                        KeyboardLayoutListener(webView).addListener(touchListener)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.i("PGWebview", "Not attaching Keyboard listener")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }



        }
    }

}
