package com.bralanor.pgdownloader.communication

/**
 * Receives each downloader result tagged with the requestID that started it.
 */
interface CommunicationInterface {
    fun sendResponseEvent(isSuccess: Boolean, res: Any?, errorCode: String? = null, errorMsg: String? = null, requestID: String)
}
