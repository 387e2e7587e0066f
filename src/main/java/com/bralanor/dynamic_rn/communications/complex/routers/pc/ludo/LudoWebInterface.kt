package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.google.gson.Gson
import org.json.JSONObject

class LudoWebInterface(
    val context: Context,
    val callback: LudoCommunicateEventInterface?,
    val sendBIEventUseCase: SendBIEventUseCase
) {
    @JavascriptInterface
    fun communicate(key: String, payload: String) {
        Logger.d(LudoWebInterface::class.simpleName.toString(), "Communicate call $key  $payload")
        when (key) {
            "LUDO_APP_LAUNCH" -> {
                callback?.onAppLaunched(key, payload)
            }
            "LUDO_EXIT_CODE_WITH_PAYLOAD",
            "LUDO_EXIT_CODE" -> {
                callback?.onExitCode(key, payload)
            }
            "LUDO_EVENT" -> {
                val transfer = NativeToJSHandlerModel()
                transfer.key = "LUDO_GT_EVENT"
                transfer.payload = payload
                val transformedString = Gson().toJson(transfer)
                RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerLudo", transformedString)
            }
            "BI_EVENT" -> {
                sendBIEventUseCase.sendEvent(key, payload)
            }
            "OPEN_EXTERNAL_LINK" -> {
                val myURI = JSONObject(payload).getString("url")
                val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(myURI))
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                KrakenApplication.getApplicationContext().startActivity(myIntent)
            }
            "LUDO_FIREBASE_EVENT" -> {
                // Step-1 -> convert payload to json Object.
                val body: JSONObject = JSONObject(payload)

                // Step-2 Get event name from json object.
                val eventName = body.optString("eventName")

                // Step-3 Get event value from json object.
                val eventValue = body.optString("eventValue")

                // Step-4 Create object of bundle and set event value to bundle.
                val firebaseBundle = Bundle()
                firebaseBundle.putString("data", eventValue)

                // Step-5 Finally call send event api from utility of firebase sdk.
                FirebaseAnalyticsUtility.logCustomEvent(eventName, firebaseBundle)
            }

            "LUDO_APPSFLYER_EVENT" -> {
                // Step-1 -> convert payload to json Object.
                val body: JSONObject = JSONObject(payload)

                // Step-2 Get event name from json object.
                val eventName = body.optString("eventName")

                // Step-3 Finally call send event api from utility of appsflyer sdk.
                AppsFlyerUtilityController.getInstance().sendEvent(eventName, null)

            }

        }
    }

}
