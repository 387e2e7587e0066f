package com.bralanor.pgwebview.custom

import com.bralanor.pgwebview.communication.internal.eventbus.event.WindowWebviewEvent

/**
 * Receives the events a window webview raises (loaded, errors, custom-scheme messages).
 */
interface WebviewCommunicator {
    fun handleWindowEvent(event: WindowWebviewEvent)
}
