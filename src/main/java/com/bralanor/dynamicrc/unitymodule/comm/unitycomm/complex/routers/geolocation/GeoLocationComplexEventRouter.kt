/*
 * Handles GPS and location queries in two ways. route works asynchronously: a hasGPSTechError
 * request goes to the location module as isgpsenabled, and the reply arrives back as
 * hasGPSTechError_location, which is turned into a response to Unity. The other public methods
 * answer synchronously. Each builds its response through responseEvent, which addresses it to the
 * incoming event's callbackData and wraps the result as {isSuccess: true, result: ...}. Geo state
 * is read from the Unity shared preferences under geolocation_state.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.geolocation

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Answers Unity's location questions: permission, GPS state, the stored geo state and whether that
 * state is blocked.
 */
class GeoLocationComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route :: ${pgEvent.eventData.name}")
        // Any event name other than these two falls through and gets no response.
        when (pgEvent.eventData.name) {
            "hasGPSTechError" -> {
                // The location module is asked for the GPS state; its answer comes back as
                // hasGPSTechError_location with the original callback in the metaData.
                val eventInfo = EventInfo("isgpsenabled", "location")
                // If the request had no callbackData, "na" is passed on as the callback name.
                val callbackInfo = EventInfo("hasGPSTechError_location", NativeUnityCommController.TYPE,
                        pgEvent.callbackData?.name ?: "na")
                commInterface.onRouterResponse(PGEvent(eventInfo, "{}", callbackInfo))
            }
            "hasGPSTechError_location" -> {
                // The location module answers isSuccess = true only when GPS is on.
                val isGpsEnabled = JSONObject(pgEvent.payloadInfo).optBoolean("isSuccess", false)
                val callbackInfo = EventInfo(pgEvent.eventData.metaData ?: "na", NativeUnityCommController.TYPE)
                // The outer isSuccess is always true and the answer is inverted. For example,
                // isSuccess false from the location module gives
                // {"isSuccess":true,"result":{"hasGPSTechError":true}}.
                commInterface.onRouterResponse(PGEvent(callbackInfo, buildResponse(JSONObject().apply {
                    put("hasGPSTechError", !isGpsEnabled)
                }), pgEvent.eventData), true, true)
            }
        }
    }

    fun checkLocationPermissionAndSendResponse(event: PGEvent): PGEvent {
        val context = KrakenApplication.getApplicationContext()
        // Either fine or coarse location counts as permission granted.
        val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        return responseEvent(event, JSONObject().apply { put("hasGPSPermission", hasPermission) })
    }

    /**
     * Asks the location module synchronously; no answer counts as a tech error.
     */
    fun getHasGpsTechError(controller: NativeUnityCommController, event: PGEvent): PGEvent {
        // The answer is read from the event that postEventSync returns, not through route.
        val gpsEvent = controller.pgEventBus.postEventSync(PGEvent(EventInfo("isgpsenabled", "location"), "{}",
                EventInfo("hasGPSTechError_location", NativeUnityCommController.TYPE)))
        // A null answer, malformed JSON or a missing isSuccess all give false, so hasGPSTechError
        // becomes true.
        val isGpsEnabled = try {
            gpsEvent != null && JSONObject(gpsEvent.payloadInfo).optBoolean("isSuccess", false)
        } catch (e: Exception) {
            false
        }
        return responseEvent(event, JSONObject().apply { put("hasGPSTechError", !isGpsEnabled) })
    }

    fun getGeoLocationInfo(event: PGEvent): PGEvent {
        val sharedPref = PreferenceManager.getInstance().unitySharedPref
        return responseEvent(event, JSONObject().apply {
            // A missing state reads as an empty string and a missing time as 0. A state that was
            // never fetched therefore gives {"state":"","lastFetchedTime":0,...}.
            put("state", sharedPref.getString("geolocation_state", "") ?: "")
            put("lastFetchedTime", sharedPref.getLong("geolocation_last_fetched_time", 0))
            put("isStateDataExpired", NativeUtil.isStateDataExpired())
        })
    }

    fun getIsGeoLocationBlocked(event: PGEvent): PGEvent {
        val state = PreferenceManager.getInstance().unitySharedPref.getString("geolocation_state", "") ?: ""
        // A blank state is never blocked. The stored value is lowercased before the lookup, so
        // only lowercase entries in BLOCKED_STATES can match.
        val isBlocked = state.isNotBlank() && NativeUtil.BLOCKED_STATES.contains(state.lowercase())
        return responseEvent(event, JSONObject().apply { put("isLocationBlocked", isBlocked) })
    }

    private fun buildResponse(result: JSONObject): String {
        return JSONObject().apply {
            put("isSuccess", true)
            put("result", result)
        }.toString()
    }

    private fun responseEvent(event: PGEvent, result: JSONObject): PGEvent {
        // With no callbackData the response is addressed to EventInfo("na","na"). The original
        // eventData is passed along as the third argument.
        return PGEvent(event.callbackData ?: EventInfo("na", "na"), buildResponse(result), event.eventData)
    }

    companion object {
        const val TAG = "GeoLocationRouter"
        /**
         * Lists exactly the two event names that route handles.
         */
        val supportedEvents = listOf("hasGPSTechError", "hasGPSTechError_location")
    }
}
