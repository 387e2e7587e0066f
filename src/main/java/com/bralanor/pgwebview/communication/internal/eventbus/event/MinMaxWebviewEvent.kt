package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

/**
 * Webview event of a min-max type.
 *
 * @param id Id of the mini-window
 * @param eventType The decided type of the WebView
 * @param extraJson optional param for new type, ntr
 * @param pgWebView optional PGWebView
 * @property id Id of the mini-window
 * @property eventType The decided type of the WebView
 * @property extraJson optional param for new type, ntr
 * @property pgWebView optional PGWebView
 * @constructor Create WebviewEvent
 */
data class MinMaxWebviewEvent(
    override val id: String,
    override val eventType: WebviewEventType,
    override val extraJson: JSONObject? = null,
    val pgWebView: PGWebView? = null,
) : BaseWebviewEvent()
