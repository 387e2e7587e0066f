/*
 * Handles the INIT_ATTRIBUTION request from the React Native layer and answers it through a stored
 * ComplexLayerCommInterface. It builds an NAE attribution controller with device, carrier and
 * network parameters, then starts attribution with a host URL and file/directory params read from
 * the zk JSON payload. The controller calls back into onAttributionResponse, which acts on the
 * "action" field: it sends an error reply, fires app-launch tracking to NAE, AppsFlyer and
 * Firebase (with UTM values taken from the deep link), or forwards the attribution result as a
 * success reply. route must run before any reply is sent, because it sets the lateinit interface
 * and the callback EventInfo that both send methods reuse. State shared across instances lives in
 * the companion: whether a reply was already sent, whether the app-open event fired, and the last
 * client EventInfo.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.initattributions

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.NativeUtils
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Date
import java.util.HashMap
import org.json.JSONObject

/**
 * The controller receives this instance as its listener in initializeAttribution, so its callbacks
 * arrive in onAttributionResponse on the same object that was routed.
 */
class InitAttributionsComplexEventRouter : AttributionListener {

    /**
     * Assigned on every route call and read by both send methods, so sending from an instance that
     * was never routed throws UninitializedPropertyAccessException.
     */
    private lateinit var communicationInterface: ComplexLayerCommInterface

    /**
     * Only the INIT_ATTRIBUTION event name triggers work; any other name only replaces the stored
     * interface and logs.
     */
    fun route(context: Context, commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        this.communicationInterface = commInterface
        when (pgEvent.eventData.name) {
            "INIT_ATTRIBUTION" -> {
                // A null callbackData keeps the previously stored EventInfo (initially "na"/"na")
                // instead of clearing it, so replies always have a target.
                clientEventInfo = pgEvent.callbackData ?: clientEventInfo
                // initAttribution catches its own exceptions, so the VPN-status BI event below is
                // still sent even when the payload is not valid JSON.
                initAttribution(pgEvent.payloadInfo)
                NativeUtil.sendVpnStatusBiEvent("mecSplash")
            }
        }
    }

