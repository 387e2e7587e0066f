/*
 * Response posted on EventBus that PGLocationManager forwards to the host under requestID.
 */
package com.bralanor.pglocation.communication.events

data class InternalLocationResponse(
    val isSuccess: Boolean,
    val res: Any?,
    val errorCode: String? = null,
    val errorMsg: String? = null,
    val requestID: String,
)
