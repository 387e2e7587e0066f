/*
 * Runs the native side of a deep link start-up sequence as a chain of events. route receives
 * PROCESS_DEEP_LINK and answers with several storage requests, and some of these name a follow-up
 * event in their callback info so that their results come back through route under that name. The
 * app-version read returns as PROCESS_DEEP_LINK_APPUPGRADE, which may fire upgrade attribution
 * events and store the version. The preference read returns as PROCESS_DEEP_LINK_NETWORK, which
 * may POST a subscription whose outcome is stored via PROCESS_DEEP_LINK_NETWORK_SUCCESS, and the
 * login read returns as PROCESS_DEEP_LINK_ROUTING, which builds the deep link reply. Steps share
 * state only through event metadata, shared preferences, runtime variables and DeepLinkRepository.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.processdeeplink

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no instance state; each route call handles one event and answers only through
 * commInterface.onRouterResponse.
 */
class ProcessDeeplinkComplexEventRouter: ComplexEventRouter {
    companion object {
        const val TAG : String = "ProcessDL_Router"
        /**
         * Preference keys and file names used by the storage requests below; the same strings are
         * used when results are read back, so changing one side breaks the lookup.
         */
        const val USER_LOGIN_ID : String = "user_login_id"
        const val GOOGLE_ADV_ID: String = "google_adv_id"
        const val RUMMY_CIRCLE_FCM_UNIQUE_ID: String = "rummy_circle_gcm_unique_id"
        /**
         * Preference file that holds user_id and app_version.
         */
        const val BRANCH_SHARED_PREFERENCE: String = "com.rummycircle.branch.preference"
        /**
         * Both login keys live in the sprefLoggedInOnce preference file.
         */
        const val LOGGED_IN_ONCE = "spref_key_LoggedInOnce"
        const val LOGGED_IN_STATUS = "logged_in_status"
        const val IS_GOOGLE_ADV_ID_CHANGED: String = "is_google_adv_id_changed"

        /**
         * Created once, when the companion is first used, from the application context, and shared
         * by all instances; setAttributionDataAndSendSpevent sends the upgrade event through it.
         */
        val naeController: AttributionController = AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")

        /**
         * Event names that route handles; PROCESS_DEEP_LINK_DONE is accepted but does nothing.
         */
        val supportedEvents: List<String> = listOf(
                "PROCESS_DEEP_LINK",
                "PROCESS_DEEP_LINK_APPUPGRADE",
                "PROCESS_DEEP_LINK_DONE",
                "PROCESS_DEEP_LINK_NETWORK",
                "PROCESS_DEEP_LINK_NETWORK_SUCCESS",
                "PROCESS_DEEP_LINK_ROUTING"
        )
    }

    /**
     * Supplies the appType sent in every deep link reply; it depends only on the flavor, so it
     * stays the same for the whole run.
     */
    private fun appType(): String  = if (FlavorManager.isAnyMECFlavor()) "ftprimary" else  "rcprimary"

    /**
     * A missing or blank userId yields a no-op event. Otherwise userId must be numeric, or toLong()
     * throws out of route, and the later requests for PROCESS_DEEP_LINK are never sent.
     */
    private fun fetchEventDataAndFireSpevent(pgEvent: PGEvent) : PGEvent {
        Logger.d(TAG, "fetchEventDataAndFireSpevent")
        val payloadInfo = pgEvent.payloadInfo
        // payloadInfo must be a JSON object string, or JSONObject throws; optString returns an
        // empty string for missing keys, which the blank checks below treat as absent.
        val jsonObject = JSONObject(payloadInfo)

        val userId = jsonObject.optString("userId")
        val mobile = jsonObject.optString("mobile")
        // Runtime vars are written only for non-blank values, so an empty field never overwrites a
        // value set earlier.
        if(!mobile.isBlank()) KrakenApplication.updateRuntimeVar("mobile", mobile)

        val isCashPlayer = jsonObject.optString("isCashPlayer")
        if(!isCashPlayer.isBlank()) KrakenApplication.updateRuntimeVar("isCashPlayer", isCashPlayer)

        // The na/na event with an empty object payload is this router's no-op reply.
        if(userId.isBlank()) return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        AppsFlyerUtilityController.setUserId(userId.toLong())
        return generateSpeventToSetUserId(userId)
    }

