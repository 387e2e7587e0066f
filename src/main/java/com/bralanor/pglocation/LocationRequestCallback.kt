/*
 * Receives fused-location updates for one request and turns each batch into a response through the
 * owning LocationRequestHandler. An empty batch, or a last fix that fails the handler's validity
 * check, clears the shared in-progress flag and posts a LOCATION_TECH_ERROR failure. A valid fix
 * goes to handleFetchedLocation. The handler's stored callback is then removed from the fused
 * client, and the shared callbackRegistered flag is cleared.
 */
package com.bralanor.pglocation

import android.location.Location
import android.util.Log
import com.bralanor.pglocation.communication.events.LastLocationPayload
import com.bralanor.pglocation.util.LocationUtils
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

internal class LocationRequestCallback(
    private val locationFetcher : LocationRequestHandler,
    private val requestId: String,
    private val locationPayload : LastLocationPayload,
    private val requestSource: String
) : LocationCallback(){
    private companion object {
        const val LOG_TAG = "LocationRequestHandler"
    }

    override fun onLocationAvailability(locationAvailability: LocationAvailability) {
        super.onLocationAvailability(locationAvailability)
        Log.d(LOG_TAG, "onLocationAvailability:: " + locationAvailability.isLocationAvailable)
    }
    override fun onLocationResult(locationResult: LocationResult) {
        super.onLocationResult(locationResult)
        Log.d(LOG_TAG, "onLocationResult")

        if(locationResult.locations.isEmpty()){
            LocationUtils.setLatLongToStateInProgress(false)
            Log.d(LOG_TAG, "send fail response")
            locationFetcher.postLocationResponse(false, null, "LOCATION_TECH_ERROR", null, requestId)
        }else{
            // Only the final entry of the batch is judged and used, so earlier fixes in the same
            // batch are ignored.
            val location: Location = locationResult.locations.last()
            Log.d(LOG_TAG, "onLocationResult::Location:: $location")
            if (locationFetcher.isFetchedLocationValid(location, locationPayload.locationValidity)) {
                Log.d(LOG_TAG, "valid loc::send Response")
                locationFetcher.handleFetchedLocation(location, requestId, locationPayload, requestSource)
                // This removes locationFetcher.locationCallback, the instance the handler holds,
                // and not necessarily this object. isSuccessful is read straight away, so it logs
                // false while the removal task is still pending.
                val hasUnregistered = locationFetcher.fusedClient.removeLocationUpdates(locationFetcher.locationCallback)
                Log.d(LOG_TAG, "callback unregister:: " + hasUnregistered.isSuccessful)
                LocationRequestHandler.callbackRegistered = false
            }else{
                // Unlike the valid path, the callback is not removed here, so further batches can
                // still arrive and post more responses under the same requestId.
                LocationUtils.setLatLongToStateInProgress(false)
                Log.d(LOG_TAG, "send expired location response")
                locationFetcher.postLocationResponse(false, null, "LOCATION_TECH_ERROR", null, requestId)
            }
        }
    }
}
