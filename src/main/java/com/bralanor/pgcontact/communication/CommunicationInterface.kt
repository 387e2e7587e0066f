package com.bralanor.pgcontact.communication

interface CommunicationInterface {
    /**
     * requestID must be the key the caller stored for the original request.
     */
    fun sendResponseEvent(success: Boolean, payload: Any?, message: String? = null, code: String? = null, requestID: String)
}
