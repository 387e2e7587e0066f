package com.g24x7.pokerlibrary.model

/**
 * A poker BI event as the library reports it to the host: its name and, for responses, whether
 * the step succeeded.
 */
data class BIEvent(
    val eventName: String,
    val status: Boolean?
)
