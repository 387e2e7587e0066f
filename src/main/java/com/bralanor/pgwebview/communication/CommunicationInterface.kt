package com.bralanor.pgwebview.communication

import com.bralanor.pgeventbus.event.PGEvent

/**
 * Receives each answer the webview module sends back to a caller.
 */
interface CommunicationInterface {
    fun onReceive(pgEvent: PGEvent)
}
