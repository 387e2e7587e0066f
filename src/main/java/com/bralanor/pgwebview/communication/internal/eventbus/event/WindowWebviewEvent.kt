package com.bralanor.pgwebview.communication.internal.eventbus.event

import android.webkit.WebView
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

/**
 * @property extraJson Extra information related to the event of [eventType].
 * @property pgWebView Webview to be loaded.
 */
data class WindowWebviewEvent(
    override val id: String,
    override val eventType: WebviewEventType,
    override val extraJson: JSONObject? = null,
    val pgWebView: WebView? = null,
): BaseWebviewEvent()
