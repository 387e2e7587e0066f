/*
 * Declares the callback used to report a request's outcome, keyed by its request ID.
 */
package com.bralanor.pgcontact.communication

interface CommunicationInterface {
    fun sendResponseEvent(isSuccess: Boolean, responsePayload: Any?, errorCode: String? = null, errorMsg: String? = null, requestID: String)
}
