package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

/**
 * @property extraJson Extra information related to the event of [eventType].
 * @property pgWebView Webview to be loaded. Can be null.
 * @property isSuccess Status of the operation of [eventType].
 */
data class OverlayWebviewEvent(
    override val id: String,
    override val eventType: WebviewEventType,
    override val extraJson: JSONObject? = null,
    val pgWebView: PGWebView? = null,
    val isSuccess: Boolean = true,
): BaseWebviewEvent()
