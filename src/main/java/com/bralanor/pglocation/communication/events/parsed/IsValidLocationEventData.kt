/*
 * Carries parsed location-validity settings; omitted fields take defaults, and locationValidity
 * reads the manager's fetch interval at construction.
 */
package com.bralanor.pglocation.communication.events.parsed

import com.bralanor.pglocation.communication.LocationCommunicationManager

data class IsValidLocationEventData(
    val locationSwitch: Int = 0,
    val locationValidity: Long = LocationCommunicationManager.locationFetchInterval,
    val fastestInterval: Long? = null,
    val priority: Int? = null
)