    /**
     * Stores userId as a long under user_id in the BRANCH_SHARED_PREFERENCE file; the na callback
     * means no follow-up event comes back.
     */
    private fun generateSpeventToSetUserId(userId: String): PGEvent {
        Logger.d(TAG, "generateSpeventToSetUserId")
        return PGEvent(
                EventInfo("spevent", "storage"),
                JSONObject().put("requestArray", JSONArray().put(RouterUtility.createSingleSPRequest(BRANCH_SHARED_PREFERENCE, "long",
                        "set", "user_id", userId))).toString(),
                EventInfo("na", "na"))
    }

    /**
     * Handles the PROCESS_DEEP_LINK_NETWORK reply: payloadInfo carries the preference read in its
     * result string, and the metadata carries the original PROCESS_DEEP_LINK payload that
     * generateSpEventToGetDataForNetworkCall placed there.
     */
    private fun generateNetworkEventToSendInfoToServer(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "generateNetworkEventToSendInfoToServer")

        val payloadInfo = pgEvent.payloadInfo
        val jsonObject = JSONObject(payloadInfo)

        val eventData = pgEvent.eventData.metaData.toString()
        // get throws when userId is absent, so the original payload must contain it; its value
        // becomes loginid and the follow-up metadata.
        val userDataProvidedFromEventData = JSONObject(eventData).get("userId")

        val result = jsonObject.getString("result")
        val resultObject = (JSONObject(result))

        // All three keys must be in the result, or get throws; they match the keys requested in
        // generateSpEventToGetDataForNetworkCall.
        val regId = resultObject.get("registration_id_2").toString()
        val rummyUniqueId = resultObject.get(RUMMY_CIRCLE_FCM_UNIQUE_ID).toString()
        val advertisingId = resultObject.get(GOOGLE_ADV_ID).toString()

