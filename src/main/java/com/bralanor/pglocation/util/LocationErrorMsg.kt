/*
 * Fixed compile-time error strings, one per location failure case.
 */
package com.bralanor.pglocation.util

object LocationErrorMsg {
    /**
     * Unlike the others, this message starts with a prefix, so exact matches must include it.
     */
    const val LOCATION_PERMISSION_ERROR = "Failed-PGLOCATION: Location Permission Not Granted"
    const val LOCATION_MOCKLOCATION_ERROR = "Mock Location Error"
    const val LOCATION_NULLLOCATION_ERROR = "Null Location"
    const val LOCATION_NULLPARAMS_ERROR = "Null/Invalid Params"
    const val LOCATION_RESULTCANCELED_ERROR = "Location Result Canceled"
    const val LOCATION_FETCH_ERROR = "Location Fetch Failed"
}
