/*
 * Handles the launch-time attribution request from the communication layer. route accepts only the
 * supported event name, and only while a companion flag is still false. It stores the reply target
 * and the launch payload, pushes cookie and header config to the network module, then configures
 * and starts the attribution controller. The controller calls back into onAttributionResponse,
 * whose action string picks one outcome: a success reply built from UTM params, an error reply, or
 * app-launch tracking. Every reply goes through communicationInterface, which route must set
 * first, and is addressed to the EventInfo captured from the request.
 */
package com.bralanor.onboarding.communication.complex.routers.initattribution

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.NativeUtils
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class RCInitAttributionRouter : AttributionListener {

    /**
     * Raw launch payload taken from the request. It stays empty until route runs, and a blank
     * value selects the no-intent branch in both tracking methods.
     */
    private var intentData: String = ""
    /**
     * Set only in route, so an attribution callback arriving before route would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var communicationInterface: ComplexLayerCommInterface

    /**
     * Companion members are shared by every instance of the router, so the flags and reply target
     * persist across instances.
     */
    companion object {
        /**
         * Reply target for every success and error event. It keeps the "na" placeholder until a
         * request carries callbackData.
         */
        private var clientEventInfo: EventInfo = EventInfo("na", "na")
        val supportedEvents = listOf("RC_INIT_ATTRIBUTION")
        const val TAG = "RC_INIT_ATTRIB"
        /**
         * Allows at most one init-error event per initAttribution attempt. It is reset at the
         * start of initAttribution and set by both the success and error paths.
         */
        private var isAttributionSent = false
        /**
         * Once true, route ignores every later request without sending any reply.
         */
        var IS_APP_LAUNCH_EVENT_FIRED = false
    }
    /**
     * Entry point from the communication layer. Events with other names, and repeats after the
     * first accepted one, fall through with no effect.
     */
    fun route(
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent
    ) {
        Logger.d(TAG, "route")
        this.communicationInterface = commInterface
        // Example: a second RC_INIT_ATTRIBUTION event finds the flag already true and is dropped.
        if (pgEvent.eventData.name == supportedEvents.get(0) && !IS_APP_LAUNCH_EVENT_FIRED){
            IS_APP_LAUNCH_EVENT_FIRED = true
            Logger.d(TAG, supportedEvents.get(0))

            // A request without callbackData keeps the previous target, which is the "na"
            // placeholder on first use.
            pgEvent.callbackData?.let { clientEventInfo = it }
            intentData = pgEvent.payloadInfo
            // Network config is pushed before the attribution controller is created, in this same
            // call.
            setModuleConfig(commInterface)
            this.initAttribution()
        }
    }

    /**
     * Builds one CookieConfig with its main and replicated cookie URLs, a replication list and the
     * excluded endpoints. Both it and the common header map are sent under the "network" module
     * key.
     */
    private fun setModuleConfig(communicationInterface: ComplexLayerCommInterface) {
        Logger.d(TAG, "setModuleConfig")

        val cookieConfig = CookieConfig().apply {
            mainUrl = UrlUtility.getMrcUrl()
            replicatedCookieUrl = UrlUtility.getMy11circleUrl()
        }

        // The list holds exactly one replication entry; its positional arguments follow the
        // ReplicateUrlData constructor order.
        cookieConfig.replicateUrlDataList = listOf(
            ReplicateUrlData(
                ".gamesite.example",
                ".fantasysite.example",
                UrlUtility.getMy11circleUrl(),
                arrayOf(".fantasysite.example", ".cardsite.example"),
                arrayOf(
                    UrlUtility.getMy11circleUrl(), UrlUtility.getPokerBaseurl()
                )
            ))
        cookieConfig.excludeEndPoints = NativeUtil.excludeList


        communicationInterface.setConfig(
            "network", "setcookieconfig", cookieConfig
        )
        communicationInterface.setConfig(
            "network", "setcommonheader", RouterUtility.getCommonHeaderHashMap()
        )
    }

    /**
     * Gets the controller from the factory under the key "nae", fills in device, language and
     * build params, enables it from a runtime var, then hands it to initializeNAE. Any exception
     * thrown here yields a single error reply.
     */
    private fun initAttribution() {
        try {
            isAttributionSent = false
            val controller = AttributionProviderFactory.createInstance(
                KrakenApplication.getApplicationContext(),
                "nae"
            )
            addPushTokenToNAE(controller)
            controller.setParam("distribution_medium",  "OEM_STORE_SAMSUNG")
            controller.setParam("channelId", "3")
            controller.setParam("device_model", Build.MODEL)
            controller.setParam("device_manufacturer", Build.MANUFACTURER)
            // The controller is enabled only when the runtime var equals 1; the default is 1, so a
            // missing var means enabled, while 0 or 2 disables it.
            controller.setEnabled(
                RunTimeVarsUtility.getIntRunTimeVar(
                    "IS_ATTRIBUTION_ENABLED",
                    1
                ) == 1
            )
            controller.setParam(
                "connection_type",
                JsonUtility.getNetworkType(KrakenApplication.getApplicationContext())
            )
            controller.setParam("primary_language", RouterUtility.getPrimaryLanguage())
            controller.setParam("secondary_language", RouterUtility.getSecondLanguages().toString())
            val architecture = NativeUtil.deviceArchitecture
            // Each flag becomes the string "true" or "false", depending on whether the OS reports
            // any ABI of that width.
            val is32BitSupported: String =
                (Build.SUPPORTED_32_BIT_ABIS.size != 0).toString()
            val is64BitSupported: String =
                (Build.SUPPORTED_64_BIT_ABIS.size != 0).toString()
            var is32BitBuild = 0
            // Primary flavor defers to NativeUtil. Play-store flavor gives 0 only when
            // is64BitDevice() returns 1. For example, play-store flavor with is64BitDevice() == 0
            // gives 1, as does every other flavor.
            is32BitBuild = if (FlavorManager.isRCPrimaryFlavor()){
                NativeUtil.is32BitBuild()
            }else if (FlavorManager.isRCPlaystoreFlavor() && NativeUtil.is64BitDevice() == 1){
                0
            }else{
                1
            }
            controller.setParam("device_arch_info", architecture)
            controller.setParam("device_os_32_bit_supported", is32BitSupported)
            controller.setParam("device_os_64_bit_supported", is64BitSupported)
            controller.setParam("is32BitBuild", is32BitBuild.toString())
            initializeNAE(controller)
            // initializeNAE catches its own exceptions, so this flag is set whenever the setup
            // calls above return.
            NAEUtilityController.isNaeControllerInitialized().set(true)
        } catch (e: Exception) {
            // The check makes a failure here produce at most one error reply per attempt.
            if (!isAttributionSent) {
                e.printStackTrace()
                isAttributionSent = true
                sendInitAttributionErrorEvent("Missing zk Json data. Please provide all zK config data for processing the NAE.")
            }
        }
    }

    /**
     * OEM-store or lite builds send only the host URL with is_oem_store=true and an empty Bundle.
     * Other builds add a Bundle of file and directory naming values read from runtime vars.
     * Passing this as listener routes results to onAttributionResponse.
     */
    private fun initializeNAE(controller: AttributionController) {
        try {
            if (OEMUtils.isOemStore() || NativeUtil.isRCLiteFlavour()) {
                val oemData = JSONObject()
                oemData.put(
                    "host_url",
                    RunTimeVarsUtility.getStringRunTimeVar(
                        "ATTRIBUTION_URL",
                        "https://nae.gamesite.example/hook/"
                    )
                )
                oemData.put("is_oem_store", true)
                controller.initializeAttribution(oemData, this, Bundle())
            } else {
                val initializationdata = JSONObject()
                initializationdata.put(
                    "host_url",
                    RunTimeVarsUtility.getStringRunTimeVar(
                        "ATTRIBUTION_URL",
                        "https://nae.gamesite.example/hook/"
                    )
                )
                initializationdata.put("is_oem_store", false)
                // Each value falls back to its default when the runtime var is absent; several
                // defaults are empty strings.
                val codeData = Bundle()
                codeData.putString(
                    "file_prefix",
                    RunTimeVarsUtility.getStringRunTimeVar(
                        "RC_ATTRIBUTION_FILE_PREFIX",
                        "GameSite_"
                    )
                )
                codeData.putString(
                    "directory_prefix",
                    RunTimeVarsUtility.getStringRunTimeVar(
                        "RC_ATTRIBUTION_DIRECTORY_PREFIX",
                        "rc-"
                    )
                )
                codeData.putString(
                    "file_suffix",
                    RunTimeVarsUtility.getStringRunTimeVar(
                        "ATTRIBUTION_FILE_SUFFIX",
                        "_v.apk"
                    )
                )
                codeData.putString(
                    "directory_suffix",
                    RunTimeVarsUtility.getStringRunTimeVar(
                        "ATTRIBUTION_DIRECTORY_SUFFIX",
                        ""
                    )
                )
                codeData.putString(
                    "directory_fingerprint_fallback",
                    RunTimeVarsUtility.getStringRunTimeVar(
                        "ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING",
                        "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13"
                    )
                )
                codeData.putString(
                    "file_fingerprint_fallback",
                    RunTimeVarsUtility.getStringRunTimeVar(
                        "ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING",
                        ""
                    )
                )
                controller.initializeAttribution(initializationdata, this, codeData)
            }
        } catch (exp: Exception) {
            // Shares the isAttributionSent guard with initAttribution, so only one of the two
            // catch blocks can send an error reply.
            if (!isAttributionSent) {
                exp.printStackTrace()
                isAttributionSent = true
                sendInitAttributionErrorEvent("Missing zk Json data. Please provide all zK config data for processing the NAE.")
            }
        }
    }

    /**
     * Dispatches on the "action" field. optString returns "" when the field is missing, and any
     * action not listed is ignored.
     */
    override fun onAttributionResponse(result: JSONObject) {
        Logger.d(TAG, "onAttributionResponse::action:: " + result.optString("action"))
        when (result.optString("action")) {
            "getNaeAttribution" -> sendInitAttributionSuccessEvent(result)
            "on_Param_Error" -> {
                // The controller's "data" text is wrapped as errorMsg, and that JSON string then
                // becomes the errorMsg of the reply, so it ends up nested.
                val errorJson = JSONObject()
                errorJson.put("errorMsg", result.optString("data"))
                val responseObject = errorJson.toString()
                sendInitAttributionErrorEvent(
                    responseObject
                )
            }
            "on_Nae_Attribution_Failure" -> {
                // BAF is marked complete before the once-check, so even a repeated failure action
                // sets it.
                PreferenceManager.getInstance().setBafComplete(true)
                // The isNaeResponseReceived runtime var is shared with the completed branch.
                // Whichever of failure or completion arrives first fires launch tracking, and the
                // later one skips it.
                if(!RunTimeVarsUtility.getBooleanRunTimeVar("isNaeResponseReceived", false)){
                    KrakenApplication.updateRuntimeVar("isNaeResponseReceived", true)
                    prepareTrackingUrlForNAEFailure()
                    val errorJson = JSONObject()
                    errorJson.put("errorMsg", "ON_NAE_ATTRIBUTION_FAILURE")
                    val responseObject = errorJson.toString()
                    sendInitAttributionErrorEvent(responseObject)
                }

            }
            "on_Nae_Attribution_Completed" -> {
                if (!RunTimeVarsUtility.getBooleanRunTimeVar("isNaeResponseReceived", false)) {
                    KrakenApplication.updateRuntimeVar("isNaeResponseReceived", true)
                    prepareTrackingUrlForNAESuccess()
                }
                // On completion, BAF is marked complete after any tracking, and also on repeats.
                PreferenceManager.getInstance().setBafComplete(true)
            }
        }
    }

    /**
     * Creates fresh controllers from the factory for "nae" and "appsflyer", sets params, and sends
     * appLaunch to both. It then posts a clickstream event and finally requests attribution data
     * from the "nae" controller.
     */
    private fun prepareTrackingUrlForNAESuccess() {
        Logger.d(TAG, "prepareTrackingUrlForNAESuccess")
        val context = KrakenApplication.getApplicationContext()
        val attributionController = AttributionProviderFactory.createInstance(
            context, "nae"
        )
        val appsFlyerController = AttributionProviderFactory.createInstance(
            context, "appsflyer"
        )

        // Here connection_type goes through setPersistantParam, whereas initAttribution used
        // setParam.
        attributionController.setPersistantParam(
            "connection_type", JsonUtility.getNetworkType(context)
        )
        attributionController.setParam("primary_language", RouterUtility.getPrimaryLanguage())
        attributionController.setParam(
            "secondary_language", RouterUtility.getSecondLanguages().toString()
        )
        attributionController.setParam("device_model", Build.MODEL)
        attributionController.setParam("device_manufacturer", Build.MANUFACTURER)

        if (intentData.isNotBlank()) {
            val intentObject = Bundle()
            val dataStr: String  = intentData
            // Example: "a?b=1&c=2" splits into ["a", "b=1&c=2"]. With a second '?', as in
            // "a?b=1?c=2", only data[1] = "b=1" is parsed and the rest is dropped.
            val data = Regex("\\?").split(dataStr).toTypedArray<String>()
            intentObject.putString("intentUrl", intentData)
            // Stays null when there is no query part, so fireTrackingForAppLaunch then omits
            // intentObject.
            var parsedIntent: Bundle? = null

            // The part after '?' holds the query string passed with the launch intent
            if (data.size > 1) {
                val parsed = NativeUtils.convertStrToBundle(
                    data[1]
                )
                parsedIntent = parsed
                intentObject.putString(
                    "intentObject",
                    JsonUtility.convertBundleToJson(
                        parsed
                    ).toString()
                )
            }
            // The push token is added before sending, so gcmId is set on the controller when
            // appLaunch goes out.
            addPushTokenToNAE(attributionController)
            val appsFlyerId =
                AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext())
            intentObject.putString("appsflyerId", appsFlyerId)
            Logger.d(
                TAG,
                "NAE event sent ATTRIBUTION_EVENT_APP_LAUNCH"
            )
            attributionController.sendEventWithBundle(
                "appLaunch", intentObject
            )
            // AppsFlyer gets only the event name, with a null payload.
            appsFlyerController.sendEvent(
                "appLaunch", null
            )
            fireTrackingForAppLaunch(
                intentData, parsedIntent
            )
        } else {
            addPushTokenToNAE(attributionController)
            Logger.d(TAG, "NAE event sent ATTRIBUTION_EVENT_APP_LAUNCH")
            val appsFlyerId =
                AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext())
            val appsFlayerBundle = Bundle()
            appsFlayerBundle.putString("appsflyerId", appsFlyerId)
            attributionController.sendEventWithBundle(
                "appLaunch", appsFlayerBundle
            )
            appsFlyerController.sendEvent(
                "appLaunch", null
            )
            // The Firebase rc_app_open event is logged only in this branch without intent data.
            val firebaseParam = Bundle()
            firebaseParam.putString("app_launch", "rc")
            FirebaseAnalyticsUtility.logCustomEvent(
                "rc_app_open", firebaseParam
            )
            fireTrackingForAppLaunch(null, null)
        }
        // Attribution data is requested only after both appLaunch events are sent.
        attributionController.getAttributionData()
    }

    /**
     * Sends appLaunch to "nae" with appsflyerId, plus intentUrl when intent data exists, and a
     * bare appLaunch to "appsflyer". Unlike the success path it skips the language and device
     * params, clickstream tracking, the Firebase event and getAttributionData.
     */
    private fun prepareTrackingUrlForNAEFailure() {
        val context = KrakenApplication.getApplicationContext()
        val attributionController = AttributionProviderFactory.createInstance(
            context, "nae"
        )
        val appsFlyerController = AttributionProviderFactory.createInstance(
            context, "appsflyer"
        )
        attributionController.setPersistantParam(
            "connection_type", JsonUtility.getNetworkType(context)
        )
        if (intentData.isNotBlank()) {
            val bundle = Bundle()
            bundle.putString("intentUrl", intentData)
            addPushTokenToNAE(attributionController)
            val appsFlyerId =
                AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext())
            bundle.putString("appsflyerId", appsFlyerId)
            attributionController.sendEventWithBundle(
                "appLaunch", bundle
            )
            appsFlyerController.sendEvent(
                "appLaunch", null
            )
        } else {
            addPushTokenToNAE(attributionController)
            val bundle = Bundle()
            val appsFlyerId =
                AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext())
            bundle.putString("appsflyerId", appsFlyerId)
            attributionController.sendEventWithBundle(
                "appLaunch", bundle
            )
            appsFlyerController.sendEvent(
                "appLaunch", null
            )
        }
    }

    /**
     * Reads the stored registration id; a missing, null or blank value leaves gcmId unset.
     */
    private fun addPushTokenToNAE(attributionController: AttributionController) {
        val notificationSharedPref =
            PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).unitySharedPref
        val jpushPusherId = notificationSharedPref.getString(
            "registration_id_2", ""
        ) ?: ""
        if (jpushPusherId.isNotBlank()) {
            attributionController.setParam("gcmId", jpushPusherId)
        }
    }

    /**
     * Gathers BAF data from utmParams.reqQueryParams into runtime vars and bafData, then sends
     * exactly one success reply on every path, including when a JSONException is caught.
     */
    private fun sendInitAttributionSuccessEvent(attributionData: JSONObject) {
        var bafData: JSONObject? = null
        isAttributionSent = true
        bafData = JSONObject()
        val utmParams = attributionData.optJSONObject("utmParams")
        PreferenceManager.getInstance().setBafComplete(true)
        try {
            var refCode: String? = null
            if (utmParams != null) {
                val reqQueryParams = utmParams.optJSONObject("reqQueryParams")
                // getString throws JSONException when refCode is missing; the catch below then
                // skips the refCode update and the flow continues.
                refCode = reqQueryParams?.getString("refCode")
            }
            if (refCode == null) {
                refCode = ""
            }

            Log.e(TAG, "REF_CODE:: $refCode")

            if (!TextUtils.isEmpty(refCode)) {
                Log.e(TAG, "sendInitAttributionSuccessEvent :: Updating Baf Ref Code :: $refCode")
                KrakenApplication.updateRuntimeVar("bafRefCodeFromUTMParams", refCode)
                bafData.put("bafRefCodeFromUTMParams", refCode)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e(TAG, "REF_CODE:: empty exception")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // When utmParams is absent or WOM is true, bafData is sent holding at most the refCode. A
        // missing WOM reads as false.
        if (utmParams != null && !utmParams.optBoolean("WOM")) {
            try {
                // User details are copied only while the stored logged-in-once value is not
                // "true".
                if (PreferenceManager.getInstance().getString(
                        KrakenApplication.getApplicationContext(),
                        "sprefLoggedInOnce",
                        "spref_key_LoggedInOnce",
                        ""
                    ) != "true"
                ) {
                    val reqQueryParams = utmParams.optJSONObject("reqQueryParams")
                    // optString gives "" for a missing key, and takeIf turns "" into null. So the
                    // username wins, and the email is used only when the username is empty or
                    // missing.
                    val username = reqQueryParams?.optString("userName")?.takeIf { it.isNotEmpty() }
                    val email = reqQueryParams?.optString("id")?.takeIf { it.isNotEmpty() }
                    if (username != null) {
                        KrakenApplication.updateRuntimeVar("utmParamUserName", username)
                        KrakenApplication.updateRuntimeVar("utmFlow", true)
                        bafData.put("utmParamUserName", username)
                        bafData.put("utmFlow", true)
                    } else if (email != null) {
                        KrakenApplication.updateRuntimeVar("email", email)
                        KrakenApplication.updateRuntimeVar("regFlow", true)
                        bafData.put("email", email)
                        bafData.put("regFlow", true)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                // The finally block makes sure the reply is still sent after a caught
                // JSONException.
                sendResponseEvent(bafData.toString())
            }
        } else {
            sendResponseEvent(bafData.toString())
        }
    }

    /**
     * Embeds result as a JSON string value, e.g. {"isSuccess":true,"result":"{\"utmFlow\":true}"}.
     * It is addressed to clientEventInfo with a fixed callback EventInfo and passes true to
     * onRouterResponse.
     */
    private fun sendResponseEvent(result: String){
        val data = JSONObject()
        data.put("isSuccess", true)
        data.put("result", result)
        val payloadInfo = data.toString()
        val callBackData = EventInfo(
            "RC_INIT_ATTRIBUTION", "onboarding_native_callback"
        )
        val event = PGEvent(clientEventInfo, payloadInfo, callBackData)
        communicationInterface.onRouterResponse(event, true)
    }

    /**
     * Marks BAF complete, then replies with isSuccess false, result "{}" and the message, passing
     * false to onRouterResponse.
     */
    private fun sendInitAttributionErrorEvent(errorMsg: String) {

        PreferenceManager.getInstance().setBafComplete(true)

        val data = JSONObject()
        data.put("isSuccess", false)
        data.put("result", "{}")
        data.put("errorMsg", errorMsg)
        val payloadInfo = data.toString()
        val callBackData = EventInfo(
            "RC_INIT_ATTRIBUTION", "onboarding_native_callback"
        )
        val event = PGEvent(clientEventInfo, payloadInfo, callBackData)
        communicationInterface.onRouterResponse(event, false)
    }


    /**
     * Builds a clickstream record in which metadata holds the serialized intent JSON and unused
     * fields carry the string "null". The intentData parameter shadows the field of the same name.
     */
    private fun fireTrackingForAppLaunch(path: String?, intentData: Bundle?) {
        var intentObject = JSONObject()
        try {
            if (path != null) intentObject.put(
                "intentUrl", path
            )
            if (intentData != null) intentObject.put(
                "intentObject", JsonUtility.convertBundleToJson(intentData)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val obj = JSONObject()
        try {
            val nullStr = "null"
            obj.put("event", "appLaunch")
            obj.put("ajaxData", nullStr)
            obj.put("ajaxResponse", nullStr)
            obj.put("ajaxUrl", nullStr)
            obj.put("formData", nullStr)
            obj.put("id", nullStr)
            obj.put("metadata", intentObject.toString())
            obj.put("selectedItem", nullStr)
            // Date().time is milliseconds since the Unix epoch.
            obj.put("timestamp", Date().time)
            // With org.json, putting a null value removes the key, so a null path leaves "url" out
            // entirely.
            obj.put("url", path)
            obj.put("gameId", nullStr)
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        val payload = obj.toString()
        // The record is sent under the "clickStreamData" event name, after being wrapped by
        // createAnalyticsPayload.
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(payload)
        )
    }
}
