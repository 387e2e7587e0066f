package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

/**
 * What every screen-to-controller webview event carries: the webview id, the event type and its
 * extra payload.
 */
abstract class BaseWebviewEvent {
    abstract val id: String
    abstract val eventType: WebviewEventType
    abstract val extraJson: JSONObject?
}
