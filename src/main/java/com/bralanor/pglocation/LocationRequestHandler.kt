/*
 * Serves device location requests by checking the fine-location permission, answering from a
 * stored fix while it is still within the caller's validity window, and otherwise asking the fused
 * provider for its last location. If the provider has no fix or only an old one, it registers an
 * update callback once. Every outcome is posted to the default EventBus as an
 * InternalLocationResponse tagged with the caller's callback ID. The handler is a companion-held
 * singleton whose constructor starts a fetch that skips the cache. Calls share several pieces of
 * state: requestPriority, the companion's callbackRegistered flag, and the lastLocTime/lastLocData
 * entries in storage.
 */
package com.bralanor.pglocation

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.communication.CommunicationInterface
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pglocation.communication.events.InternalLocationResponse
import com.bralanor.pglocation.communication.events.LastLocationPayload
import com.bralanor.pglocation.communication.events.LocationRequestPayload
import com.bralanor.pglocation.communication.events.LocationResponsePayload
import com.bralanor.pglocation.util.LocationUtils
import com.bralanor.pglocation.util.LocationUtils.saveLocationData
import com.bralanor.pglocation.util.LocationUtils.setLatLongToStateInProgress
import com.bralanor.pglocation.util.StorageUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.TaskExecutors
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/**
 * The lint suppression covers the Context that this class keeps while its single instance lives in
 * a static companion field.
 */
@SuppressLint("StaticFieldLeak")
internal class LocationRequestHandler(val context: Context, ci: CommunicationInterface?) {

    /**
     * Holds the process-wide instance, using double-checked locking so that concurrent first calls
     * build only one handler.
     */
    companion object provider {
        /**
         * Volatile makes an instance published inside the synchronized block visible to threads
         * that read it outside the lock.
         */
        @Volatile
        private var instance: LocationRequestHandler? = null

        /**
         * This file only ever sets the flag to true, and only after requestLocationUpdates
         * returns. While it is true, later stale-fix fetches skip registering another callback.
         */
        internal var callbackRegistered = false

        /**
         * The first caller's context and interface build the instance. Arguments passed on later
         * calls are ignored.
         */
        fun getInstance(context: Context, ci: CommunicationInterface?): LocationRequestHandler =
            instance ?: synchronized(this) {
                instance ?: LocationRequestHandler(context, ci).also { instance = it }
            }
    }

    /**
     * This is replaced with a freshly obtained client whenever the provider returns a null or
     * stale fix.
     */
    internal var fusedClient: FusedLocationProviderClient

    /**
     * checkLocationPermission overwrites this on each check, and fetchLastKnownLocation reads it
     * when it builds the update request.
     */
    internal var requestPriority = Priority.PRIORITY_BALANCED_POWER_ACCURACY

    /**
     * This is assigned only just before requestLocationUpdates, so it is uninitialised until a
     * fetch first finds no usable fix.
     */
    internal lateinit var locationCallback: LocationCallback

    private val storage = StorageUtil.getInstance(context)

    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The provider calls in fetchLastKnownLocation are launched here, so they run off the caller's
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * These Gson type tokens all resolve to LocationData and are used when parsing stored JSON.
     */
    class StateTypeToken : TypeToken<LocationData>()
    class LocationDataTypeToken : TypeToken<LocationData>()
    class MockFlagTypeToken : TypeToken<LocationData>()

    /**
     * The constructor sets up the client and then runs a startup fetch with a random callback ID.
     * Because isStartup is true, that fetch skips the stored-location cache.
     */
    init {
        fusedClient = LocationServices.getFusedLocationProviderClient(context)
        Log.e("LocationRequestHandler", ":")
        val callbackId = UUID.randomUUID().toString()
        fetchLastKnownLocation(callbackId, LastLocationPayload(), "", true)
    }

