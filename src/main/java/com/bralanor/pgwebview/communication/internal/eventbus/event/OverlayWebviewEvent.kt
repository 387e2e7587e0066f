package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

/**
 * @property data Extra information related to the event of [eventType] (also read as extraJson).
 * @property webView Webview to be loaded (also read as pgWebView). Can be null.
 * @property isSuccess Status of the operation of [eventType].
 * @property isEncryptedPayload Whether data holds an encrypted payload.
 * @property isRecordable Whether the event belongs in the page-load record.
 */
data class OverlayWebviewEvent(
    override val id: String,
    override val eventType: WebviewEventType,
    val data: JSONObject? = null,
    val webView: PGWebView? = null,
    val isSuccess: Boolean = true,
    val isEncryptedPayload: Boolean = false,
    val isRecordable: Boolean = false,
): BaseWebviewEvent() {
    override val extraJson: JSONObject? get() = data
    val pgWebView: PGWebView? get() = webView
}
