/*
 * Stores a user's ssid and userId for attribution when a STORE_USER_DATA_FOR_ATTRIBUTION event
 * arrives. route first sends back a storage event, built by generateSpeventForAttribution, that
 * asks for the ssid to be saved in shared preferences. It then calls setAttributionData, which
 * pushes userId and ssid into KrakenApplication runtime vars, naeController and
 * AppsFlyerUtilityController. The storage event names STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION
 * as its callback, so its result comes back to this router, where it is only logged.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.storeuserdataforattribution

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class StoreUserDataForAtrributionComplexEventRouter : ComplexEventRouter {
    companion object{
        const val TAG = "SUDFA_Router"
        /**
         * Created once, when the companion is first initialized, from the application context with
         * provider key "nae"; every instance of the router shares it.
         */
        private val naeController: AttributionController = AttributionProviderFactory.createInstance(KrakenApplication.applicationContext,"nae")

        val supportedEvents = listOf<String>(
            "STORE_USER_DATA_FOR_ATTRIBUTION",
            "STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION"
        )
    }

    /**
     * Builds a storage request holding one entry that carries the payload's ssid. A missing ssid
     * becomes an empty string rather than an error, but an invalid JSON payload throws out of
     * route.
     */
    private fun generateSpeventForAttribution(pgEvent : PGEvent): PGEvent {
        Logger.d(TAG, "generateSpeventForAttribution")

        val socialPeventInfo = pgEvent.payloadInfo
        val socialPevent = JSONObject(socialPeventInfo)

        val spreqArray = JSONArray()

        //request to save ssid in shared preference
        val ssid = socialPevent.optString("ssid")
        spreqArray.put(
            RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce","string","set","NETWORK_SSID",ssid
            ))

        val spEvent = JSONObject().apply {
            put("requestArray",spreqArray)
        }
        Logger.d(TAG, "spPayload: ${spEvent}")

        val eventDataStorage = EventInfo("spevent","storage")
        val pevent = spEvent.toString()
        // The callback is this router's second supported event, so the storage result routes back
        // into route.
        val callBackDataStorage = EventInfo("STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION","rn_native_callback")
        val spEventPevent = PGEvent(eventDataStorage,pevent,callBackDataStorage)

        return spEventPevent
    }

    /**
     * Unlike the request builder, this reads with get(), so a missing userId or ssid throws
     * JSONException; neither this method nor route catches it.
     */
    private fun setAttributionData(pgEvent : PGEvent) {
        Logger.d(TAG,"setAttributionCallAndSendFinalResponse")
        val socialPeventInfo = pgEvent.payloadInfo
        val socialPevent = JSONObject(socialPeventInfo)
        val userId = socialPevent.get("userId").toString()
        val ssid = socialPevent.get("ssid").toString()

        //request to store user id and ssid in activity level and native level
        KrakenApplication.updateRuntimeVar("ssid",ssid)
        KrakenApplication.updateRuntimeVar("user_id",userId)

        naeController.setPersistantParam("userId", userId)
        naeController.setPersistantParam("sessionId", ssid)
        naeController.setPersistantParam("connection_type", RouterUtility.getNetworkType(KrakenApplication.applicationContext))

        // userId must be a decimal whole number within Long range, such as "12345". A value like
        // "abc" throws NumberFormatException after the runtime vars and naeController have already
        // been updated.
        AppsFlyerUtilityController.setUserId(userId.toLong())
        AppsFlyerUtilityController.setSessionId(ssid)

        val callbackData = pgEvent.callbackData
        Logger.d(TAG, callbackData?.metaData.toString())

    }

    override fun route(
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent
    ) {
        Logger.d(TAG,"route")


        when(pgEvent.eventData.name){
            //send event to store ssid in shared preferences instance
            "STORE_USER_DATA_FOR_ATTRIBUTION"->{
                // For any RC flavor the event is dropped, with no storage request and no response.
                if(FlavorManager.isAnyRCFlavor()){
                    return
                }
                // The storage event is sent before setAttributionData runs, so it goes out even if
                // the later attribution step throws.
                Logger.d(TAG,"STORE_UD_FOR_ATTRIBUTION")
                //send call to sp instance to store ssid
                commInterface.onRouterResponse(generateSpeventForAttribution(pgEvent))

                //request to store user id and ssid in activity level and native level
                setAttributionData(pgEvent)
            }
            "STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION"->{
                // Only logs the whole returned event, serialized by Gson; nothing is forwarded or
                // answered.
                Logger.d(TAG,"STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION -> "+Gson().toJson(pgEvent))
            }

        }

    }
}
