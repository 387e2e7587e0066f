/*
 * Holds a response payload with an optional error code, error message and two correlation IDs.
 */
package com.bralanor.pgcontact.communication.events

data class ContactResponsePayload(
    val responsePayload : Any?,
    val errorCode : String? = null,
    val errorMsg : String? = null,
    val pgCorrelationID : String? = null,
    val serverCorrelationID : String? = null
)
