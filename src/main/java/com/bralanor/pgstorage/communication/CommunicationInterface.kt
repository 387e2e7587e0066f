/*
 * Callback through which storage results are delivered, matched by requestID.
 */
package com.bralanor.pgstorage.communication

interface CommunicationInterface {
    fun sendResponseEvent(success : Boolean, result : Any?, errorCode: String? = null, errorMsg: String? = null,
                          requestID : String)
}
