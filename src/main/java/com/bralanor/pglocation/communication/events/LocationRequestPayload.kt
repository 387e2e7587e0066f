/*
 * Holds the interval, fastest interval and priority for a location request; none of them has a
 * default.
 */
package com.bralanor.pglocation.communication.events

data class LocationRequestPayload(
    val interval: Long,
    val fastestInterval: Long,
    val priority: Int
)
