/*
 * Connects the location module to an event bus. convert turns incoming PGEvents into typed
 * location events, and @Subscribe handlers pass each request to PGLocationManager and its location
 * fetcher. Replies go back out as response events. Asynchronous requests are stored in the shared
 * companion eventMap under a fresh UUID, and sendResponseEvent later finds the original event by
 * that ID, posts the reply with that event's data and callback data, and removes the entry.
 * processSyncRequest answers a few query events directly without using eventMap, while companion
 * fields hold settings shared by every instance.
 */
package com.bralanor.pglocation.communication

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pglocation.LocationData
import com.bralanor.pglocation.PGLocationManager
import com.bralanor.pglocation.communication.events.CheckGPSEvent
import com.bralanor.pglocation.communication.events.GetLastLocationEvent
import com.bralanor.pglocation.communication.events.GetLatLongEvent
import com.bralanor.pglocation.communication.events.GetStateNameEvent
import com.bralanor.pglocation.communication.events.IsMockLocationEnabledEvent
import com.bralanor.pglocation.communication.events.IsPreviousLocationAvailableEvent
import com.bralanor.pglocation.communication.events.IsValidLocationEvent
import com.bralanor.pglocation.communication.events.LocationFromServerEvent
import com.bralanor.pglocation.communication.events.LocationPermissionResponseEvent
import com.bralanor.pglocation.communication.events.LocationResponsePayload
import com.bralanor.pglocation.communication.events.RequestGPSEvent
import com.bralanor.pglocation.util.LocationConstants
import com.bralanor.pglocation.util.LocationUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.UUID

/**
 * Serves as the bus module and also as the CommunicationInterface given to PGLocationManager, so
 * results produced there can come back through sendResponseEvent on this class.
 */
class LocationCommunicationManager : PGModuleInterface, CommunicationInterface {
    private val context: Context

    /**
     * A var because the secondary constructors replace the instance that the primary constructor
     * creates.
     */
    private var pgLocationManager: PGLocationManager

    private val pgEventBus: PGEventBus

    val TAG = "LocationComManager"

    /**
     * Registers with the bus before PGLocationManager exists. It also writes the status bar color
     * and the analytics callback type and name into static fields, so the most recently
     * constructed instance sets those values for all instances.
     */
    constructor(
        context: Context,
        pgEventBus: PGEventBus,
        statusBarColor: String = "#c91b12",
        directEventCallbackType: String = "rn_native_callback",
        directEventCallbackName: String = "ANALYTICS_COMPLEX_EVENT"
    ) {
        this.context = context
        this.pgEventBus = pgEventBus

        LocationConstants.COLOR_STATUSBAR = statusBarColor
        pgEventBus.register(this)

        // Passing this as the communication interface sends the manager's responses back into this
        // class's sendResponseEvent.
        this.pgLocationManager = PGLocationManager(context, this)
        analyticsEventCallbackType = directEventCallbackType
        analyticsEventCallbackName = directEventCallbackName
    }

    /**
     * Runs the primary constructor with its default color and callback values, then replaces the
     * PGLocationManager built there with the one supplied.
     */
    constructor(
        context: Context,
        pgEventBus: PGEventBus,
        pgLocationManager: PGLocationManager
    ) : this(context, pgEventBus) {
        this.pgLocationManager = pgLocationManager
    }

    /**
     * Like the constructor above, but the new PGLocationManager reports to ci instead of to this
     * instance.
     */
    constructor(
        context: Context,
        pgEventBus: PGEventBus,
        ci: CommunicationInterface?
    ) : this(context, pgEventBus) {
        this.pgLocationManager = PGLocationManager(context, ci)
    }


