/*
 * Callback the host implements to receive each response, keyed by requestID.
 */
package com.bralanor.pglocation.communication

interface CommunicationInterface {
    fun sendResponseEvent(isSuccess: Boolean, res: Any?, errorCode: String? = null, errorMsg: String? = null, requestID: String)
}
