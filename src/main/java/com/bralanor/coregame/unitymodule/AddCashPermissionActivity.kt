/*
 * Relays an add-cash flow to Unity through DynamicFeatureCommunicator from a screen whose
 * transitions are suppressed. onCreate publishes the instance in KrakenApplication's static
 * fields, and onStart posts a 500 ms delayed runnable that forwards the launch extras as a
 * permission event. Later steps arrive as new intents whose "action" extra selects a GPS settings
 * request, a finish, or handling of a GPS response. A successful response opens a full-screen web
 * view, and every response then finishes. The pending runnable and the static fields are reset in
 * both finishAddCashPermActivity and onDestroy.
 */
package com.bralanor.coregame.unitymodule

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONObject

class AddCashPermissionActivity : AppCompatActivity() {
    private val TAG = "AddCashPermissionActivi"
    /**
     * Holding one runnable instance lets removeCallbacks cancel exactly the post made in onStart.
     */
    private val permissionHandler = Handler(Looper.getMainLooper())
    private val permissionRunnable = Runnable { sendPermissionEvent() }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Zero animation ids suppress the transition, and the same call follows each lifecycle
        // step and bridge request below.
        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_add_cash_permission)
        // The default background is set only for the non-redesign lobby; otherwise the layout's
        // own background stays.
        if(!NativeUtil.isRedesignLobby()){
        this.window.decorView.background = ResourcesCompat.getDrawable(resources,R.drawable.addcash_bg, null)}
        // Other code can reach this activity through these fields, and finishAddCashPermActivity
        // and onDestroy both clear them.
        KrakenApplication.addCashPermissionActivity = this
        KrakenApplication.addCashPermission = true
    }

    private fun sendPermissionEvent() {
        Logger.d(TAG, "sendPermissionEvent")
        // Event and callback info default to the JSON of EventInfo("na", "na") and payload to an
        // empty object, and each is replaced only when its extra is present and non-null.
        var eventInfo: String = Gson().toJson(EventInfo("na", "na"))
        var callbackInfo: String = Gson().toJson(EventInfo("na", "na"))
        var payload: String = "{}"
        val bundle: Bundle? = intent?.extras
        if (bundle != null) {
            eventInfo = bundle.getString("eventInfo") ?: eventInfo
            callbackInfo = bundle.getString("callbackInfo") ?: callbackInfo
            payload = bundle.getString("payload") ?: payload
        }
        // isValidateGeoLocationCaller is forced to false whatever the caller sent, e.g.
        // {"a":1,"isValidateGeoLocationCaller":true} becomes
        // {"a":1,"isValidateGeoLocationCaller":false}. A payload that is not a JSON object only
        // prints the exception and is sent unchanged.
        try {
            val jsonObject = JSONObject(payload)
            jsonObject.remove("isValidateGeoLocationCaller")
            jsonObject.put("isValidateGeoLocationCaller", false)
            payload = jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DynamicFeatureCommunicator.requestUnityBridge(eventInfo, payload, callbackInfo)
        overridePendingTransition(0, 0)
    }

    private fun sendGpsEvent() {
        Logger.d(TAG, "sendGpsEvent")
        val gson: Gson = Gson()
        val eventInfo: String =
            gson.toJson(EventInfo("gpssettings", "location"))

        val callbackInfo: String = gson.toJson(
            EventInfo(
                "gpssettings_response",
                "unity_native_callback"
            )
        )
        // The payload is built fresh with constant values, so the launching intent's extras play
        // no part in the GPS request.
        val payloadJson = JSONObject()
        payloadJson.put("interval", 10000)
        payloadJson.put("fastestInterval", 5000)
        payloadJson.put("priority", 100)
        val payload: String = payloadJson.toString()
        Log.e(TAG, "IS_VALID_LOCATION :: 7 :: EventInfo is :: $eventInfo :: Payload is :: $payload")
        DynamicFeatureCommunicator.requestUnityBridge(eventInfo, payload, callbackInfo)
        overridePendingTransition(0, 0)
    }

    private fun finishAddCashPermActivity() {
        // Cancelling first keeps a not-yet-run permission event from being sent after the screen
        // closes.
        permissionHandler.removeCallbacks(permissionRunnable)
        KrakenApplication.addCashPermission = false
        KrakenApplication.addCashPermissionActivity = null
        // This guard avoids calling finish again when the activity is already finishing.
        if (!isFinishing) {
            finish()
        }
        overridePendingTransition(0, 0)
    }

    private fun launchFullScreenWebViewActivity() {
        Logger.d(TAG, "launchFullScreenWebViewActivity")
        var clickedTime: Long = System.currentTimeMillis()
        val dlSourceId = DeepLinkRepository.getDlSource()
        // The origin id is added only for a non-null, non-empty source, e.g. time 1700 with origin
        // id 3 sends 1703; otherwise the bare time is sent.
        if (dlSourceId != null && !TextUtils.isEmpty(dlSourceId))
            clickedTime += NativeUtil.fetchPermissionOriginIdFromDLSource(dlSourceId)

        // clickedTime is epoch milliseconds, plus the origin id of a deep-link source, and is sent
        // as the acwTrackingSource query value.
        val url = "/rcspa/addcash?acwTrackingSource=$clickedTime"
        val eventInfo: EventInfo =
            EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        val callbackInfo = EventInfo(
            "UNITY_CREATE_WEBVIEW",
            "unity_native_callback"
        )
        // webviewId, type and orientation are constants, and metaData is sent as an empty string.
        val payload = JSONObject()
        payload.put("url", url)
        payload.put("webviewId", "10001")
        payload.put("webviewType", "FULLSCREEN")
        payload.put("orientation", "portrait")
        payload.put("metaData", "")
        val eventInfoString = Gson().toJson(eventInfo)
        val payloadString = payload.toString()
        val callbackInfoString = Gson().toJson(callbackInfo)
        DynamicFeatureCommunicator.requestUnityBridge(
            eventInfoString,
            payloadString,
            callbackInfoString
        )
        overridePendingTransition(0, 0)
    }

    /**
     * The result is true only when the payload parses as a JSON object whose isSuccess reads as
     * true. A null payload, invalid JSON, or a missing or non-boolean isSuccess all give false,
     * because the exception is swallowed.
     */
    private fun validateSuccessfulGpsSettingsResponseEvent(payloadStr:String?): Boolean {
        Logger.d(TAG, "validateSuccessfulGpsSettingsResponseEvent :: Payload from gpssettings_response: $payloadStr")
        var isSuccess = false
        if (payloadStr != null){
            try{
                val jsonObject = JSONObject(payloadStr)
                isSuccess = jsonObject.getBoolean("isSuccess")
            }catch(e:Exception){}
        }
        return isSuccess
    }

    override fun onNewIntent(intent: Intent?) {
        Logger.d(TAG, "onNewIntent")
        super.onNewIntent(intent)
        // Only the new intent's extras are read; getIntent is not updated, so sendPermissionEvent
        // keeps reading the launch extras.
        val bundle: Bundle? = intent?.extras
        val action: String? = bundle?.getString("action")
        Logger.d(TAG, "onNewIntent:: $action" )
        if (action != null) {
            // Unknown actions are ignored.
            when (action) {
                "launchAddCash" -> sendGpsEvent()
                "finish" -> finishAddCashPermActivity()
                "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE" -> {
                    val isValid = validateSuccessfulGpsSettingsResponseEvent(bundle?.getString("payload"))
                    if(isValid){
                        launchFullScreenWebViewActivity()
                    }
                    // Finishing runs whether or not the GPS response succeeded, after any web view
                    // request has been sent.
                    finishAddCashPermActivity()
                }
            }
        }
    }

    override fun onPause() {
        Logger.d(TAG, "onPause")
        super.onPause()
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        Logger.d(TAG, "onResume")
        super.onResume()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // Removing the runnable prevents a delayed send after destruction; the static fields are
        // cleared after super.onDestroy.
        permissionHandler.removeCallbacks(permissionRunnable)
        super.onDestroy()
        KrakenApplication.addCashPermissionActivity = null
        KrakenApplication.addCashPermission = false
    }

    override fun onStart() {
        super.onStart()
        // Each start posts again, so every start that lasts 500 ms without
        // finishAddCashPermActivity or onDestroy sends one more permission event.
        permissionHandler.postDelayed(permissionRunnable, 500)
    }

}
