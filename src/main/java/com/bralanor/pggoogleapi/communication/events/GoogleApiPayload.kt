/*
 * Request options read from an event's JSON payload by GoogleApiEvent.parse.
 */
package com.bralanor.pggoogleapi.communication.events

data class GoogleApiPayload(
    val pickerType: String,
    val reqCode: Int? = null,
    val useOldPhonePicker : Boolean? = false
)
