/*
 * Routes two token events. For FCM_TOKEN it reads a token from a JSON string nested inside the
 * payload and replies with a storage event that carries four SP requests. For NEW_TOKEN_GENERATED
 * it reads the token from a flat payload and hands it to
 * AppsFlyerUtilityController.registerUninstallEvent, with no reply to the caller. Neither path
 * catches JSON errors, so a malformed payload throws out of route.
 */
package com.bralanor.coregame.common.communication.routers.fcmrouter

import android.os.Build
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONObject

class FcmTokenComplexEventRouter : ComplexEventRouter {

    companion object {
        const val TAG = "FcmTokenComplex"
        const val ANDROID_OS_VERSION = "os_version"
        const val PROPERTY_APP_VERSION = "appVersion"
        val supportedEvents = listOf("FCM_TOKEN","NEW_TOKEN_GENERATED")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route:: ${pgEvent.payloadInfo}")
        // Names outside the two branches match nothing and are ignored without any reply.
        when (pgEvent.eventData.name) {
            "FCM_TOKEN" -> {
                Logger.d(TAG, "FCM_TOKEN")
                // The built event goes back through the one-argument onRouterResponse. The other
                // routers pass explicit flags.
                val data = generateSpeventToSaveFcmData(pgEvent.payloadInfo)
                commInterface.onRouterResponse(data)
            }
            "NEW_TOKEN_GENERATED" -> {
                Logger.d(TAG, "NEW_TOKEN_GENERATED")
                val payloadJson = JSONObject(pgEvent.payloadInfo)
                // A missing "token" key does not throw here, unlike the getString calls on the
                // FCM_TOKEN path.
                val token = payloadJson.optString("token")
                AppsFlyerUtilityController.registerUninstallEvent(token)
            }
        }
    }

    private fun generateSpeventToSaveFcmData(payload: String): PGEvent {
        val payloadJson = JSONObject(payload)
        // "result" holds JSON encoded as a string, so it is parsed a second time. For example,
        // {"result":"{\"fcmToken\":\"abc\"}"} yields abc. A missing "result" or "fcmToken" makes
        // getString throw JSONException.
        val resultString = payloadJson.getString("result")
        val resultJson = JSONObject(resultString)
        val token = resultJson.getString("fcmToken")

        val spRequestArray = JSONArray()
        // Each request passes the target "UnityActivity", a type name, the action "set", a key and
        // a value. Every value is passed as a string whatever its type name, so an SDK_INT of 34
        // is sent as "34".
        spRequestArray.put(RouterUtility.createSingleSPRequest("UnityActivity", "string", "set", "registration_id_2", token))
        spRequestArray.put(RouterUtility.createSingleSPRequest("UnityActivity", "boolean", "set", "user_gcm_credentials", "true"))
        spRequestArray.put(RouterUtility.createSingleSPRequest("UnityActivity", "int", "set", ANDROID_OS_VERSION, Build.VERSION.SDK_INT.toString()))
        spRequestArray.put(RouterUtility.createSingleSPRequest("UnityActivity", "float", "set", PROPERTY_APP_VERSION, "12000.91"))
        val jsonObj = JSONObject()
        jsonObj.put("requestArray", spRequestArray)
        var spPayload = jsonObj.toString()

        Logger.d(TAG, "spPayload: $spPayload")

        // The request array is the payload of the returned event. The first EventInfo sits in the
        // place that the other routers fill with the caller's callbackData.
        return PGEvent(
            EventInfo("spevent", "storage"),
            spPayload,
            EventInfo("fcm", "NOT_NEEDED")
        )
    }
}
