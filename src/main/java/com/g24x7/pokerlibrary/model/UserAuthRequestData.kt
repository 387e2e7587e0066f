package com.g24x7.pokerlibrary.model

/**
 * Body of the vendor-auth request: the player's geo state and which check is asked for.
 */
data class UserAuthRequestData(
    val geoLocationState: String?,
    val requestId: Int,
    val isVendorDataRequested: Boolean
)
