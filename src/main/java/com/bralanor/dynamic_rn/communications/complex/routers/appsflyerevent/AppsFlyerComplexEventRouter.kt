/*
 * Handles the single "APPS_FLYER_EVENT" event. It marks the lobby as loaded, starts the app timer
 * and forwards the named attribution event to AppsFlyer and, on poker and ludo builds, to NAE. It
 * may install a dynamic module and checks orientation on lobby load. It may also ask the RN layer,
 * through the comm interface, to request notification permission, and it always creates a
 * notification channel. Payload names are read from the JSON "eventName" field; a missing field
 * gives an empty string.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.appsflyerevent

import android.os.Build
import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DFMModuleType
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.JsonObject
import org.json.JSONObject

class AppsFlyerComplexEventRouter : ComplexEventRouter {
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "APPS_FLYER_EVENT" -> {
                Logger.d(TAG, "APPS_FLYER_EVENT")
                NativeUtil.setRNLobbyLoadedOnce(true)
                NativeUtil.startAppTimer()
                sendAppsFlyerEvent(pgEvent)
                if (FlavorManager.isReveriePlaystoreFlavor()){
                    downloadDynamicMod()
                }

                // The payload is parsed here and again in sendAppsFlyerEvent; the LOBBY_LOAD match
                // ignores case.
                val eventJson = JSONObject(pgEvent.payloadInfo)
                val eventName = eventJson.optString("eventName")
                if (eventName.equals("LOBBY_LOAD", true)) {
                    NativeUtil.checkAndSendOrientationMismatch(1)
                }

                // Poker and ludo skip the permission check when the name contains "af_lobbyload"
                // or "registration", with case counted: "af_complete_registration" skips it,
                // "af_login" does not. Other flavors always check.
                if (FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor()) {
                    if (!eventName.contains("af_lobbyload", false) &&
                        !eventName.contains("registration", false)
                    ) {
                        checkNotificationPermission(commInterface)
                    }
                } else {
                    checkNotificationPermission(commInterface)
                }
            }
        }
    }



    private fun checkNotificationPermission(clci: ComplexLayerCommInterface) {

        // API 33 (Android 13) is where posting notifications needs a runtime permission; on older
        // devices only the channel is created.
        if (Build.VERSION.SDK_INT >= 33) {
            // Without a current activity no request is sent, but the BI event and channel creation
            // below still run.
            KrakenApplication.getCurrentActivity()?.let { it ->
                val value = PermissionUtility.checkForRationalDialog(
                    it,
                    "NOTIFICATION",
                    PreferenceManager.getInstance()
                        .getBoolean(KrakenApplication.getApplicationContext(), "pgsp", "NOTIFICATION", false) ?: false
                )
                Logger.d(TAG, "checkNotificationPermission:: $value")
                // For any other result, the "pgsp"/"NOTIFICATION" flag is set true before asking.
                // That stored flag is what checkForRationalDialog receives on the next call, so
                // the first ask and later asks are told apart.
                if (value != "GRANTED" && value != "HARD_DENIED") {
                    Logger.d(TAG, "sendPermissionEvent")
                    PreferenceManager.getInstance().setBoolean(
                        KrakenApplication.getApplicationContext(),
                        "pgsp",
                        "NOTIFICATION",
                        true
                    )
                    val eventInfo = EventInfo(
                        "askPermission",
                        "permission"
                    )
                    val payloadJSON = JSONObject().apply {
                        put("permissionName", "NOTIFICATION")
                    }
                    // The reply comes back through this callback name with type
                    // "rn_native_callback".
                    val callBackEventinfo = EventInfo(
                        "PERMISSION_NOTIFICAITON_RESPONSE_WOSETTINGS",
                        "rn_native_callback"
                    )
                    val nativeAssestPathEvent = PGEvent(eventInfo, payloadJSON.toString(), callBackEventinfo)
                    clci.onRouterResponse(nativeAssestPathEvent)
                }
            }
            // ONLY in Poker and Ludo Build
            if (FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor()) {
                // Sent on API 33+ poker and ludo builds even when no request was made above.
                sendBIEvent(
                    "android_permission_popup_shown_tried",
                    JSONObject().apply {
                        put("str1", JSONObject().apply { put("initiation_point", "login_screen") }.toString())
                    }.toString()
                )
            }
        }
        // Runs on every call, whatever the SDK level or permission result.
        if (FlavorManager.isAnyPokerFlavor()) {
            NativeUtil.createNotificationChannel("PokerCircle")
        } else if (FlavorManager.isAnyLudoFlavor()) {
            NativeUtil.createNotificationChannel("wowzy ")
        } else {
            NativeUtil.createNotificationChannel("My11Circle")
        }
    }

    private fun downloadDynamicMod() {
        // Returns silently when no activity is present, so the module is not installed on this
        // call.
        val activity = KrakenApplication.getCurrentActivity() ?: return

        DynamicFeatureManager.installModule("1", activity, DFMModuleType.DYNAMIC_RC);
    }

    /**
     * Builds a clickstream event. The flavor's analytics metadata is merged with the payload JSON,
     * with payload keys overwriting metadata keys, and "event" = key is added under "fteventdata".
     * For example, payload {"str1":"…"} gives fteventdata = metadata + str1 + event. The outer
     * object carries the flavor's activeProduct runtime var and eventData as a JSON string.
     */
    fun sendBIEvent(key: String, payload: String) {
        val metadata = if (FlavorManager.isAnyLudoFlavor())
            NativeUtil.getLudoAnalyticsMetadata(KrakenApplication.getCurrentActivity(), Constants.LudoConstants.LUDO_CHANNEL_ID)
        else
            NativeUtil.getPokerAnalyticsMetadata(KrakenApplication.getCurrentActivity(), Constants.PokerConstants.POKER_CHANNEL_ID)
        // Both merges below write into this same metadataJson, so finalData and finalStringData
        // hold the same keys.
        val metadataJson = JSONObject(metadata.toString())
        val finalData = mergeJsonObjects(metadataJson, JSONObject(payload))
        val finalStringData = mergeJsonObjects(metadataJson, JSONObject(payload))
        val eventData = JSONObject()
        eventData.put("fteventdata", JSONObject(
            if (FlavorManager.isAnyLudoFlavor()) finalStringData else finalData).apply {
            put("event", key)
        })
        val eventPayload = JsonObject()
        eventPayload.addProperty(
            "activeProduct",
            if (FlavorManager.isAnyLudoFlavor()) RunTimeVarsUtility.getStringRunTimeVar(
                "tpg_ludo"
            ) else RunTimeVarsUtility.getStringRunTimeVar("tpg_poker")
        )
        eventPayload.addProperty("eventData", eventData.toString())

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", eventPayload.toString())

    }
    /**
     * Copies each key of newObject into jsonObject in place, replacing duplicates, and returns the
     * mutated jsonObject serialized.
     */
    private fun mergeJsonObjects(jsonObject: JSONObject, newObject: JSONObject): String {
        newObject.keys().forEach { key -> jsonObject.put(key, newObject.get(key)) }
        return jsonObject.toString()
    }

    private fun  sendAppsFlyerEvent(event: PGEvent) {
        val eventJson = JSONObject(event.payloadInfo)
        val eventName = eventJson.optString("eventName")
        // Every build sends "mec_lobby_load" for LOBBY_LOAD; only poker and ludo builds forward
        // the raw name below.
        if (eventName.equals("LOBBY_LOAD", true)) {
            AppsFlyerUtilityController.getInstance().sendEvent("mec_lobby_load", null)
        }
        if (KrakenApplication.isPokerBuild() || KrakenApplication.isLudoBuild()) {
            val bundle = Bundle()
            // Each NAE bundle carries the AppsFlyer UID; userId is added only for names containing
            // "af_complete_registration".
            bundle.putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.mAppContext));
            if (eventName.contains("af_complete_registration", false)) {
                bundle.putString("userId", eventJson.optString("userId"))
            }
            // Exact names "af_login" and "af_complete_registration" are kept out of NAE but still
            // go to AppsFlyer on the next line.
            if (!(eventName == "af_login" ||eventName == "af_complete_registration")) {
                NAEUtilityController.sendEventWithBundle(eventName, bundle)
            }

            AppsFlyerUtilityController.getInstance().sendEvent(eventName, null)
        }
    }

    companion object {
        const val TAG = "AppsFlyerComplex"
        /**
         * Lists the one event name this router's route handles; other names fall through its when
         * without effect.
         */
        val supportedEvents = listOf("APPS_FLYER_EVENT")
    }
}
