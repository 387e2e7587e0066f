/*
 * Holds the outcome of a location request: a success flag, an untyped result, and an optional
 * error code and message.
 */
package com.bralanor.pglocation.communication.events

data class LocationResponsePayload(val isSuccess: Boolean, val result: Any?, val errorCode:String? = null,
                                   val errorMsg : String? = null) {

}
