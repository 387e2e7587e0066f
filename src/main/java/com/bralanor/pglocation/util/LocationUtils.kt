/*
 * Bundles process-wide location helpers in a singleton object: an in-progress flag for
 * lat/long-to-state work behind a getter and setter, a factory for fused location requests, the
 * device's ANDROID_ID, a check of a server reply's status, saving of a LocationData snapshot, and
 * posting of analytics events. saveLocationData expects the StorageUtil's "latitude" and
 * "longitude" keys to be written already, because it copies those stored strings into the
 * LocationData. sendAnalyticsEvent wraps an event name and id as JSON and posts it on a new
 * PGEventBus, addressed by a callback name and type from LocationCommunicationManager.
 */
package com.bralanor.pglocation.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.provider.Settings
import android.util.Log

import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.LocationData
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.google.android.gms.location.LocationRequest

import org.json.JSONObject

object LocationUtils {

    var askedLoginRegOnce:Boolean = false
    /**
     * Plain field with no locking; only the two accessors below read or change it.
     */
    private var latLongToStateInProgress : Boolean = false
    fun isLatLongToStateInProgress(): Boolean = latLongToStateInProgress
    fun setLatLongToStateInProgress(inProgress: Boolean) { latLongToStateInProgress = inProgress }

    /**
     * Defaults are in milliseconds: 600000 asks for an update every 10 minutes, and 60000 lets
     * updates arrive as often as once a minute.
     */
    fun createLocationRequest(
        interval: Long = 600000,
        fastestInterval: Long = 60000,
        priority: Int = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
    ): LocationRequest {
        return LocationRequest.create().apply {
            this.interval = interval
            this.fastestInterval = fastestInterval
            this.priority = priority
        }
    }
    /**
     * Reading this before any assignment throws UninitializedPropertyAccessException.
     */
    lateinit var lastInMemoryLocation:Location

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun isNetworkSuccess(payload: String): Boolean {
        // JSONObject throws JSONException if the payload is not a JSON object. For example,
        // {"result":[{"status":"SUCCESS"}]} gives true, while a missing or empty "result" array
        // gives null and therefore false.
        val serverStatus = JSONObject(payload).optJSONArray("result")?.optJSONObject(0)?.optString("status")
        return serverStatus == "SUCCESS"
    }

    fun saveLocationData(storageUtil: StorageUtil, locationData: LocationData) {


        Log.d("LocationData LocationUtils","latitude is "+storageUtil.getString("latitude"))
        Log.d("LocationData LocationUtils","longitude is "+storageUtil.getString("longitude"))

        // Both timestamps get the current time, so they are equal after each save.
        storageUtil.putLong("lastLocTime", System.currentTimeMillis())
        storageUtil.putLong("geolocation_last_fetched_time",System.currentTimeMillis())

        // StorageUtil.getString returns "" for a missing key, so these fields become empty strings
        // rather than null when nothing was stored.
        locationData.latitude = storageUtil.getString("latitude")
        locationData.longitude = storageUtil.getString("longitude")

        // Only non-null fields overwrite their stored keys, so a null state, city or pincode
        // leaves the earlier value in place.
        locationData.state?.let {
            storageUtil.putString("geolocation_state", locationData.state.toString())
        }

        locationData.city?.let {
            storageUtil.putString("geolocation_city", locationData.city.toString())
        }

        locationData.postalCode?.let {
            storageUtil.putString("geolocation_pincode", locationData.postalCode.toString())
        }

        locationData.latitude?.let {
            storageUtil.putString("latitude", storageUtil.getString("latitude"))
        }

        locationData.longitude?.let {
            storageUtil.putString("longitude", storageUtil.getString("longitude"))
        }


        // The whole object is kept as its toString() text, so the stored format follows
        // LocationData's toString.
        storageUtil.putString("lastLocData", locationData.toString())
        Log.d("LocationData LocationUtils","lastLocData is "+locationData.toString())

    }

    fun sendAnalyticsEvent(event : String, id : String){
        val json = JSONObject()
        json.put("event", event)
        json.put("id", id)

        val eventToSend = PGEvent(
            EventInfo(
                LocationCommunicationManager.analyticsEventCallbackName,
                LocationCommunicationManager.analyticsEventCallbackType,
                "pglocation",
            ),
            json.toString(),
            EventInfo("na", "na")
        )
        PGEventBus().postEvent(eventToSend)
    }
}
