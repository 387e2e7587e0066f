/*
 * Answers location-validity requests and relays responses to the host through the optional
 * CommunicationInterface. Construction obtains the handler and storage singletons and registers
 * the instance on the default EventBus, so any InternalLocationResponse posted there is forwarded
 * by onInternalResponse. handleLocationRequest runs its checks in order: in-progress, fresh
 * location, GPS, permission, mock. Each failure returns early with its own error code, and passing
 * all of them returns the stored state as a success. The in-progress flag, askedLoginRegOnce and
 * lastInMemoryLocation live in LocationUtils and are shared across calls.
 */
package com.bralanor.pglocation

import android.content.Context
import android.util.Log
import com.bralanor.pglocation.communication.CommunicationInterface
import com.bralanor.pglocation.communication.events.InternalLocationResponse
import com.bralanor.pglocation.communication.events.LastLocationPayload
import com.bralanor.pglocation.communication.events.LocationRequestPayload
import com.bralanor.pglocation.communication.events.LocationResponsePayload
import com.bralanor.pglocation.communication.events.parsed.IsValidLocationEventData
import com.bralanor.pglocation.util.LocationUtils
import com.bralanor.pglocation.util.StorageUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * When communication is null, sendResponse sends nothing but still returns the built payload.
 */
class PGLocationManager(context: Context, internal val communication: CommunicationInterface?) {
    internal val logTag: String = "PGLocationManager"
    internal var locationFetcher : LocationRequestHandler = LocationRequestHandler.getInstance(context, communication)
    internal val deviceId : String? = LocationUtils.getDeviceId(context)
    internal val storageUtil : StorageUtil = StorageUtil.getInstance(context)

    companion object{
        private const val LOG_TAG = "LocationRequestHandler"

        // Builds the payload, tries to send it, and prints and swallows any exception from the
        // send. The same payload is returned whether or not delivery worked.
        private fun sendResponse(
            manager: PGLocationManager,
            isSuccess: Boolean,
            result: Any?,
            errorCode: String?,
            errorMsg: String?,
            requestID: String,
        ):LocationResponsePayload{
            val pgcEvent = LocationResponsePayload(isSuccess, result, errorCode, errorMsg)
            try {
                manager.communication?.sendResponseEvent(pgcEvent.isSuccess!!,pgcEvent.result, pgcEvent.errorCode, pgcEvent.errorMsg, requestID)
            }
            catch (e:Exception){
                e.printStackTrace()
            }
            return pgcEvent
        }

    }

    init {
        // Each manager instance registers itself, so two live managers would each forward the same
        // posted event.
        EventBus.getDefault().register(this)
    }

    /**
     * Fields already set on the payload win over the arguments. For example, a payload errorCode
     * of "A" with an argument of "B" sends "A", and the argument is used only when the payload's
     * field is null.
     */
    internal fun sendResponse(payload: LocationResponsePayload, errorCode: String?, errorMsg: String?, requestID: String): LocationResponsePayload =
        sendResponse(this, payload.isSuccess, payload.result, payload.errorCode ?: errorCode, payload.errorMsg ?: errorMsg, requestID)

    // for checking mock location
    fun isMockLocationEnabled():Boolean{
        // Any exception while checking the in-memory location, such as there being none, yields
        // false instead of propagating.
        var mock = false
        try{
            mock = locationFetcher.isMockLocation(LocationUtils.lastInMemoryLocation)
        }catch (e : Exception){
            Log.e(logTag, "onIsMockLocationEnabledRequest :: Last Known Location is null...")
        }
        return mock
    }

    @Subscribe
    fun onInternalResponse(event:InternalLocationResponse){
        // The returned payload is discarded, so delivery to the host is this handler's only
        // effect.
        sendResponse(
            this@PGLocationManager,
            event.isSuccess,
            event.res,
            event.errorCode,
            event.errorMsg,
            event.requestID
        )
    }

    fun handleLocationRequest(eventData: IsValidLocationEventData, requestID: String):LocationResponsePayload{
        // location switch: 1 = always checked, 2 = checked once on login/registration
        if ((eventData.locationSwitch == 1 || (eventData.locationSwitch == 2 && !LocationUtils.askedLoginRegOnce))) {
            // This runs before any other check, so a second call made while a lookup is running
            // fails at once without touching GPS or permission state.
            if(LocationUtils.isLatLongToStateInProgress()) {
                return locationFetcher.postLocationResponse(false, null, "LOCATION_IN_PROGRESS_ERROR", "", requestID)
            }
            // If a fresh location is already held, the GPS, permission and fetch steps are skipped
            // and control goes straight to the mock check.
            if (!locationFetcher.hasFreshLocation(eventData.locationValidity)) {
                Log.d(LOG_TAG, "isPrevLocationAvailable:: false")
                // With GPS off, the location activity is started with fastestInterval defaulting
                // to locationValidity and priority defaulting to the handler's requestPriority.
                // The caller still gets LOCATION_GPS_ERROR immediately.
                if (!locationFetcher.checkGpsEnabled().isSuccess) {
                    val locationRequestPayload = LocationRequestPayload(
                        eventData.locationValidity,
                        eventData.fastestInterval ?: eventData.locationValidity,
                        eventData.priority ?: locationFetcher.requestPriority
                    )
                    locationFetcher.startLocationActivity(locationRequestPayload, requestID)
                    return locationFetcher.postLocationResponse(false, null, "LOCATION_GPS_ERROR", "", requestID)
                }
                if (!locationFetcher.checkLocationPermission(0L)) {
                    return locationFetcher.postLocationResponse(
                        false,
                        null,
                        "LOCATION_PERMISSION_ERROR",
                        "",
                        requestID
                    )
                }
                // fetch lat long
                val lastLocationPayload =
                    LastLocationPayload(eventData.locationValidity)
                // Execution continues directly to the mock check, which reads
                // LocationUtils.lastInMemoryLocation rather than anything returned by this call.
                locationFetcher.fetchLastKnownLocation(requestID, lastLocationPayload)
            }
            var isMock = false
            try {
                isMock = locationFetcher.isMockLocation(LocationUtils.lastInMemoryLocation)
            } catch (e: Exception) {
                // If reading the in-memory location throws, the mock decision falls back to the
                // stored location, using the same validity window.
                isMock = locationFetcher.isStoredLocationMock(eventData.locationValidity)
            }
            Log.d(LOG_TAG, "isMock:: $isMock")
            if (isMock) {
                return locationFetcher.postLocationResponse(false, null, "LOCATION_MOCK_ERROR", "", requestID)
            }
            // Set only once every check has passed, so with switch 2 a call that failed one is
            // checked again on retry, and calls after the first passing one go straight to the
            // stored state.
            LocationUtils.askedLoginRegOnce = true
        }
        // Also reached with no checks when locationSwitch is neither 1 nor 2, or is 2 after the
        // first passing ask.
        val stateResult = locationFetcher.getStoredState(eventData.locationValidity)
        // Success carries whatever getStoredState returns for this validity window.
        return locationFetcher.postLocationResponse(true, stateResult, null, null, requestID)

    }


}
