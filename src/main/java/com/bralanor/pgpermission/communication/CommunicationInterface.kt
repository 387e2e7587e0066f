/*
 * Reports a finished request back, identified by its uuid.
 */
package com.bralanor.pgpermission.communication

interface CommunicationInterface {
    fun sendResponse(uuid: String, result: String?, errorCode: String? = null, errorMsg: String? = null)
}