    /**
     * Matches the event name exactly and case-sensitively, so "isgpsenabled" matches but
     * "ISGPSENABLED" does not. Any name not listed returns null, and the caller must handle that
     * as "not a location event".
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        var ev: PGEvent? = null
        when (pgEvent.eventData.name) {
            "isgpsenabled" -> {
                ev = CheckGPSEvent.parse(pgEvent)
            }
            "gpssettings" -> {
                ev = RequestGPSEvent.parse(pgEvent)
            }
            "lastloc" -> {
                ev = GetLastLocationEvent.parse(pgEvent)
            }
            "latlong" -> {
                ev = GetLatLongEvent.parse(pgEvent)
            }
            "statename" -> {
                ev = GetStateNameEvent.parse(pgEvent)
            }
            "locationpermission" -> {
                ev = LocationPermissionResponseEvent.parse(pgEvent)
            }
            "LOCATION_FROM_SERVER" -> {
                ev = LocationFromServerEvent.parse(pgEvent)
            }
            "IS_LAT_LONG_STATE_IN_PROGRESS" -> {
                ev = IsLatLongStateInProgressEvent.parse(pgEvent)
            }
            "IS_MOCK_LOCATION_ENABLED" -> {
                ev = IsMockLocationEnabledEvent.parse(pgEvent)
            }
            "IS_VALID_LOCATION" -> {
                ev = IsValidLocationEvent.parse(pgEvent)
            }
            "IS_PREVIOUS_LOCATION_AVAILABLE" -> {
                ev = IsPreviousLocationAvailableEvent.parse(pgEvent)
            }

        }
        return ev
    }

    /**
     * A random UUID keeps overlapping requests from overwriting each other's eventMap entries.
     */
    fun generateRequestID(): String {
        return UUID.randomUUID().toString()
    }

    @Subscribe
    fun onCheckGPSEvent(event: CheckGPSEvent): Any {
        Log.d(TAG, "onCheckGPSEvent")
        var requestID = generateRequestID()
        // The entry has to exist before any reply is attempted, because sendResponseEvent only
        // logs an error for IDs it cannot find.
        eventMap.put(requestID, event)
        // sendResponse wraps the GPS check result in a LocationResponsePayload, and this handler
        // also returns that payload.
        return pgLocationManager.sendResponse(pgLocationManager.locationFetcher.checkGpsEnabled(), null, null, requestID)
    }

    @Subscribe
    fun onRequestGPSEvent(event: RequestGPSEvent): Any {
        Log.d(TAG, "onRequestGPSEvent")
        var requestID = generateRequestID()
        eventMap.put(requestID, event)
        // Starts the location settings flow and passes the request ID along, so the later result
        // can be matched to this event in eventMap.
        return pgLocationManager.locationFetcher.startLocationActivity(event.locationRequestPayload, requestID)
    }


    @Subscribe
    fun onLastLocEvent(event: GetLastLocationEvent): Any {
        Log.d(TAG, "onLastLocEvent")
        var requestID = generateRequestID()
        eventMap.put(requestID, event)
        // Fetching is asynchronous. The request ID carried with the payload is what links the
        // eventual reply back to this event.
        return pgLocationManager.locationFetcher.requestLocation(event.lastLocationPayload, requestID)
    }

    @Subscribe
    fun onLatLongEvent(event: GetLatLongEvent): Any {
        Log.d(TAG, "onLatLongEvent")
        var requestID = generateRequestID()
        eventMap.put(requestID, event)
        val requestHandler = pgLocationManager.locationFetcher
        // Location is only fetched when the permission check passes; otherwise an error response is sent
        return if (requestHandler.checkLocationPermission(0L)) {
            requestHandler.fetchLastKnownLocation(requestID, event.latLongPayload, "latlong")
        } else {
            requestHandler.postLocationResponse(false, null, "LOCATION_PERMISSION_ERROR", "Failed-PGLOCATION: Location Permission Not Granted", requestID)
            "Failed-PGLOCATION: Location Permission Not Granted"
        }
    }

    @Subscribe
    fun onStateNameEvent(event: GetStateNameEvent): Any {
        Log.d(TAG, "onStateNameEvent")
        var requestID = generateRequestID()
        eventMap.put(requestID, event)
        val requestHandler = pgLocationManager.locationFetcher
        // Same permission gate as onLatLongEvent, but it passes "statename" as the action, so the
        // fetched location is handled as a state-name request.
        return if (requestHandler.checkLocationPermission(0L)) {
            requestHandler.fetchLastKnownLocation(requestID, event.stateNamePayload, "statename")
        } else {
            Log.d("LocationRequestHandler", "Failed-PGLOCATION: Location Permission Not Granted")
            requestHandler.postLocationResponse(false, null, "LOCATION_PERMISSION_ERROR", "Failed-PGLOCATION: Location Permission Not Granted", requestID)
            "Failed-PGLOCATION: Location Permission Not Granted"
        }
    }