        // PROPERTY_REG_ID_EXISTING holds the id last subscribed successfully, written by
        // generateSpeventToSetNetworkData.
        val regIdExisting = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).getUnitySharedPref().getString("PROPERTY_REG_ID_EXISTING", "")?:""

        // Subscribes only for a new id: a stored empty value and a current non-blank id send the
        // POST, while equal ids or a blank current id end the chain with PROCESS_DEEP_LINK_DONE.
        return if(!regId.isBlank() && regId != regIdExisting) {
            Logger.d(TAG, "generateNetworkEventToSendInfoToServer regId != existingRegId")
            var headerParams : JSONObject?=JSONObject()
            var appVersion : String
            try {

                headerParams!!.put("regid",regId)
                headerParams.put("loginid", userDataProvidedFromEventData)
                if(!rummyUniqueId.isBlank())
                    headerParams.put("serverid", rummyUniqueId)
                // rcchannelid is added only when the channelId runtime var exists and its string
                // form is not blank.
                if(KrakenApplication.getRuntimeVars()["channelId"]?.toString().isNullOrBlank().not())
                    headerParams.put("rcchannelid", KrakenApplication.getRuntimeVars()["channelId"])
                // This inner catch means a missing package info drops only app_version and keeps
                // the remaining headers.
                try {
                    val ctx: Context? = KrakenApplication.getApplicationContext()
                    appVersion = ctx?.packageManager?.getPackageInfo(ctx.packageName, 0)?.versionName ?: ""

                    headerParams.put("app_version", appVersion)
                } catch (ex: PackageManager.NameNotFoundException) {
                    ex.printStackTrace()
                }

                val headerObject = JSONObject().put("devicemodel", Build.MODEL)
                headerObject.put("deviceVersion", Build.VERSION.RELEASE)
                // A three-letter ISO 639-2 code, for example eng for an English locale.
                headerObject.put("language", Locale.getDefault().isO3Language)
                // With no application context the ANDROID_ID lookup is skipped and deviceId is
                // left out.
                val deviceId = KrakenApplication.getApplicationContext()?.let { Settings.Secure.getString(it.getContentResolver(), Settings.Secure.ANDROID_ID) }

                if(deviceId != null)
                    headerObject.put("deviceId", deviceId)
                headerParams.put("header", headerObject)
                headerParams.put("gaid", advertisingId)

            }catch(ex : Exception){
                ex.printStackTrace()
            }

            val data = headerParams.toString()

            val networkEvent = JSONObject()
            networkEvent.put("apiType", "POST")
            networkEvent.put("contentType", "application/json")
            networkEvent.put("headerMap", RouterUtility.getCommonHeaderMap())
            // The endpoint is built on the base URL from UrlUtility; the body is the header JSON
            // in string form under data.
            networkEvent.put("url", UrlUtility.getMy11circleUrl() + "api/fl/notifications/android/v1/subscribe")
            networkEvent.put("data", data)

            // The result returns as PROCESS_DEEP_LINK_NETWORK_SUCCESS with the login id as
            // metadata, which generateSpeventToSetNetworkData stores as user_login_id.
            PGEvent(
                    EventInfo("api", "network"),
                    networkEvent.toString(),
                    EventInfo("PROCESS_DEEP_LINK_NETWORK_SUCCESS", "rn_native_callback", userDataProvidedFromEventData.toString())
            )
        }else{
            Logger.d(TAG, "generateNetworkEventToSendInfoToServer regId == existingRegId")
            PGEvent(
                    EventInfo("PROCESS_DEEP_LINK_DONE", "na"),
                    "{}",
                    EventInfo("na", "na")
            )
        }
    }

    /**
     * Reads four values from the UnityActivity preferences in one batch. The result returns as
     * PROCESS_DEEP_LINK_NETWORK with the whole original payload as metadata, so the network step
     * can read userId from it.
     */
    private fun generateSpEventToGetDataForNetworkCall(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "generateSpEventToGetDataForNetworkCall")

        val requestArray = JSONArray()

        requestArray.put(RouterUtility.createSingleSPRequest(
                "UnityActivity",
                "boolean",
                "get",
                IS_GOOGLE_ADV_ID_CHANGED,
                "true"))
        requestArray.put(RouterUtility.createSingleSPRequest(
                "UnityActivity",
                "string",
                "get",
                "registration_id_2",
                ""))
        requestArray.put(RouterUtility.createSingleSPRequest(
                "UnityActivity",
                "string",
                "get",
                RUMMY_CIRCLE_FCM_UNIQUE_ID,
                ""))
        requestArray.put(RouterUtility.createSingleSPRequest(
                "UnityActivity",
                "string",
                "get",
                GOOGLE_ADV_ID,
                ""))

        val spPayload = JSONObject().put("requestArray", requestArray)
        Logger.d(TAG, "spPayload: $spPayload")
        return PGEvent(
                EventInfo("spevent", "storage"),
                spPayload.toString(),
                EventInfo("PROCESS_DEEP_LINK_NETWORK", "rn_native_callback", pgEvent.payloadInfo))
    }

    /**
     * Reads the logged-in flag; the original callbackData is serialized into the metadata so that
     * processDeeplinkAndSendDataToRN can answer the caller's original callback.
     */
    private fun generateSpeventToCheckLogin(pgEvent: PGEvent) : PGEvent {
        Logger.d(TAG, "generateSpeventToCheckLogin")
        val callbackData = Gson().toJson(pgEvent.callbackData)
        val requestArray = JSONArray()

        requestArray.put(RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "boolean",
                "get",
                LOGGED_IN_STATUS,
                "false"))

        val spPayload = JSONObject().put("requestArray", requestArray)
        return PGEvent(
                EventInfo("spevent", "storage"),
                spPayload.toString(),
                EventInfo("PROCESS_DEEP_LINK_ROUTING", "rn_native_callback", callbackData))
    }

    /**
     * Handles PROCESS_DEEP_LINK_ROUTING. Every path returns a success reply addressed to the
     * EventInfo rebuilt from metadata; deepLinkData is filled only when an activity exists,
     * routing is needed and the stored type is MYC or RESET_PASSWORD.
     */
    private fun processDeeplinkAndSendDataToRN(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface): PGEvent {
        Logger.d(TAG, "processDeeplinkAndSendDataToRN")

        val eventData = pgEvent.eventData.metaData
        // The metadata is the JSON of the original event's callbackData written by
        // generateSpeventToCheckLogin, so the reply goes back to the first caller.
        val eventInfo = Gson().fromJson<EventInfo>(eventData, object : TypeToken<EventInfo>() {}.type)

        val payloadInfo = pgEvent.payloadInfo
        // getString throws when result is absent from the storage reply.
        val res = (JSONObject(payloadInfo)).getString("result")
        val jsonObj = JSONObject(res)

        val createdActivityInstance = KrakenApplication.getCurrentActivity()

        if(createdActivityInstance != null && RoutingManager.isDeepLinkRoutingNeeded(createdActivityInstance)){

            return if(DeepLinkRepository.getType() == DeepLinkRouteType.MYC || DeepLinkRepository.getType() == DeepLinkRouteType.RESET_PASSWORD){
                val deepLinkPayload = DeeplinkPayload()

                val uri = DeepLinkRepository.getInferredUri().toString()
                Logger.d(TAG, "RN- processDeepLink(): uri: $uri")
                val landingPageURL: String
                // landingPageURL is the uri up to the first question mark, so path?a=1&b=2 gives
                // path; a uri without one is used whole.
                if (!uri.contains("?")) {
                    landingPageURL = uri
                    deepLinkPayload.landingPageURL = landingPageURL
                } else {
                    landingPageURL = uri.substring(0, uri.indexOf("?"))
                    deepLinkPayload.landingPageURL = landingPageURL
                }

                val parsedUri = Uri.parse(uri)
                val referrerSource = parsedUri.getQueryParameter("referrerSource")
                val source = DeepLinkRepository.getDlSource()
                // referrerSource is copied only when present, so the payload otherwise keeps its
                // default.
                if (referrerSource != null) {
                    deepLinkPayload.referrerSource = referrerSource
                }
                deepLinkPayload.source = source
                // This value is read from the repository rather than from parsedUri, so the line
                // stays before clearDeepLinkData.
                deepLinkPayload.campaign_info = DeepLinkRepository.getInferredUri()?.getQueryParameter("campaign_info")
                DeepLinkRepository.clearDeepLinkData()

                val deeplinkData = AppLaunchDeepLinkData()
                deeplinkData.source = "DL"
                deeplinkData.payload = deepLinkPayload
                // The payload is serialized first; the helpers below parse it back as JSON and add
                // fields under payload.
                var fullDeeplinkString = Gson().toJson(deeplinkData)
                // Matches are case-sensitive substrings anywhere in the uri. A uri containing
                // gotopoker also contains poker, so it gets both queryParams and the two poker
                // fields.
                if (uri.contains("poker") || uri.contains("SNL") || uri.contains("ludo")) {
                    fullDeeplinkString = putAllQueryParamsInDL(fullDeeplinkString, parsedUri)
                }
                if (uri.contains("gotopoker")) fullDeeplinkString = putPokerExtraInDL(fullDeeplinkString, uri)
                Logger.d("DeepLink final", "RN- final Deeplink Data: $fullDeeplinkString")

                DeepLinkRepository.clearDeepLinkData()

               // versionCode and appType are sent the same way on all three reply paths; only
               // deepLinkData differs.
               val payloadForDeeplink = JSONObject().put("deepLinkData", fullDeeplinkString).put("versionCode", 445).put("appType", appType())
                val callbackData = JSONObject()
                callbackData.put("isSuccess", true)
                callbackData.put("result", payloadForDeeplink.toString())
                PGEvent(eventInfo, callbackData.toString(), EventInfo("na", "PROCESS_DEEP_LINK"))
            }else{
                Logger.d(TAG, "NON MEC DEEPLINK")
                val payloadForDeeplink = JSONObject().put("deepLinkData", "").put("versionCode", 445).put("appType", appType())
                val callbackData = JSONObject()
                callbackData.put("isSuccess", true)
                callbackData.put("result", payloadForDeeplink.toString())

                // Before the reply, switches to RC with initiation point DeepLink when NativeUtil
                // reports RC lobby assets applicable and not downloaded; the process-message flag
                // is cleared first.
                if(NativeUtil.areRCLobbyAssetsApplicableAndNotDownloaded()){
                    EDSUtility.setProcessMessageFlag(false)
                    NativeUtil.cleanUpAndUpdateValuesBeforeSwitchingToRC()
                    SwitchToRCUtil.handleRCLifecycle(JSONObject()
                            .put("initiation_point","DeepLink").put("toggleCount",1)
                            .toString(), true, KrakenApplication.getCurrentActivity(),commInterface)
                }

                PGEvent(eventInfo, callbackData.toString(), EventInfo("na", "PROCESS_DEEP_LINK"))
            }
        }else{
            // With no activity, or no routing needed, the reply carries an empty deepLinkData and
            // the repository data is left untouched.
            val payloadForDeeplink = JSONObject().put("deepLinkData", "").put("versionCode", 445).put("appType", appType())
            val callbackData = JSONObject()
            callbackData.put("isSuccess", true)
            callbackData.put("result", payloadForDeeplink.toString())

            return PGEvent(eventInfo, callbackData.toString(), EventInfo("na", "PROCESS_DEEP_LINK"))
        }
    }

    /**
     * Adds every query parameter of uri as a string under payload.queryParams, and expects
     * deeplinkData to have a payload object. getQueryParameter returns the first decoded value, so
     * for a=1&a=2 only a with value 1 is kept.
     */
    private fun putAllQueryParamsInDL(deeplinkData: String, uri: Uri): String {
        val result = JsonParser.parseString(deeplinkData).asJsonObject
        val payloadObj = result.getAsJsonObject("payload")
        val queryParamsObj = JsonObject()

        val queryParams = uri.queryParameterNames
        queryParams?.forEach {
            queryParamsObj.addProperty(it, uri.getQueryParameter(it))
        }

        // A uri without a query still gets an empty queryParams object.
        if (queryParams != null) {
            payloadObj.add("queryParams", queryParamsObj)
        }

        return Gson().toJson(result)
    }

    /**
     * Copies private_table_invite_key and page from the url into payload; a missing parameter is
     * added as a JSON null value.
     */
    private fun putPokerExtraInDL(deeplinkData: String, url: String): String {
        Logger.d(TAG, "putPokerExtraInDL")
        val parsedUri = Uri.parse(url)
        val result = JsonParser.parseString(deeplinkData) as JsonObject
        val payloadObj = result.getAsJsonObject("payload")

        payloadObj.addProperty("private_table_invite_key", parsedUri.getQueryParameter("private_table_invite_key"))
        payloadObj.addProperty("page", parsedUri.getQueryParameter("page"))

        Logger.d("DeepLink", result.toString())
        return Gson().toJson(result)
    }

    /**
     * Reads the stored app_version; the result comes back as PROCESS_DEEP_LINK_APPUPGRADE and goes
     * to setAttributionDataAndSendSpevent.
     */
    private fun generateSpeventToGetAppVersion() : PGEvent {
        Logger.d(TAG, "generateSpeventToGetAppVersion")
        val requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest(
                BRANCH_SHARED_PREFERENCE,
                "string",
                "get",
                "app_version",
                ""))
        val spPayload = JSONObject().put("requestArray", requestArray)

        Logger.d(TAG, "spPayload: $spPayload")
        return PGEvent(
                EventInfo("spevent", "storage"),
                spPayload.toString(),
                EventInfo("PROCESS_DEEP_LINK_APPUPGRADE", "rn_native_callback")
        )
    }

    /**
     * Marks the user as logged in under two keys, one boolean and one string, in the
     * sprefLoggedInOnce file.
     */
    private fun generateSpeventToSaveLoginData() : PGEvent {
        Logger.d(TAG, "generateSpeventToSaveLoginData")


        val requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "boolean",
                "set",
                LOGGED_IN_STATUS,
                "true"))
        requestArray.put(RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "string",
                "set",
                LOGGED_IN_ONCE,
                "true"))
        // Built by string concatenation; JSONArray's toString gives JSON text, so the payload has
        // the same shape as the JSONObject form used elsewhere.
        val spPayload = "{\"requestArray\":" + requestArray + "}"
        Logger.d(TAG, "spPayload: $spPayload")
        return PGEvent(
                EventInfo("spevent", "storage"),
                spPayload,
                EventInfo("na", "na")
        )
    }

    /**
     * Compares the stored app_version with 11000.82. A blank value, meaning nothing is stored yet,
     * is only stored; any other different value sends ft_upgrade and af_ft_upgrade with the
     * previous and next versions, then stores the new one; an equal value, or any exception, gives
     * a no-op.
     */
    private fun setAttributionDataAndSendSpevent(pgEvent: PGEvent) : PGEvent {
        Logger.d(TAG, "setAttributionDataAndSendSpevent")
        try {
            Logger.d(TAG, "setAttributionDataAndSendSpevent")
            val payloadInfoJsonObj = JSONObject(pgEvent.payloadInfo)
            val appVersion = JSONObject(payloadInfoJsonObj.optString("result")).optString("app_version")

            if(appVersion.isBlank()) return generateSpeventToSetAppVersion("11000.82")
            else if("11000.82" != appVersion) {

                val naeEvent = JSONObject()
                naeEvent.put("previousVersion", appVersion)
                naeEvent.put("nextVersion", "11000.82")

                val eventParam = Bundle()

                eventParam.putString("previousVersion", appVersion)
                eventParam.putString("nextVersion", "11000.82")

                // Connection type and languages are set on naeController before
                // sendEventWithBundle is called.
                naeController.setPersistantParam("connection_type", RouterUtility.getNetworkType(KrakenApplication.getApplicationContext()))
                naeController.setParam("primary_language", RouterUtility.getPrimaryLanguage())
                naeController.setParam("secondary_language", RouterUtility.getSecondLanguages().toString())
                naeController.sendEventWithBundle("ft_upgrade", eventParam)

                val appsFlyerEvent = HashMap<String, Any>()
                appsFlyerEvent.put("previousVersion", appVersion)
                appsFlyerEvent.put("nextVersion", "11000.82")

                AppsFlyerUtilityController.sendEvent("af_ft_upgrade", appsFlyerEvent)
                return generateSpeventToSetAppVersion("11000.82")
            }else{
                Logger.d(TAG, "app version set fail")
                return PGEvent(
                        EventInfo("na", "na"),
                        "{}",
                        EventInfo("na", "na")
                )
            }
        }catch (ex : Exception){
            ex.printStackTrace()
            Logger.e(TAG, ex.message.toString())
            return PGEvent(
                    EventInfo("na", "na"),
                    "{}",
                    EventInfo("na", "na")
            )
        }
    }

    /**
     * Sends a single set request with an na callback, so no follow-up event comes back.
     */
    private fun generateSpeventToSetAppVersion(versionName: String) : PGEvent {
        Logger.d(TAG, "generateSpeventToSetAppVersion")

        var requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest(
                BRANCH_SHARED_PREFERENCE,
                "string",
                "set",
                "app_version",
                versionName))

        val spPayload = JSONObject().put("requestArray", requestArray)

        Logger.d(TAG, "spPayload: $spPayload")
        return PGEvent(
                EventInfo("spevent", "storage"),
                spPayload.toString(),
                EventInfo("na", "na")
        )
    }

    /**
     * Handles PROCESS_DEEP_LINK_NETWORK_SUCCESS. result must be a JSON array, or the cast throws;
     * only the response of its first element is used.
     */
    private fun generateSpeventToSetNetworkData(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "generateSpeventToSetNetworkData")

        val payloadInfo = pgEvent.payloadInfo
        val jsonObject = JSONObject(payloadInfo)
        val result = jsonObject.get("result")

        val resultObject = result as JSONArray
        var response = ""
        try {
            val responseJsonObject = resultObject.get(0) as JSONObject
            response = responseJsonObject.get("response").toString()
        } catch (ex: Exception) {
            // a missing or malformed response leaves it empty
        }
        val userDataProvidedFromEventData = pgEvent.eventData.metaData.toString()
        val requestArray = JSONArray()

        val sp = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).getUnitySharedPref()
        // The current registration id is read again from preferences, not taken from the event.
        val regId = sp.getString("registration_id_2", "")?:""

        // A non-blank response stores the subscription state, so a later run with the same id
        // skips the POST; otherwise the chain ends with PROCESS_DEEP_LINK_DONE and isSuccess
        // false.
        return if(!response.isBlank()) {

            // user_login_id is the metadata string, which is the userId passed on by
            // generateNetworkEventToSendInfoToServer.
            requestArray.put(RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "string",
                    "set",
                    USER_LOGIN_ID,
                    userDataProvidedFromEventData
            ))
            requestArray.put(RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "boolean",
                    "set",
                    "user_gcm_credentials",
                    "false"
            ))
            requestArray.put(RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "string",
                    "set",
                    "PROPERTY_REG_ID_EXISTING",
                    regId
            ))



            // serverid is optional: optString stores an empty string when it is missing, and a
            // response that is not a JSON object skips only this request.
            try{
                val serverId = JSONObject(response).optString("serverid")
                requestArray.put(RouterUtility.createSingleSPRequest(
                        "UnityActivity",
                        "string",
                        "set",
                        RUMMY_CIRCLE_FCM_UNIQUE_ID,
                        serverId)
                )
            }catch (ex: Exception) {
                ex.printStackTrace()
            }

            val spPayload = JSONObject().put("requestArray", requestArray)

            PGEvent(
                    EventInfo("spevent", "storage"),
                    spPayload.toString(),
                    EventInfo("na", "na")
            ) } else {
            PGEvent(
                    EventInfo("PROCESS_DEEP_LINK_DONE", "na"),
                    "{\"isSuccess\":false}",
                    EventInfo("na", "na")
            )
        }
    }

    /**
     * Dispatches on the event name; names not listed in the when are ignored.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        when (pgEvent.eventData.name) {
            "PROCESS_DEEP_LINK_NETWORK" -> {

                // The subscription step runs only on MEC flavors; on other flavors the preference
                // reply is dropped and no subscription happens.
                if (FlavorManager.isAnyMECFlavor()) {
                    Logger.d(TAG, "PROCESS_DEEP_LINK_NETWORK")
                    commInterface.onRouterResponse(generateNetworkEventToSendInfoToServer(pgEvent))
                }
            }
            "PROCESS_DEEP_LINK_DONE" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_DONE")
                //donothing
            }
            "PROCESS_DEEP_LINK_APPUPGRADE" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_APPUPGRADE")

                // When the storage reply fails, the original event is handed back with false and
                // the versions are not compared.
                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    commInterface.onRouterResponse(setAttributionDataAndSendSpevent(pgEvent), true)
                }else commInterface.onRouterResponse(pgEvent, false)
            }
            "PROCESS_DEEP_LINK" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK")
                // This is the same userId field that fetchEventDataAndFireSpevent reads. Analytics
                // user id and lazy modules are set only when it is non-blank, while Crashlytics
                // always receives it.
                val userId = JSONObject(pgEvent.payloadInfo).optString("userId")
                CrashlyticsUtility.setUserId(userId)
                if(!userId.isBlank()){
                    FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext()).setUserId(userId)
                    commInterface.loadLazyModules(userId,KrakenApplication.getCurrentActivity())
                }

                // Five replies are sent in this order. The saves and the user_id write expect no
                // reply, while the app-version, network-data and login reads each carry a
                // follow-up event name.
                commInterface.onRouterResponse(generateSpeventToSaveLoginData())  //saving data for log-in

                commInterface.onRouterResponse(generateSpeventToGetAppVersion())

                commInterface.onRouterResponse(fetchEventDataAndFireSpevent(pgEvent))

                commInterface.onRouterResponse(generateSpEventToGetDataForNetworkCall(pgEvent))

                commInterface.onRouterResponse(generateSpeventToCheckLogin(pgEvent))
            }
            "PROCESS_DEEP_LINK_ROUTING" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_ROUTING")
               commInterface.onRouterResponse(processDeeplinkAndSendDataToRN(pgEvent,commInterface), true, true)
            }
            "PROCESS_DEEP_LINK_NETWORK_SUCCESS" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_NETWORK_SUCCESS")

                // A failed subscribe response is dropped, so PROPERTY_REG_ID_EXISTING is not
                // updated and the next run sends the POST again.
                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo))
                    commInterface.onRouterResponse(generateSpeventToSetNetworkData(pgEvent))
            }
        }
    }
}
