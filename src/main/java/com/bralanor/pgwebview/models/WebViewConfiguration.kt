package com.bralanor.pgwebview.models

/**
 * This @param class contains the attributes to be set for the WebView
 */
data class WebViewConfiguration(
    val domStorageEnabled: Boolean = true,
    val javaScriptEnabled: Boolean = true,
    val setAppCacheEnabled: Boolean = true,
    val allowFileAccess: Boolean = true,
    val setSupportZoom: Boolean = true,
    val builtInZoomControls: Boolean = true,
    val displayZoomControls: Boolean = false,
    val mediaPlaybackRequiresUserGesture: Boolean = false,
    val isVerticalScrollBarEnabled: Boolean = true,
    val isHorizontalScrollBarEnabled: Boolean = true,
    val isFocusable: Boolean = true,
    val isFocusableInTouchMode: Boolean = true,
    val isDebuggable: Boolean = false,
    val enableKeyboardTouchListener: Boolean = false,
    val customUserAgent: String = "Mozilla/5.0 (Linux; Android 13; Pixel 6a Build/TQ1A.221205.011; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/108.0.5359.128 Mobile Safari/537.36 (/ftprimary:10/) [FTAndroid/100.14] [MECPlayStoreAndroid/100.14]",
    val enableEvaluateJs: Boolean? = false,
    var hardwareAccelerationEnabled: Boolean? = true,
    val hwAcclEnabledWebviewIdList: Set<String> =
        setOf("7800", "10023", "11", "40001", "50001", "50002")
)
