/*
 * Holds one network result with an optional error code, message and success flag.
 */
package com.bralanor.pgnetwork.communication.events

internal data class NetworkResponsePayload(
    val result: Any?,
    val errorCode: Int?,
    val errorMsg: String?,
    val isSuccess: Boolean?
)
