/*
 * Describes a webview to create: its url, optional position and size, orientation, background
 * transparency, type, metadata, response override and configuration.
 */
package com.bralanor.pgwebview.models

import androidx.annotation.Keep
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgwebview.enums.WebviewType
import com.google.gson.Gson

@Keep
data class CreateWebViewRequest(
    val id: String,
    val action: String,
    val url: String,
    val posX: Int?,
    val posY: Int?,
    val width: Int?,
    val height: Int?,
    val orientation: String = "portrait",
    var isBackGroundTransparent: Boolean = false,
    val webviewType: WebviewType,
    val metaData: String? = "{}",
    val customWebviewResponse: CustomWebviewResponse?,
    val webViewConfiguration: WebViewConfiguration? = WebViewConfiguration(),
    val responseCallBack: String = Gson().toJson(
        EventInfo(
            "DEFAULT_WEBVIEW_RESPONSE",
            "unity_native_callback"
        )
    )
)