    /**
     * Runs the permission check first. On success it delegates with eventType "lastloc", which
     * dispatchLocationData sends as a full LocationData. On failure it posts
     * LOCATION_PERMISSION_ERROR and returns the failure text.
     */
    internal fun requestLocation(payload: LastLocationPayload, requestID: String): Any {
        if (checkLocationPermission(payload.locationValidity)) {
            Log.d("LocationRequestHandler", "permission granted")
            return fetchLastKnownLocation(requestID, payload, "lastloc")
        } else {
            Log.d("LocationRequestHandler", "Failed-PGLOCATION: Location Permission Not Granted")
            postLocationResponse(
                false,
                null,
                "LOCATION_PERMISSION_ERROR",
                "Failed-PGLOCATION: Location Permission Not Granted",
                requestID
            )
            return "Failed-PGLOCATION: Location Permission Not Granted"
        }
    }

    /**
     * Both the status and the JSON data report the GPS provider state, for example
     * {"isgpsenabled":true}. Any exception maps to false, with either an illegal-argument error
     * code or a generic error code.
     */
    internal fun checkGpsEnabled(): LocationResponsePayload {
        return try {
            val isgpsenabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            LocationResponsePayload(
                isgpsenabled,
                JSONObject().apply { put("isgpsenabled", isgpsenabled) }.toString()
            )
        } catch (e: IllegalArgumentException) {
            Log.d("LocationRequestHandler", e.toString())
            LocationResponsePayload(
                false,
                JSONObject().apply { put("isgpsenabled", false) }.toString(),
                "LOCATION_ILLEGALARGUMENT_ERROR",
                e.message
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("LocationRequestHandler", "fetchLastKnownLocation: $e")
            LocationResponsePayload(
                false,
                JSONObject().apply { put("isgpsenabled", false) }.toString(),
                "UNKNOWN_ERROR",
                e.message
            )
        }
    }

    /**
     * Returns the stored JSON when it is fresh, "Fetching Location" once an async fetch is
     * launched, or a failure string. Async results arrive only through postLocationResponse under
     * callbackID.
     */
    @SuppressLint("MissingPermission")
    internal fun fetchLastKnownLocation(
        callbackID: String,
        payload: LastLocationPayload,
        eventType: String = "",
        isStartup: Boolean = false
    ): Any {
        Log.d("LocationRequestHandler", "fetchLastKnownLocation:: ${Gson().toJson(payload)}")
        // This check can pass without a fine-location grant when valid stored data exists, and in
        // that case the cache branch below answers the request.
        if (!checkLocationPermission(payload.locationValidity)) {
            Log.d("LocationRequestHandler", "Failed-PGLOCATION: Location Permission Not Granted")
            postLocationResponse(
                false,
                null,
                "LOCATION_PERMISSION_ERROR",
                "Precise location permission not granted",
                callbackID
            )
            return "Failed-PGLOCATION: Location Permission Not Granted"
        }
        return try {

            // Getting location from cache by timestamp
            if (!isStartup) {
                // An empty string means the stored data is missing, blank or older than
                // locationValidity, so the code falls through to the provider.
                val geoLocation = getStoredLocationData(payload.locationValidity)

                if (geoLocation.isNotBlank()) {
                    Log.d("LocationRequestHandler", "return old loc")
                    dispatchStoredLocation(geoLocation, eventType, callbackID)
                    return geoLocation
                }
            }
            // The mock setting is read once here, so the launched coroutine uses the value from
            // the time of the call.
            val isMock = LocationCommunicationManager.allowMockLocation
            // Getting new location from SDK
            scope.launch {
                Log.d("LocationRequestHandler", "get new loc")
                // Flushing batched locations before reading lastLocation happens only when mock
                // locations are disallowed.
                if (!isMock) {
                    fusedClient.flushLocations()
                }
                // Listeners added without an executor run on the main thread. The failure listener
                // names the main thread explicitly.
                fusedClient.lastLocation.addOnCompleteListener {
                    Log.d("LocationRequestHandler", "Location Fetch Completed: $it")
                }.addOnSuccessListener { mLocation: Location? ->
                    if (mLocation == null || !isFetchedLocationValid(
                            mLocation,
                            payload.locationValidity
                        )
                    ) {
                        Log.d("LocationRequestHandler", "Location is null or expired")
                        fusedClient = LocationServices.getFusedLocationProviderClient(context)
                        Log.d("LocationRequestHandler", "registerLocationCallback:: $callbackRegistered")
                        // This guard keeps to one registration across all fetches. A second stale
                        // request while a callback is registered gets no response from this
                        // branch.
                        if (!callbackRegistered) {
                            try {
                                // The callback receives this request's callbackID, payload and
                                // eventType, so the first update answers the request that
                                // registered it.
                                locationCallback = LocationRequestCallback(
                                    this@LocationRequestHandler,
                                    callbackID, payload, eventType
                                )

                                // The priority used is whatever the most recent
                                // checkLocationPermission call chose.
                                val priority = requestPriority
                                val locationRequest = LocationUtils
                                    .createLocationRequest(
                                        3000L,
                                        50L, priority
                                    )

                                // Location updates are delivered on the application's main looper.
                                fusedClient.requestLocationUpdates(
                                    locationRequest,
                                    locationCallback,
                                    context.mainLooper
                                )
                                // The flag is set only after registration succeeds. If
                                // registration throws, it stays false so a later fetch can try
                                // again.
                                callbackRegistered = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Log.e(
                                    "LocationRequestHandler",
                                    "Error in registering location callback :: ${e.message}"
                                )
                            }
                        }
                    } else {
                        // A valid fix is kept in memory and then goes through the same mock check,
                        // storage and geocoding path as any other fix.
                        LocationUtils.lastInMemoryLocation = mLocation
                        handleFetchedLocation(mLocation, callbackID, payload, eventType)
                    }
                }.addOnFailureListener(TaskExecutors.MAIN_THREAD) { e ->
                    Log.d("LocationRequestHandler", "Location Fetch Failed $e")
                    // Clearing the in-progress flag before posting means a failed task does not
                    // leave the state marked as busy.
                    setLatLongToStateInProgress(false)
                    postLocationResponse(
                        false,
                        null,
                        "LOCATION_TECH_ERROR",
                        null,
                        callbackID
                    )

                }.addOnCanceledListener {
                    Log.d("LocationRequestHandler", "Location Fetch Canceled")
                    setLatLongToStateInProgress(false)
                    postLocationResponse(
                        false,
                        null,
                        "LOCATION_TECH_ERROR",
                        null,
                        callbackID
                    )
                }

            }
            "Fetching Location"
        } catch (e: SecurityException) {
            e.printStackTrace()
            Log.d("LocationRequestHandler", "fetchLastKnownLocation: $e")
            postLocationResponse(
                false,
                null,
                "LOCATION_SECURITY_ERROR",
                e.message,
                callbackID
            )
            e.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("LocationRequestHandler", "fetchLastKnownLocation: $e")
            postLocationResponse(
                false,
                null,
                "UNKNOWN_ERROR",
                e.message,
                callbackID
            )
            e.toString()
        }
    }

    /**
     * A fix is valid when its time is set and its age plus 100 ms is below locationValidity. For
     * example, with a validity of 60000, a fix aged 10000 ms passes because 10100 < 60000. A fix
     * aged 59950 ms fails because 60050 is not below 60000.
     */
    internal fun isFetchedLocationValid(lastKnownLoc: Location?, locationValidity: Long): Boolean {
        Log.d("LocationRequestHandler", "isFetchedLocationValid:: lastKnownLoc.time = ${lastKnownLoc?.time}")
        if (lastKnownLoc != null) {
            if (lastKnownLoc.time > 0 && System.currentTimeMillis() - lastKnownLoc.time + 100 < locationValidity) {
                return true
            }
            Log.d("LocationRequestHandler", "isFetchedLocationValid:: false")
        }
        return false
    }

    /**
     * A granted fine permission selects high accuracy and returns true. Without it, a positive
     * validity with fresh stored data also returns true. A positive validity with no fresh data
     * falls through to false and leaves the priority unchanged. A validity of zero or less selects
     * balanced power and returns false.
     */
    internal fun checkLocationPermission(locationValidity: Long): Boolean {
        val permission =
            ContextCompat.checkSelfPermission(
                context.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        when {
            permission == PackageManager.PERMISSION_GRANTED -> {
                requestPriority = Priority.PRIORITY_HIGH_ACCURACY
                return true
            }
            locationValidity > 0 -> {
                if (getStoredLocationData(locationValidity).isNotBlank()) {
                    requestPriority = Priority.PRIORITY_HIGH_ACCURACY
                    return true
                }
            }
            else -> {
                requestPriority = Priority.PRIORITY_BALANCED_POWER_ACCURACY
                return false
            }
        }
        return false
    }

    /**
     * The Geocoder lookup runs synchronously and asks for at most one address. Each address field
     * is taken from the first result, or is null when there are no results. Coordinates are kept
     * as decimal strings.
     */
    fun geocodeLocation(location: Location): LocationData {
        val geocoder = Geocoder(context, Locale.getDefault())
        val lat = location.latitude
        val lon = location.longitude
        val address = geocoder.getFromLocation(lat, lon, 1)
        val isMock = location.isFromMockProvider
        val city = address?.firstOrNull()?.locality
        val state = address?.firstOrNull()?.adminArea
        val country = address?.firstOrNull()?.countryName
        val postalCode = address?.firstOrNull()?.postalCode
        val knownName = address?.firstOrNull()?.featureName
        val latitude = lat.toString()
        val longitude = lon.toString()
        return LocationData(
            isMock,
            city,
            state,
            country,
            postalCode,
            knownName,
            latitude,
            longitude
        )
    }

    /**
     * The in-progress flag is set first and is cleared on the mock, geocoder and exception paths.
     * On the server path it stays set here. Returns the error text, a LocationData, or null after
     * an exception.
     */
    internal fun handleFetchedLocation(
        location: Location, callbackID: String, locationPayload: LastLocationPayload,
        eventType: String
    ): Any? {
        try {
            setLatLongToStateInProgress(true)
            if (!LocationCommunicationManager.allowMockLocation && isMockLocation(
                    location
                )
            ) {
                setLatLongToStateInProgress(false)
                val errorPayload = "Failed-PGLOCATION: Mock Location = ${Gson().toJson(location)}"
                postLocationResponse(
                    false,
                    null,
                    "LOCATION_MOCK_ERROR",
                    null,
                    callbackID
                )
                return errorPayload
            }
            // Coordinates are saved before any address lookup, so storage holds the new position
            // even if geocoding later throws.
            val locationData =
                LocationData(
                    latitude = location.latitude.toString(),
                    longitude = location.longitude.toString()
                )
            saveLocationData(storage, locationData)
            // When server lookup is enabled, the result returned here holds only coordinates. The
            // address request is handed to PGEventBus instead of the Geocoder.
            if (LocationCommunicationManager.fetchAddressFromServer) {
                val serverUrlToFetchAddress =
                    LocationCommunicationManager.serverUrlToFetchAddress
                return fetchLocationFromServer(
                    location, serverUrlToFetchAddress, callbackID
                )

            } else {
                val geoLocation = geocodeLocation(location)
                // The response is posted before the geocoded data overwrites the coordinate-only
                // record saved above.
                dispatchLocationData(eventType, callbackID, geoLocation)
                saveLocationData(storage, geoLocation)
                setLatLongToStateInProgress(false)
                return geoLocation
            }
        } catch (e: Exception) {
            e.printStackTrace()
            setLatLongToStateInProgress(false)
            postLocationResponse(
                false,
                null,
                "UNKNOWN_ERROR",
                e.message,
                callbackID
            )
        }
        // Only reached after the catch block has posted UNKNOWN_ERROR.
        return null
    }

    /**
     * Returns false outright when mocks are allowed. Otherwise it reports the fix's mock-provider
     * flag, and treats any exception while reading it as not mocked.
     */
    internal fun isMockLocation(location: Location): Boolean {
        if (LocationCommunicationManager.allowMockLocation)
            return false
        return try {
            Log.d("LocationRequestHandler", "isMockLocation::try")
            Log.d(
                "LocationRequestHandler",
                "isMockLocation:: ${location.isFromMockProvider}"
            )
            location.isFromMockProvider
        } catch (e: Exception) {
            false
        }
    }

    internal fun isGpsEnabled(): Boolean {
        return try {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Stale or missing data gives an empty string, which Gson parses to null, so the result is
     * false. A stored record without the flag also yields false.
     */
    internal fun isStoredLocationMock(locationValidity: Long): Boolean {
        Log.d("LocationRequestHandler", "isMockLocation::locationValidity")
        val geoLocation = getStoredLocationData(locationValidity)
        val geoLocationData: LocationData? =
            Gson().fromJson(geoLocation, MockFlagTypeToken().type)
        return try {
            geoLocationData?.isFromMock ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Posts the response synchronously to the default EventBus, then returns a matching payload to
     * the caller. If posting throws, the data is dropped and the error becomes UNKNOWN_ERROR with
     * the exception message.
     */
    internal fun postLocationResponse(
        status: Boolean,
        data: Any?,
        error: String? = null,
        errorDetail: String? = null,
        callbackID: String
    ): LocationResponsePayload {
        return try {
            EventBus.getDefault().post(
                InternalLocationResponse(
                    status,
                    data,
                    error,
                    errorDetail,
                    callbackID
                )
            )
            LocationResponsePayload(status, data, error, errorDetail)
        } catch (e: Exception) {
            e.printStackTrace()
            LocationResponsePayload(
                status,
                null,
                "UNKNOWN_ERROR",
                e.message
            )
        }
    }


    /**
     * Uses the same freshness rule as getStoredLocationData, including the 100 ms margin. Returns
     * the stored state name, or "" when the record is stale or has no state.
     */
    internal fun getStoredState(locationValidity: Long): String {
        val lastLocTime = storage.getLong("lastLocTime", 0)
        val lastLocData = storage.getString("lastLocData")
        if (lastLocTime > 0 && System.currentTimeMillis() - lastLocTime + 100 < locationValidity && lastLocData.isNotBlank()) {
            val geoLocationData: LocationData =
                Gson().fromJson(lastLocData, StateTypeToken().type)
            val state = geoLocationData.state
            return if (!state.isNullOrEmpty()) state else ""

        }
        return ""
    }

    /**
     * Returns the raw stored JSON only if its timestamp is set, its age plus 100 ms is under
     * locationValidity, and the data is not blank. Otherwise it returns "".
     */
    internal fun getStoredLocationData(locationValidity: Long): String {
        val lastLocTime = storage.getLong("lastLocTime", 0)
        val lastLocData = storage.getString("lastLocData")
        var geolocation = ""
        Log.d(
            "LocationRequestHandler",
            "getStoredGeoLocation:: lastLocTime:: $lastLocTime | lastLocData:: $lastLocData"
        )
        if (lastLocTime > 0 && System.currentTimeMillis() - lastLocTime + 100 < locationValidity && lastLocData.isNotBlank()) {
            geolocation = lastLocData
        }
        return geolocation
    }

    /**
     * Unlike the other freshness checks, this comparison adds no 100 ms margin. The second branch
     * returns true once a fetch has been started, not when a fix already exists.
     */
    internal fun hasFreshLocation(locationValidity: Long): Boolean {
        val lastLocTime = storage.getLong("lastLocTime", 0)
        val lastLocData = storage.getString("lastLocData")
        Log.d(
            "LocationRequestHandler",
            "lastLocTime:: $lastLocTime, lastLocData:: $lastLocData, locationValidity:: $locationValidity"
        )
        return when {
            (lastLocTime > 0 && System.currentTimeMillis() - lastLocTime < locationValidity && lastLocData
                .isNotBlank()) -> true
            ((ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )) == PackageManager.PERMISSION_GRANTED && isGpsEnabled()) -> {
                // This background refresh uses the fixed callback ID "na" and the default empty
                // eventType, so its result is posted as a full LocationData.
                fetchLastKnownLocation(
                    "na",
                    LastLocationPayload(LocationCommunicationManager.locationFetchInterval)
                )
                true
            }
            else -> false
        }
    }

    /**
     * Starts the location activity in a new task because the context may not be an Activity. Both
     * interval extras carry payload.interval. Failures are posted under requestID and returned as
     * text.
     */
    internal fun startLocationActivity(
        payload: LocationRequestPayload,
        requestID: String
    ): String {
        return try {
            val intent = Intent(context, PGLocationActivity::class.java).apply {
                putExtra("callbackID", requestID)
                putExtra("interval", payload.interval)
                putExtra("fastestInterval", payload.interval)
                putExtra("priority", payload.priority)
                flags =
                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            context.startActivity(intent)
            "Activity Started"
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            postLocationResponse(
                false,
                null,
                "LOCATION_ACTIVITYNOTFOUND_ERROR",
                e.message,
                requestID
            )
            "Failed-PGLOCATION: ${e.message}"
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("LocationRequestHandler", "fetchLastKnownLocation: $e")
            postLocationResponse(
                false,
                null,
                "UNKNOWN_ERROR",
                e.message,
                requestID
            )
            "Failed-PGLOCATION: ${e.message}"
        }
    }

    /**
     * Parses the cached JSON back into LocationData and dispatches it by eventType. A parse or
     * dispatch exception is posted as UNKNOWN_ERROR.
     */
    private fun dispatchStoredLocation(
        storedJson: String,
        eventType: String,
        callbackID: String
    ) {
        try {
            val locationData = Gson().fromJson<LocationData>(
                storedJson,
                LocationDataTypeToken().type
            )
            dispatchLocationData(eventType, callbackID, locationData)
        } catch (e: Exception) {
            e.printStackTrace()
            postLocationResponse(
                false,
                null,
                "UNKNOWN_ERROR",
                e.message,
                callbackID
            )
        }
    }

    /**
     * Stores the coordinates under their own keys, then posts a JSON POST request through
     * PGEventBus. The request carries a LOCATION_FROM_SERVER event tagged with callbackID. Only
     * the coordinates are returned, without address fields.
     */
    private fun fetchLocationFromServer(
        location: Location, serverUrlToFetchAddress: String, callbackID: String
    ): LocationData {
        val lat = location.latitude
        val lon = location.longitude
        storage.putString("latitude", "$lat")
        storage.putString("longitude", "$lon")
        Log.d("LocationData fetchLocationFromServer", "latitude is $lat")
        Log.d("LocationData fetchLocationFromServer", "longitude is $lon")
        val data = JSONObject().apply {
            put("latitude", lat)
            put("longitude", lon)
        }
        val apiCallPayload = JSONObject().apply {
            put("apiType", "POST")
            put("contentType", "application/json")
            put("url", serverUrlToFetchAddress)
            put("data", data.toString())
        }
        val event = PGEvent(
            EventInfo("api", "network"),
            apiCallPayload.toString(), EventInfo("LOCATION_FROM_SERVER", "location", callbackID)
        )

        // This marks the state as in progress again just before the network event is posted.
        setLatLongToStateInProgress(true)
        Log.d("LocationRequestHandler", "start fetch loc from server")
        PGEventBus().postEvent(event)
        return LocationData(
            latitude = location.latitude.toString(),
            longitude = location.longitude.toString()
        )
    }

    /**
     * "latlong" sends a LatLongData of parsed doubles, and a malformed stored number throws to the
     * callers' exception handlers. "statename" sends only the state, which may be null. Any other
     * type, including "" and "lastloc", sends the whole LocationData.
     */
    private fun dispatchLocationData(
        eventType: String,
        callbackID: String,
        geoLocation: LocationData
    ) {
        when (eventType) {
            "latlong" -> {
                val gsonLocationData = LatLongData(
                    geoLocation.latitude?.toDouble(),
                    geoLocation.longitude?.toDouble()
                )
                postLocationResponse(
                    true,
                    gsonLocationData,
                    callbackID = callbackID
                )
            }
            "statename" -> postLocationResponse(
                true,
                geoLocation.state, callbackID = callbackID
            )
            else -> postLocationResponse(
                true,
                geoLocation, callbackID = callbackID
            )
        }
    }
}
