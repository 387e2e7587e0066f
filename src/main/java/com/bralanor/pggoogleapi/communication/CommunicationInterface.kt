package com.bralanor.pggoogleapi.communication

/**
 * Callback for asynchronous results. The requestID ties each response to the request that produced
 * it.
 */
interface CommunicationInterface {
    /**
     * Sends the response of the non-sync requests through the event bus.
     *
     * @param success true if the response was success else false
     * @param response response object containing the details
     * @param message success message if any
     * @param errorMessage error message if any
     * @param requestID id of the asynchronous request <String>
     */
    fun sendResponseEvent(success: Boolean,
                          response: Any?,
                          message: String? = null,
                          errorMessage: String? = null,
                          requestID:String)
}