    @Subscribe
    fun onLocationFromServer(event: LocationFromServerEvent) {
        Log.d(TAG, "LocationFromServer :: " + Gson().toJson(event))
        val requestID = event.eventData.metaData.toString()
        val payloadInfo = event.payloadInfo
        if (LocationUtils.isNetworkSuccess(payloadInfo)) {
            LocationUtils.setLatLongToStateInProgress(false)

            // The payload is parsed three times: payloadInfo holds a "result" array, its first
            // element's "response" string is itself JSON, and that JSON's "body" string is the
            // JSON holding the geoLoc fields.
            var jsonObject = JSONObject(payloadInfo)
            val jsonArray = jsonObject.optJSONArray("result")
            val response = jsonArray?.optJSONObject(0)?.optString("response")
            val locationDataJsonStr = JSONObject(response).optString("body")
            Log.d(pgLocationManager.logTag, "locationDataJsonStr:: $locationDataJsonStr")
            val locationDataJsonOBJ = JSONObject(locationDataJsonStr)

            val locality = locationDataJsonOBJ.optString("geoLocCity")
            val pinCode = locationDataJsonOBJ.optString("geoLocPostalCode")
            val locState = locationDataJsonOBJ.optString("geoLocState")
            val locCountry = locationDataJsonOBJ.optString("geoLocCountry")
            // Only address fields come from the server reply. The first LocationData argument is
            // left null.
            val locationData = LocationData(null, locality, locState, locCountry, pinCode)
            Log.d(pgLocationManager.logTag, "locationDataJsonOBJ:: $locationData")
            // Latitude and longitude are not in the server reply. They are read from storage, with
            // an empty string if missing, and sent back to the server along with the device ID.
            val latitude = pgLocationManager.storageUtil.getString("latitude", "")

            val longitude = pgLocationManager.storageUtil.getString("longitude", "")
            Log.d(pgLocationManager.logTag, "Latitude: $latitude ; Longitude : $longitude")
            val data = JSONObject()
            data.put("latitude", latitude)
            data.put("longitude", longitude)
            data.put("serialNumber", pgLocationManager.deviceId)
            val serviceData = JSONObject()
            serviceData.put("apiType", "POST")
            serviceData.put("contentType", "application/json")
            serviceData.put("url", serverUrlToUpdateGeoLoc)
            serviceData.put("data", data.toString())

            // Builds a POST request event for the network module, carrying the endpoint in
            // serverUrlToUpdateGeoLoc and the coordinates as a JSON string under "data".
            val eventInfo = EventInfo("api", "network")
            val event = PGEvent(eventInfo, serviceData.toString(), EventInfo("na", "na"))
            Log.d(pgLocationManager.logTag, "start update location to server")
            PGEventBus().postEvent(event)
            // The decoded address is saved locally before the success reply is sent to the
            // requester.
            LocationUtils.saveLocationData(pgLocationManager.storageUtil, locationData)
            pgLocationManager.communication?.sendResponseEvent(true, locationData, requestID = requestID)
        } else {
            // A failed network result replies with LOCATION_SERVER_ERROR and no data.
            pgLocationManager.communication?.sendResponseEvent(false, null, "LOCATION_SERVER_ERROR", requestID = requestID)
            LocationUtils.setLatLongToStateInProgress(false)
        }
        // The in-progress flag is cleared again after both branches, so it always ends false
        // whichever path ran.
        LocationUtils.setLatLongToStateInProgress(false)
    }

    @Subscribe
    fun onIsLatLongStateProgressEvent(event: IsLatLongStateInProgressEvent) {
        Log.d(TAG, "isLatLongStateInProgressEvent")
        val requestId = generateRequestID()
        eventMap.put(requestId, event)
        val data = JSONObject()
        data.put("isLatLongToStateInProgress", LocationUtils.isLatLongToStateInProgress())
        sendResponseEvent(true, data.toString(), requestID = requestId)
    }

    @Subscribe
    fun onIsPreviousLocationAvailableEvent(event: IsPreviousLocationAvailableEvent) {
        Log.d(TAG, "isPrevLocAvailable")
        val requestId = generateRequestID()
        eventMap.put(requestId, event)
        val data = JSONObject().put("isPreviousLocationAvailable",
            pgLocationManager.locationFetcher.hasFreshLocation(locationFetchInterval))
        sendResponseEvent(true, data.toString(), requestID = requestId)
    }

    @Subscribe
    fun onIsMockLocationEnabledEvent(event: IsMockLocationEnabledEvent) {
        Log.d(TAG, "onIsMockLocationEnabledEvent")
        val requestId = generateRequestID()
        eventMap.put(requestId, event)
        // Replies immediately with the mock-location check result, in the same JSON string format
        // as the other flag queries.
        val data = JSONObject().put("isMockLocationEnabled", pgLocationManager.isMockLocationEnabled())
        sendResponseEvent(true, data.toString(), requestID = requestId)
    }

