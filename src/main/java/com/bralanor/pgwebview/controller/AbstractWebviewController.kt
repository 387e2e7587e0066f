package com.bralanor.pgwebview.controller

import com.bralanor.pgwebview.PGWebviewManager
import com.bralanor.pgwebview.WebviewEventListener
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

/**
 * This class provides utility to communicate the observers of [WebviewEventListener].
 */
abstract class AbstractWebviewController(
    manager: WebviewEventListener
): WebviewEventHandler {
    /**
     * The manager passed in is itself the listener, so events go back to that [PGWebviewManager].
     */
    private val listener: WebviewEventListener? = manager

    companion object {
        /**
         * Event will be notified only if there is a [WebviewEventListener].
         *
         * @param controller extending [AbstractWebviewController]
         * @param webviewId A unique id that identifies the source of event.
         * @param eventType Event Reason for a callback.
         * @param extraEventJson Extra information related to the event of [eventType].
         */
        fun sendEvent(
            controller: AbstractWebviewController,
            webviewId: String,
            eventType: WebviewEventType,
            extraEventJson: JSONObject?
        ) {
            // Companion code can reach the protected notifyEvent, so callers can send events through
            // any controller while notifying stays inside this class.
            controller.notifyEvent(webviewId, eventType, extraEventJson)
        }
    }

    protected fun notifyEvent(webviewId: String, eventType: WebviewEventType, json: JSONObject?) {
        // onEvent takes the event type before the id, the reverse of this method's parameters.
        listener?.onEvent(eventType, webviewId, json)
    }
}