    /**
     * Reads the stored push registration id and sets it as gcmId only when it is non-blank; a
     * missing key or null value becomes "" and nothing is set.
     */
    private fun addPushTokenToNAE(controller: AttributionController) {
        (PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).unitySharedPref.getString("registration_id_2", "") ?: "").let {
            if(it.isNotBlank()) controller.setParam("gcmId", it)
        }
    }

    /**
     * Builds a click-stream appLaunch record and sends it through AnalyticsUtil. Unused fields
     * hold the literal string "null", not JSON null. metadata is serialized to a string. With both
     * arguments null, metadata is "{}" and the url key is absent, because JSONObject.put with a
     * null value removes the key.
     */
    private fun fireTrackingForAppLaunch(intentUrl: String?, intent: Bundle?) {
        var metadata = JSONObject()
        try {
            if(intentUrl != null)  metadata.put("intentUrl", intentUrl)
            if(intent != null)  metadata.put("intentObject", JsonUtility.convertBundleToJson(intent))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var analyticsData = JSONObject()
        try {
            analyticsData.put("event", "appLaunch")
            analyticsData.put("ajaxData", "null")
            analyticsData.put("ajaxResponse", "null")
            analyticsData.put("ajaxUrl", "null")
            analyticsData.put("formData", "null")
            analyticsData.put("id", "null")
            analyticsData.put("metadata", metadata.toString())
            analyticsData.put("selectedItem", "null")
            analyticsData.put("timestamp", Date().time)
            analyticsData.put("url", intentUrl)
            analyticsData.put("gameId", "null")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(analyticsData.toString()))
    }

    /**
     * Returns the deep-link payload for the RN layer as {"payload": {landingPageURL, source,
     * queryParams}}, or null unless the inferred URI is non-null and the build is a poker or ludo
     * flavor. When it returns data it also clears the repository's deep-link data, so a second
     * call sees what the repository infers after clearing.
     */
    private fun getDLData(): JSONObject? {
        val deepLinkPayload = DeeplinkPayload()
        val deepLinkUri = DeepLinkRepository.getInferredUri()

        val landingPageUrl = if(deepLinkUri.toString().contains("?") && !deepLinkUri.toString().contains("/rc/lobby")) {
            deepLinkUri.toString().substring(0, deepLinkUri.toString().indexOf("?"))
        }else {
            deepLinkUri.toString()
        }

        deepLinkPayload.landingPageURL = landingPageUrl
        deepLinkPayload.source = DeepLinkRepository.getDlSource()
        val dlData = Gson().toJson(deepLinkPayload)

        val markupJson = if(deepLinkUri != null) putAllQueryParamsInDL(dlData, deepLinkUri) else null
        return if(markupJson != null && (FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor())){ //for poker and ludo flavors clear the deeplink data
            DeepLinkRepository.clearDeepLinkData()
            JSONObject(markupJson)
        } else {
            null
        }
    }

    /**
     * Resets the sent flag, then creates the "nae" controller, sets device and network params, and
     * enables the controller only when IS_ATTRIBUTION_ENABLED reads "1" before handing off to
     * initializeNAE. Any exception, for instance zkJsonData that is not valid JSON, sends one
     * error reply, guarded by isAttributionSent.
     */
    private fun initAttribution(zkJsonData: String) {
        try {
            // Cleared on each INIT_ATTRIBUTION so that an error in this run can be reported even
            // if an earlier run already replied.
            isAttributionSent = false
            val controller: AttributionController =
                AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")
            // Parsed before any parameter is set, so malformed JSON fails here and goes straight
            // to the catch block.
            val dataJson = JSONObject(zkJsonData)

            addPushTokenToNAE(controller)

            val deviceArchitecture = NativeUtil.deviceArchitecture
            // Each of these is "true" when the OS reports at least one ABI of that width,
            // otherwise "false".
            val deviceOS32BitSupported =
                Build.SUPPORTED_32_BIT_ABIS.isNotEmpty().toString()
            val deviceOS64BitSupported =
                Build.SUPPORTED_64_BIT_ABIS.isNotEmpty().toString()
            val userMobileCarrier = NativeUtil.getSimProvider(
                KrakenApplication.getApplicationContext()
            )

            controller.setParam("distribution_medium", "OEM_STORE_SAMSUNG")
            // Ludo builds get 6003, poker builds get 4003 and every other build
            // gets 2003.
            controller.setParam("channelId", if(KrakenApplication.isLudoBuild()) "6003" else if(KrakenApplication.isPokerBuild()) "4003" else "2003")
            controller.setParam("device_model", Build.MODEL)
            controller.setParam("device_manufacturer", Build.MANUFACTURER)
            controller.setParam("device_arch_info", NativeUtil.deviceArchitecture)
            controller.setParam(
                "device_os_32_bit_supported",
                Build.SUPPORTED_32_BIT_ABIS.isNotEmpty().toString()
            )
            controller.setParam(
                "device_os_64_bit_supported",
                Build.SUPPORTED_64_BIT_ABIS.isNotEmpty().toString()
            )
            // optString returns "" for a missing key, so an absent flag disables the controller.
            // Both the string "1" and the number 1 read as "1" and enable it.
            controller.setEnabled(dataJson.optString("IS_ATTRIBUTION_ENABLED") == "1")
            controller.setParam("connection_type", JsonUtility.getNetworkType(KrakenApplication.getApplicationContext()))
            controller.setParam("device_model", Build.MODEL)
            controller.setParam("device_manufacturer", Build.MANUFACTURER)
            // The persistent values are set separately from the plain params above; carrier and
            // is32BitBuild are set only as persistent params.
            controller.setPersistantParam("device_arch_info", deviceArchitecture)
            controller.setPersistantParam("device_os_32_bit_supported", deviceOS32BitSupported)
            controller.setPersistantParam("device_os_64_bit_supported", deviceOS64BitSupported)
            controller.setPersistantParam("is32BitBuild", NativeUtil.is32BitBuild().toString())
            controller.setPersistantParam("userMobileCarrier", userMobileCarrier)

            // initializeNAE parses the same string again and catches its own errors, so the
            // Crashlytics log below still runs when initialization fails inside it.
            initializeNAE(controller, zkJsonData)

            CrashlyticsUtility.logError(
                 "device_arch_info" + " ::: " + deviceArchitecture + ", device_os_32_bit_supported ::: " + deviceOS32BitSupported + ", device_os_64_bit_supported ::: " + deviceOS64BitSupported
             )
        } catch (e: Exception) {
            // Reports at most one error per run from these catch blocks; a success reply also sets
            // the flag.
            if (!isAttributionSent) {
                isAttributionSent = true
                val errorMsg =
                    "Missing zk Json data. Please provide all zK config data for processing the NAE."
                sendInitAttributionErrorEvent(errorMsg)
            }
        }
    }

    /**
     * Chooses the store-specific setup. An OEM store passes only host_url and is_oem_store=true
     * with an empty Bundle. Any other store passes is_oem_store=false plus a Bundle of fixed
     * prefixes and zk-supplied suffixes and fingerprint fallbacks. Missing zk keys become ""
     * through optString instead of failing.
     */
    private fun initializeNAE(controller: AttributionController, zkJsonData: String) {
        try {
            val dataJson = JSONObject(zkJsonData)

            // Logs the zk URL next to UrlUtility's value for comparison only; getAttributionUrl
            // reads the zk value.
            Logger.d(TAG, "REVERIE_ATTRIBUTION_URL:: "+dataJson.optString("REVERIE_ATTRIBUTION_URL") + " | " + UrlUtility.getReverieAttributionUrl())
            if (OEMUtils.isOemStore()) {
                val oemStoreParams: JSONObject = JSONObject()
                val attributionUrl: String = getAttributionUrl(dataJson)
                oemStoreParams.put("host_url", attributionUrl)
                oemStoreParams.put("is_oem_store", true)
                controller.initializeAttribution(oemStoreParams, this, Bundle())
            } else {
                val googleStoreParams: JSONObject = JSONObject()
                val attributionUrl: String = getAttributionUrl(dataJson)
                googleStoreParams.put("host_url", attributionUrl)
                googleStoreParams.put("is_oem_store", false)
                //add extra params from zk json
                val params: Bundle = Bundle()
                params.putString("file_prefix", "My11Circle_")
                params.putString("directory_prefix", "rc-")
                params.putString(
                    "file_suffix",
                    dataJson.optString("ATTRIBUTION_FILE_SUFFIX")
                )
                params.putString(
                    "directory_suffix",
                    dataJson.optString("ATTRIBUTION_DIRECTORY_SUFFIX")
                )
                params.putString(
                    "directory_fingerprint_fallback",
                    dataJson.optString("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING")
                )
                params.putString(
                    "file_fingerprint_fallback",
                    dataJson.optString("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING")
                )
                controller.initializeAttribution(googleStoreParams, this, params)
            }
        } catch (e: Exception) {
           if (!isAttributionSent) {
                isAttributionSent = true
                val errorMsg =
                    "Missing zk Json data. Please provide all zK config data for processing the NAE."
                sendInitAttributionErrorEvent(errorMsg)
            }
        }
    }

    /**
     * Acts on the action string; a missing or unknown action (optString gives "") is ignored. On
     * failure, app-launch tracking is sent before the error reply. On completion, tracking is sent
     * and attribution data is requested. The getNaeAttribution action's object becomes the success
     * reply.
     */
    override fun onAttributionResponse(result: JSONObject) {
        val action = result.optString("action")
        Logger.d(TAG, "onAttributionResponse::action:: " + result.optString("action"))
        when (action) {
            "on_Param_Error" -> {
                // The controller's data text is wrapped as {"errorMsg": ...}, and that JSON string
                // then becomes the reply's errorMsg field, so the message arrives as nested JSON
                // text.
                val errorMsg = result.optString("data")
                val errorJson = JSONObject().apply { put("errorMsg", errorMsg) }.toString()
                sendInitAttributionErrorEvent(errorJson)
            }

            "on_Nae_Attribution_Failure" -> {
                prepareTrackingUrlForNAEFailure()
                val errorJson = JSONObject().apply { put("errorMsg", "ON_NAE_ATTRIBUTION_FAILURE") }.toString()
                sendInitAttributionErrorEvent(errorJson)
            }

            "on_Nae_Attribution_Completed" -> prepareTrackingUrlForNAESuccess()

            "getNaeAttribution" -> sendInitAttributionSuccessEvent(result)
        }
    }

    /**
     * Sends the app-launch events after a failed attribution. With a deep link, its UTM values go
     * to both NAE and AppsFlyer. Without one, a bundle holding the AppsFlyer id and Firebase
     * instance id goes to NAE, and a plain appLaunch goes to AppsFlyer. This path does not check
     * sentAppOpenEvent, log Firebase open events or send click-stream tracking.
     */
    private fun prepareTrackingUrlForNAEFailure() {
        val deeplinkUri = DeepLinkRepository.getURI()
        val controller: AttributionController =
            AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")
        val appsflyerController: AttributionController =
            AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "appsflyer")

        val userMobileCarrier = NativeUtil.getSimProvider(
            KrakenApplication.getApplicationContext()
        )
        controller.setPersistantParam("connection_type", JsonUtility.getNetworkType(KrakenApplication.getApplicationContext()))
        controller.setPersistantParam("userMobileCarrier", userMobileCarrier)
        if (deeplinkUri != null) {
            val intentUrlString = deeplinkUri.toString()
            val params = Bundle()
            params.putString("intentUrl", intentUrlString)
            addPushTokenToNAE(controller)
            // If the intent is there , send its utm parameters
            sendUtmTrackingOfAppLaunchEvent(controller, appsflyerController, params, deeplinkUri)
        } else {
            addPushTokenToNAE(controller)
            val appLaunchParams: Bundle = Bundle()
            val appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext())
            appLaunchParams.putString(
                "appsflyerId", appsFlyerId)
            appLaunchParams.putString(
                "firebase_app_instance_id", NativeUtil.getFirebaseAppInstanceId())
            // pkrPNgranted records whether notifications are enabled. It is added only when the
            // active flavor is poker and the build is a poker flavor.
            if(FlavorManager.isActiveFlavorPoker() && FlavorManager.isAnyPokerFlavor()){
                appLaunchParams.putBoolean("pkrPNgranted", NotificationManagerCompat.from(KrakenApplication.getApplicationContext()).areNotificationsEnabled())
            }
            // The event name follows the build: poker gives pkr_appLaunch, ludo gives
            // ludo_appLaunch, anything else gives ft_appLaunch. The success and UTM paths make the
            // same choice.
            controller.sendEventWithBundle(if(KrakenApplication.isPokerBuild()) "pkr_appLaunch"
                else if(KrakenApplication.isLudoBuild()) "ludo_appLaunch"
                else "ft_appLaunch", appLaunchParams) // app_launch bi event
            appsflyerController.sendEvent("appLaunch", null)
        }
    }

    /**
     * Runs after attribution completes. With a deep link, it puts the query string into
     * intentObject, sends UTM tracking and then click-stream tracking with that object. Without
     * one, the app-open events to NAE, AppsFlyer, Firebase and click-stream fire at most once per
     * process, since sentAppOpenEvent lives in the companion. Both paths end by asking the
     * controller for attribution data.
     */
    private fun prepareTrackingUrlForNAESuccess() {
        Logger.d(TAG, "prepareTrackingUrlForNAESuccess and f_a_id =")
        val deeplinkUri = DeepLinkRepository.getURI()

        val controller: AttributionController =
            AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")
        val appsflyerController: AttributionController =
            AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "appsflyer")

        val userMobileCarrier = NativeUtil.getSimProvider(
            KrakenApplication.getApplicationContext()
        )
        controller.setPersistantParam("connection_type", JsonUtility.getNetworkType(KrakenApplication.getApplicationContext()))
        controller.setPersistantParam("userMobileCarrier", userMobileCarrier)
        if (deeplinkUri != null) {
            val intentUrlString = deeplinkUri.toString()
            val params: Bundle = Bundle()
            params.putString("intentUrl", intentUrlString)

            val parts = intentUrlString.split("\\?".toRegex())
            if (parts.size > 1) {
                params.putString(
                    "intentObject",
                    JsonUtility.convertBundleToJson(NativeUtils.convertStrToBundle(parts[1])).toString()
                )
            }
            addPushTokenToNAE(controller)

            // If the intent is there , send its utm parameters
            sendUtmTrackingOfAppLaunchEvent(controller, appsflyerController, params, deeplinkUri)
            // The intentObject JSON is parsed back into a Bundle for click-stream metadata. With
            // no query string, null is passed and metadata carries only intentUrl.
            fireTrackingForAppLaunch(
                intentUrlString,
                if (params.getString("intentObject") != null) NativeUtils.jsonToBundle(
                    JSONObject(
                        params.getString("intentObject")
                    )
                ) else null
            )
        } else {
            val appsFlyerId = AppsFlyerLib.getInstance()
                .getAppsFlyerUID(KrakenApplication.getApplicationContext())
            Logger.d(TAG, "setAppsFlyerId:: $appsFlyerId")
            addPushTokenToNAE(controller)
            val appLaunchParams: Bundle = Bundle()
            appLaunchParams.putString(
                "appsflyerId",
                AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext())
            )
            appLaunchParams.putString("firebase_app_instance_id", NativeUtil.getFirebaseAppInstanceId())

            // Set before sending, so later completions in the same process skip the whole app-open
            // block.
            if(!sentAppOpenEvent){
                sentAppOpenEvent = true
                //send pkrPNgranted param in bundle
                if(FlavorManager.isActiveFlavorPoker() && FlavorManager.isAnyPokerFlavor()){
                    appLaunchParams.putBoolean("pkrPNgranted", NotificationManagerCompat.from(KrakenApplication.getApplicationContext()).areNotificationsEnabled())
                }
                controller.sendEventWithBundle(if(KrakenApplication.isPokerBuild()) "pkr_appLaunch"
                else if(KrakenApplication.isLudoBuild()) "ludo_appLaunch"
                else "ft_appLaunch", appLaunchParams) // app_launch bi event
                appsflyerController.sendEvent("appLaunch", HashMap())
                val bundle = Bundle()
                bundle.putString("app_launch", "mec")
                // Ludo flavors log wowzy_app_open and every other flavor logs mec_app_open, both
                // with app_launch=mec.
                if (FlavorManager.isAnyLudoFlavor())
                    FirebaseAnalyticsUtility.logCustomEvent("wowzy_app_open", bundle)
                else
                    FirebaseAnalyticsUtility.logCustomEvent("mec_app_open", bundle)
                fireTrackingForAppLaunch(null, null)
            }
        }
        // Reached in both branches, after the launch events are sent.
        controller.getAttributionData()
    }

    /**
     * Parses the Gson payload, adds each query parameter as a string under queryParams, and wraps
     * the result in {"payload": ...}. For a repeated key, getQueryParameter returns only the first
     * value. Example: ?a=1&b=2 adds "queryParams":{"a":"1","b":"2"}. Android's Uri throws
     * UnsupportedOperationException for an opaque URI such as mailto:x.
     */
    private fun putAllQueryParamsInDL(dlPayload: String, uri: Uri): String {
        val dataObj = JsonParser.parseString(dlPayload).asJsonObject
        val queryParamsObj = JsonObject()
        val queryParameterNames = uri.queryParameterNames
        if (queryParameterNames != null) {
            for (queryParamKey in queryParameterNames) {
                val queryParamValue = uri.getQueryParameter(queryParamKey)
                queryParamsObj.addProperty(queryParamKey, queryParamValue)
            }
            dataObj.add("queryParams", queryParamsObj)
        }
        return JSONObject().apply { put("payload", JSONObject(dataObj.toString())) }.toString()
    }

    /**
     * Sets the runtime flag and replies with isSuccess=false, the error text, and a result string.
     * onRouterResponse receives false as its first flag here and true on success.
     */
    private fun sendInitAttributionErrorEvent(errorMsg: String) {
        KrakenApplication.updateRuntimeVar("isAttributionSent", true)

        // getDLData returns data only for poker or ludo flavors, and for those this condition also
        // holds. So the result is {"deeplinkData": ...} whenever getDLData returns data, and "{}"
        // otherwise.
        val deepLinkData = getDLData().let {
            if(it != null && (FlavorManager.isActiveFlavorPoker() || FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor())) JSONObject().apply { put("deeplinkData", it) }.toString()  else  "{}"
        }

        val resultJson = JSONObject().apply {
            put("isSuccess", false)
            put("result", deepLinkData)
            put("errorMsg", errorMsg)
        }.toString()

        // result is a JSON string nested inside the reply, not an object.
        communicationInterface.onRouterResponse(
            PGEvent(clientEventInfo,
                resultJson,
                EventInfo("INIT_ATTRIBUTION", NativeRNCommController.TYPE)),
            false, true)
    }

    /**
     * Adds appVersion and, under the flavor condition, deeplinkData to the attribution response,
     * then nests it as a string under result. A failure while adding these is only printed, and
     * the reply is still sent with whatever fields were set.
     */
    private fun sendInitAttributionSuccessEvent(attributionResponse: JSONObject){
        // While this is true, the catch blocks in initAttribution and initializeNAE send no error
        // reply; the next INIT_ATTRIBUTION resets it.
        isAttributionSent = true
        try{
            attributionResponse.apply {
                put("appVersion", KrakenApplication.getApplicationContext().packageManager.getPackageInfo(KrakenApplication.getApplicationContext().packageName, 0).versionName)
                val deepLinkData = getDLData()
                //store deeplink data in attribution response for poker/ludo flavors
                if((deepLinkData != null && FlavorManager.isActiveFlavorPoker()) || FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor())  put("deeplinkData", deepLinkData)
            }
        }catch (exp: Exception){
            exp.printStackTrace()
        }

        val resultJson = JSONObject().apply {
            put("isSuccess", true)
            put("result", attributionResponse.toString())
        }.toString()


        communicationInterface.onRouterResponse(
            PGEvent(clientEventInfo,
                resultJson,
                EventInfo("INIT_ATTRIBUTION", NativeRNCommController.TYPE)), true, true)
    }

    /**
     * Copies each utm_* query parameter that is present into both the caller's Bundle and the
     * AppsFlyer map, with a re_ prefix. Example: ?utm_source=a&utm_term=b adds re_utm_source=a and
     * re_utm_term=b; absent keys are skipped. The Bundle is changed in place and already holds
     * intentUrl, and sometimes intentObject.
     */
    private fun sendUtmTrackingOfAppLaunchEvent(
        controller: AttributionController,
        appsflyerController: AttributionController,
        params: Bundle,
        deeplinkUri: Uri
    ) {
        Logger.d(TAG, "RN- sendUtmTrackingOfAppLaunchEvent(): deeplinkUri: $deeplinkUri")


        val utmSource = deeplinkUri.getQueryParameter("utm_source")
        val utmMedium = deeplinkUri.getQueryParameter("utm_medium")
        val utmContent = deeplinkUri.getQueryParameter("utm_content")
        val utmTerm = deeplinkUri.getQueryParameter("utm_term")
        val utmCampaign = deeplinkUri.getQueryParameter("utm_campaign")
        val utmNewParam = deeplinkUri.getQueryParameter("utm_new_param")
        val utmPlacement = deeplinkUri.getQueryParameter("utm_placement")
        // The AppsFlyer map receives only the UTM values, not the ids that are added to the Bundle
        // below.
        val appsflyerParams = HashMap<String, Any>()
        if (utmSource != null) {
            params.putString("re_utm_source", utmSource)
            appsflyerParams[("re_utm_source")] = utmSource
        }
        if (utmMedium != null) {
            params.putString("re_utm_medium", utmMedium)
            appsflyerParams[("re_utm_medium")] = utmMedium
        }
        if (utmContent != null) {
            params.putString("re_utm_content", utmContent)
            appsflyerParams[("re_utm_content")] = utmContent
        }
        if (utmTerm != null) {
            params.putString("re_utm_term", utmTerm)
            appsflyerParams[("re_utm_term")] = utmTerm
        }
        if (utmCampaign != null) {
            params.putString("re_utm_campaign", utmCampaign)
            appsflyerParams[("re_utm_campaign")] = utmCampaign
        }
        if (utmNewParam != null) {
            params.putString("re_utm_new_param", utmNewParam)
            appsflyerParams[("re_utm_new_param")] = utmNewParam
        }
        if (utmPlacement != null) {
            params.putString("re_utm_placement", utmPlacement)
            appsflyerParams[("re_utm_placement")] = utmPlacement
        }


        val appsFlyerLib = AppsFlyerLib.getInstance()
        val appsFlyerId = appsFlyerLib.getAppsFlyerUID(KrakenApplication.getApplicationContext())
        Logger.d(TAG, "appsFlyerId:: $appsFlyerId")
        params.putString(
            "appsflyerId",
            AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext())
        )

        //send pkrPNgranted param in bundle
        if(FlavorManager.isActiveFlavorPoker() && FlavorManager.isAnyPokerFlavor()){
            params.putBoolean("pkrPNgranted", NotificationManagerCompat.from(KrakenApplication.getApplicationContext()).areNotificationsEnabled())
        }
        params.putString(
            "firebase_app_instance_id", NativeUtil.getFirebaseAppInstanceId())

        // NAE gets the full Bundle, including the ids and notification flag. AppsFlyer gets
        // appLaunch with only the re_utm_* map, which is empty when the link has no UTM
        // parameters.
        controller.sendEventWithBundle(
            if(KrakenApplication.isPokerBuild()) "pkr_appLaunch"
            else if(KrakenApplication.isLudoBuild()) "ludo_appLaunch"
            else "ft_appLaunch",
            params
        ) // app_launch bi event
        appsflyerController.sendEvent("appLaunch", appsflyerParams)
    }

    /**
     * Static state shared by every router instance for the life of the process.
     */
    companion object {
        const val TAG = "INIT_ATTRIB"
        private var isAttributionSent: Boolean = false
        /**
         * Set once on the success path without a deep link; nothing in this class resets it.
         */
        private var sentAppOpenEvent = false
        /**
         * The reply target used until an INIT_ATTRIBUTION event supplies callbackData; after that
         * it holds the latest non-null value.
         */
        private var clientEventInfo  = EventInfo("na", "na")

        val supportedEvents = listOf(
            "INIT_ATTRIBUTION", "INIT_ATTRIBUTION_STORAGE"
        )
    }

    /**
     * Reads REVERIE_ATTRIBUTION_URL, which is "" when absent. For ludo and poker builds, every
     * occurrence of the main host substring is replaced with that build's host; other builds use
     * the URL unchanged. Ludo is checked first, so a build that reports both gets the ludo host.
     */
    private fun getAttributionUrl(dataJson: JSONObject): String {
        var attributionUrl = ""
        attributionUrl = if (KrakenApplication.isLudoBuild()) {
            dataJson.optString("REVERIE_ATTRIBUTION_URL").replace("main-site.example", "board-site.example")
        } else if (KrakenApplication.isPokerBuild()) {
            dataJson.optString("REVERIE_ATTRIBUTION_URL").replace("main-site.example", "cards-site.example")
        } else {
            dataJson.optString("REVERIE_ATTRIBUTION_URL")
        }
        return attributionUrl
    }
}
