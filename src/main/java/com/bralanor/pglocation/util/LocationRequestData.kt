/*
 * Pairs a request id with an action name; either may be omitted.
 */
package com.bralanor.pglocation.util

data class LocationRequestData(
    val requestId: String="",
    val actionName: String="",
)