    @Subscribe
    fun onIsValidLocationEvent(event: IsValidLocationEvent) {
        Log.d(TAG, "onIsValidLocationEvent: " + Gson().toJson(event))
        val requestId = generateRequestID()
        eventMap.put(requestId, event)
        pgLocationManager.handleLocationRequest(event.parsedPayload, requestId)
    }


    @Subscribe
    fun onPermissionResponseEvent(event: LocationPermissionResponseEvent) {
        Log.d(TAG, "onPermissionResponseEvent: " + Gson().toJson(event))
        try {
            val json = JSONObject(event.payloadInfo)
            // The requestId carried in the callback data is the one sendPermissionRequest
            // attached, which lets the denial reply find its eventMap entry.
            val requestID = event.eventData.requestId ?: ""
            val packgeName = event.eventData.metaData
            // "result" holds JSON encoded as a string, so it is parsed a second time to read
            // "status".
            val data = JSONObject(json.getString("result"))
            Log.d(TAG, "status: " + data.get("status"))
            // Only a denial sends a response. A grant only logs, leaving the original request's
            // entry in eventMap for a later flow to answer.
            if (data.get("status") == "GRANTED") {
                Log.d(TAG, "onPermissionResponseEvent granted")
            }else{
                Log.d(TAG, "onPermissionResponseEvent not granted")
                sendResponseEvent(false, null, "LOCATION_PERMISSION_ERROR", "Failed-PGLOCATION: Location Permission Not Granted", requestID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the permission module to check coarse location. The callback is named
     * "locationpermission" with this module's type, so the answer can come back through convert as
     * a LocationPermissionResponseEvent carrying the same request ID and action name.
     */
    fun sendPermissionRequest(requestID: String, actionName : String) {
        Log.d(TAG, "sendPermissionRequest")
        val eventInfo = EventInfo(
            "checkPermission",
            "permission"
        )
        val eventInfoCallback = EventInfo("locationpermission", getType(), actionName, requestID)
        val event = PGEvent(
            eventInfo, "{\"permissionName\" : \"COARSE_LOCATION\"}",
            eventInfoCallback
        )
        pgEventBus.postEvent(event)
    }

    override fun getType(): String {
        return "location"
    }

    /**
     * Looks up the original event by request ID, serializes ResponseData with Gson, and posts it
     * as a response that reuses the original event data and callback data. An unknown ID posts
     * nothing.
     */
    override fun sendResponseEvent(success:Boolean, result: Any?,errorCode:String?, errorMessage :String?,requestID: String) {
        Log.d(TAG,result.toString())
        if(eventMap.containsKey(requestID)){
            val event = eventMap.get(requestID)
            val responseData = ResponseData(success, result,errorCode, errorMessage)
            val responseJsonInput = Gson().toJson(responseData)
            val event1 = PGEvent(
                if (event?.eventData != null) event.eventData else EventInfo(),
                responseJsonInput,
                if (event?.callbackData != null) event.callbackData else null
            )
            val responseEvent = event1.convertToResponse()
            pgEventBus.postEvent(responseEvent)
            // Removing the entry allows only one reply per request. A second call with the same ID
            // only logs an error.
            eventMap.remove(requestID)
        }else{
            Log.e(TAG,"request id not found")
        }

    }

    /**
     * Returns the response event directly instead of posting it, and never touches eventMap. It
     * expects pgEvent to already be the typed subclass produced by convert: if the cast fails, the
     * branch returns null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        var asyncEvent: PGEvent? = pgEvent
        Log.d(TAG, "processSyncRequest:: eventReceived:: ${pgEvent.eventData.name}")
        try {

            when (pgEvent.eventData.name) {
                "IS_MOCK_LOCATION_ENABLED" -> {
                    val mockLocationEvent = asyncEvent as? IsMockLocationEnabledEvent
                    if (mockLocationEvent is IsMockLocationEnabledEvent) {
                        val isMockEnabled = pgLocationManager.isMockLocationEnabled()
                        val responseJson = JSONObject()
                        responseJson.put("isMockLocationEnabled", isMockEnabled)
                        val payload = LocationResponsePayload(true, responseJson.toString())
                        return createLocationResponseEvent(payload, pgEvent)
                    } else {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                }
                "IS_LAT_LONG_STATE_IN_PROGRESS" -> {
                    val progressEvent = asyncEvent as? IsLatLongStateInProgressEvent
                    if (progressEvent is IsLatLongStateInProgressEvent) {
                        val responseJson = JSONObject()
                        responseJson.put(
                            "isLatLongToStateInProgress",
                            LocationUtils.isLatLongToStateInProgress()
                        )
                        val payload = LocationResponsePayload(true, responseJson.toString())
                        return createLocationResponseEvent(payload, pgEvent)
                    } else {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                }
                "IS_PREVIOUS_LOCATION_AVAILABLE" -> {
                    val previousLocationEvent = asyncEvent as? IsPreviousLocationAvailableEvent
                    if (previousLocationEvent is IsPreviousLocationAvailableEvent) {
                        val isPreviousLocAvailable = pgLocationManager.locationFetcher.hasFreshLocation(locationFetchInterval)
                        val responseJson = JSONObject()
                        responseJson.put("isPreviousLocationAvailable", isPreviousLocAvailable)
                        val payload = LocationResponsePayload(true, responseJson.toString())
                        return createLocationResponseEvent(payload, pgEvent)
                    } else {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                }
                "IS_VALID_LOCATION" -> {
                    // Reuses asyncEvent as the cast target, so the smart cast gives access to
                    // parsedPayload.
                    asyncEvent = asyncEvent as? IsValidLocationEvent
                    if (asyncEvent is IsValidLocationEvent) {
                        // Passes "na" as the request ID because no eventMap entry exists and the
                        // result is returned synchronously.
                        val isValidLoc = pgLocationManager.handleLocationRequest(asyncEvent.parsedPayload, "na")
                        return createLocationResponseEvent(isValidLoc, pgEvent)
                    } else {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                }
                "isgpsenabled" -> {
                    asyncEvent = asyncEvent as? CheckGPSEvent
                    if (asyncEvent is CheckGPSEvent) {
                        // sendResponse is given "na" because the result is returned directly, not
                        // routed through eventMap.
                        val res = pgLocationManager.sendResponse(pgLocationManager.locationFetcher.checkGpsEnabled(), null, null, "na")
                        Log.d(TAG, "ACTION_CHECKGPSENABLED:: res:: $res")
                        return createLocationResponseEvent(res, pgEvent)
                    } else {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG,"exception:: processSyncRequest:: ${e.message}")
            e.printStackTrace()
        }
        // Reached for names not handled synchronously and after any caught exception. Both cases
        // yield null.
        return null;


    }


    /**
     * Maps the payload's success flag, result, error code and message into ResponseData, then
     * turns it into a response event that keeps the request's event data and callback data.
     */
    private fun createLocationResponseEvent(payloadStr: LocationResponsePayload, locationEvent: PGEvent): PGEvent {
        val responseData =
            ResponseData(payloadStr.isSuccess, payloadStr.result, payloadStr.errorCode, payloadStr.errorMsg)
        val responseJsonInput = Gson().toJson(responseData)
        Log.d(TAG, "createLocationResponseEvent::payload:: $responseJsonInput")
        return PGEvent(
            locationEvent.eventData, responseJsonInput,
            if (locationEvent.callbackData != null) locationEvent.callbackData else null
        ).convertToResponse()
    }

    /**
     * Checks only ACCESS_COARSE_LOCATION through ContextCompat, matching the COARSE_LOCATION
     * permission that sendPermissionRequest asks for.
     */
    private fun isLocationPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
    }


    companion object {

        var allowMockLocation: Boolean = false
        /**
         * A single map shared by every instance. Entries are added by the asynchronous handlers
         * and removed only when sendResponseEvent finds and answers them.
         */
        val eventMap: HashMap<String, PGEvent> = HashMap()

        var serverUrlToFetchAddress: String = "https://www.gameportal.example/player/account/getStateFromGeoLoc"
        var serverUrlToUpdateGeoLoc: String = "https://www.gameportal.example/signup/setGeoState"
        /**
         * In milliseconds: 2 × 60 × 60 × 1000 = 7,200,000, or two hours. This is the freshness
         * limit passed to hasFreshLocation.
         */
        var locationFetchInterval: Long = 2 * 60 * 60 * 1000
        var fetchAddressFromServer: Boolean = true

        /**
         * Overwritten by every call to the primary constructor, so these defaults last only until
         * the first instance is built.
         */
        var analyticsEventCallbackType:String = "rn_native_callback"
        var analyticsEventCallbackName:String = "ANALYTICS_COMPLEX_EVENT"


    }

}
