/*
 * Carries a location validity that, when omitted, is read from
 * LocationCommunicationManager.locationFetchInterval at each construction.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pglocation.communication.LocationCommunicationManager

data class LastLocationPayload(
    val locationValidity : Long = LocationCommunicationManager.locationFetchInterval
)
