package com.bralanor.coregame.common.deeplink.util

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.model.payload.ApiCallMetaData
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

object NativeUtil {
    internal val TAG: String = NativeUtil::class.java.simpleName

    private var addCashUrlNew: String = ""
    private var BLOCKED_STATES: List<String> = emptyList()

    private var addCashUrlGameTable: String = ""
    private var acrMicroAppUrl: String = ""
    private var acrGtMicroAppUrl: String = ""
    private var analyticsTimeOut = 0
    private var addressFormUrl: String = ""
    private var analyticsSyncWorkerTimeout: Long = 0

    fun fireAppsflyerEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            // Nothing is sent unless both eventName and eventData are present. If eventData is not
            // a JSON object, the event still fires with an empty map. Every value is sent as a
            // string via optString, so numbers and nested objects arrive as their text.
            if (jsonObject.has("eventName")) {
                if (jsonObject.has("eventData")) {
                    val eventData: JSONObject? = jsonObject.optJSONObject("eventData")
                    val mapObject: MutableMap<String, Any> = HashMap()
                    if (eventData != null) {
                        for (k in eventData.keys()) {
                            val value = eventData.optString(k)
                            mapObject[k] = value
                        }
                    }
                    val eventName = jsonObject.optString("eventName")
                    AppsFlyerUtilityController.sendEvent(eventName, mapObject)
                    Logger.d(TAG, "Event name => " + jsonObject.optString("eventName"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun fireFirebaseEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (jsonObject.has("eventName")) {
                // Same rules as the AppsFlyer path: eventName and eventData are both required, and
                // values are coerced to strings in the Bundle. Exceptions here are only printed,
                // not sent to Crashlytics.
                if (jsonObject.has("eventData")) {
                    val eventData: JSONObject? = jsonObject.optJSONObject("eventData")
                    val parameters = Bundle()
                    if (eventData != null) {
                        for (k in eventData.keys()) {
                            val value: String? = eventData.optString(k)
                            parameters.putString(k, value)
                        }
                    }
                    FirebaseAnalyticsUtility.logCustomEvent(
                        jsonObject.getString("eventName"),
                        parameters
                    )
                    Logger.d("Firing Events", "Event name:: " + jsonObject.optString("eventName"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fireFirebaseLog(data: String) {
        try {
            // A missing eventName logs an empty string as the error message.
            val message = JSONObject(data).optString("eventName")
            CrashlyticsUtility.logError(message)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun firePLOWebviewNotShownEvent() {
        Logger.d(TAG, "PLO webview not created due to disconnection, firing ")
        val json = JSONObject()
        json.put("is_shown", false)
        json.put("reason", "discon_webview_not_created")
        // Sends a "shown" event for "plo" with is_shown false, recording why the webview was not
        // created.
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
                "shown",
                "plo",
                "",
                json.toString(),
                true
            )
        )
    }

    fun firePerformanceRecordingStartEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            // Tracking starts only when traceData is present as well, even though only traceName
            // is passed on.
            if (jsonObject.has("traceName")) {
                Logger.d(
                    "Firing Performance Start Events",
                    "1 Event name:: " + jsonObject.optString("traceName")
                )
                if (jsonObject.has("traceData")) {
                    val eventData: JSONObject? = jsonObject.optJSONObject("traceData")
                    val parameters = Bundle()
                    if (eventData != null) {
                        for (k in eventData.keys()) {
                            val value: String? = eventData.optString(k)
                            parameters.putString(k, value)
                        }
                    }
                    PerformanceUtil.startPerformanceTracking(jsonObject.getString("traceName"))
                    Logger.d(
                        "Firing Performance Start Events",
                        "Event name:: " + jsonObject.optString("traceName")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun firePerformanceRecordingStopEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            // Stopping needs the same traceName that was used to start, and traceData must also be
            // present.
            if (jsonObject.has("traceName")) {
                if (jsonObject.has("traceData")) {
                    val eventData: JSONObject? = jsonObject.optJSONObject("traceData")
                    val parameters = Bundle()
                    if (eventData != null) {
                        for (k in eventData.keys()) {
                            val value: String? = eventData.optString(k)
                            parameters.putString(k, value)
                        }
                    }
                    PerformanceUtil.stopPerformanceTracking(jsonObject.getString("traceName"))
                    Logger.d(
                        "Firing Performance Start Events",
                        "Event name:: " + jsonObject.optString("traceName")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fireUpgradeRemindMeLaterClickedEvent(updateData: UpdateConfigModel?) {
        if (updateData != null) {
            trackEvents(
                "clicked", "upgradeDialog/btnRemindMeLater", "",
                getUpgradeMetaData(
                    updateData.getVersionName(),
                    false, isForcedUpgrade(updateData)
                )
            )
        }
    }

    fun fireUtmEvents(userId: String, sessionId: String, isNewUser: Boolean) {
        // An empty userId leaves every NAE, AppsFlyer and session value untouched. userId must be
        // numeric, because toLong() throws on anything else and the catch-less method would fail
        // part way through.
        if (userId.length == 0) return
        NAEUtilityController.setPersistantParam("userId", userId)
        NAEUtilityController.setPersistantParam(
            "connection_type",
            JsonUtility.getNetworkType(KrakenApplication.getApplicationContext() as Context)
        )
        NAEUtilityController.setParam("sessionId", sessionId)
        NAEUtilityController.setParam("channelId", "3")
        AppsFlyerUtilityController.setUserId(userId.toLong())
        AppsFlyerUtilityController.setSessionId(sessionId)
        // The session id stored as runtime var "ssid" is what getAnalyticsMetadata later reads
        // back as sessionId.
        KrakenApplication.updateRuntimeVar("ssid", sessionId)
        PreferenceManager.getInstance().setSSID(sessionId)
        val params = Bundle()
        // A loggedInMedium of 893 always sends "register". A value of 890 sends "login" only when
        // isNewUser is false. Any other value, including the -1 default, sends neither event.
        when (PreferenceManager.getInstance().getUserSharedPreference()
            .getInt("loggedInMedium", -1)) {
            893 -> {
                addPushTokenToNAE()
                params.putString("registration_method", "fb")
                NAEUtilityController.sendEventWithBundle("register", params)
                FirebaseAnalyticsUtility.logEventSignUp("Email")
            }
            890 -> {
                //Send login event to nae only if its a existing user
                params.putString("login_method", "form")
                addPushTokenToNAE()
                if (!isNewUser) NAEUtilityController.sendEventWithBundle("login", params)
            }
        }
        // utmParams is removed only after the register/login events above have been sent.
        NAEUtilityController.removeParam("utmParams")
    }

    /*
     * Provides metadata information for APICall
     * */
    fun geAPICallMetaData(timeDiff: Long, source: String): String {
        // timeDiff is serialized as a string, not a number, in the returned JSON.
        val gson = Gson()
        val deviceId = getDeviceId1(KrakenApplication.getApplicationContext() as Context)
        val apiCallMetaData = ApiCallMetaData()
        apiCallMetaData.deviceId = deviceId
        apiCallMetaData.username =
            getLoggedInUserName(KrakenApplication.getApplicationContext() as Context)
        apiCallMetaData.userId = PreferenceManager.getInstance().getUserId().toString()
        apiCallMetaData.timeDiff = timeDiff.toString()
        apiCallMetaData.source = source
        apiCallMetaData.networkType =
            JsonUtility.getNetworkType(KrakenApplication.getApplicationContext() as Context)
        return gson.toJson(apiCallMetaData)
    }

    fun generateRandomUUID(): String {
        val uuid: UUID = UUID.randomUUID()
        return uuid.toString()
    }

    fun getAcrGtMicroAppUrl(): String {
        return acrGtMicroAppUrl
    }

    fun getAcrMicroAppUrl(): String {
        return acrMicroAppUrl
    }

    fun getAddCashABPath(): Int {
        val userId = PreferenceManager.getInstance().getUserId()
        // Picks the A/B path index for add cash. Users with an id below "min_user_id" use the
        // "old_users" settings and the rest use "new_users". A "winning_path_*" value of 0 or more
        // overrides the bucketing. Otherwise the result is the index of the first list in
        // "paths_for_*" that holds userId % "mod_value_*". Example: userId 1234 and mod 10 give 4,
        // so paths [[0,1,2],[3,4]] return 1. The result is 0 when the mod is 0 or less or no list
        // matches.
        if (userId < RunTimeVarsUtility.getIntRunTimeVar("min_user_id")) {
            if (RunTimeVarsUtility.getIntRunTimeVar("winning_path_old_users") > -1)
                return RunTimeVarsUtility.getIntRunTimeVar("winning_path_old_users")
            // The runtime var must already be a List<List<Long>>, or the cast throws. The
            // remainder is turned into a Long before lookup, because contains() on a List<Long>
            // never matches a value of another boxed type.
            val paths: List<List<Long>> =
                KrakenApplication.getRuntimeVars()["paths_for_old_users"] as List<List<Long>>
            if (RunTimeVarsUtility.getIntRunTimeVar("mod_value_old_user") > 0) {
                for (path in 0 until paths.size) {
                    if (paths[path]
                            .contains(
                                ((userId % RunTimeVarsUtility.getIntRunTimeVar(
                                    "mod_value_old_user"
                                )).toLong())
                            )
                    ) return path
                }
            }
        } else {
            if (RunTimeVarsUtility.getIntRunTimeVar("winning_path_new_users") > -1)
                return RunTimeVarsUtility.getIntRunTimeVar("winning_path_new_users")
            val paths: List<List<Long>> =
                KrakenApplication.getRuntimeVars()["paths_for_new_users"] as List<List<Long>>
            if (RunTimeVarsUtility.getIntRunTimeVar("mod_value_new_user") > 0) {
                for (path in 0 until paths.size) {
                    if (paths[path]
                            .contains(
                                ((userId % RunTimeVarsUtility.getIntRunTimeVar(
                                    "mod_value_new_user"
                                )).toLong())
                            )
                    ) return path
                }
            }
        }
        return 0
    }

    fun getAddCashMetadata(url: String?, deviceId: String?, backButtonPressedFrom: String?): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("device_id", deviceId)
            jsonObject.put("web_url", url)
            jsonObject.put("journey_id", "")
            // acr_path comes from the same bucketing as getAddCashABPath, so it reflects the
            // current runtime vars. journey_id is always sent empty.
            jsonObject.put("acr_path", getAddCashABPath())
            jsonObject.put("device_back_button_pressed_from", backButtonPressedFrom)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    val addCashUrl: String
        get() = acrMicroAppUrl

    fun getAddCashUrlGameTable(): String {
        return addCashUrlGameTable
    }

    fun getAddCashUrlNew(): String {
        return addCashUrlNew
    }

    fun getAddressFormUrl(): String {
        return addressFormUrl
    }

    fun getAnalyticsMetadata(context: Context?, userName: String?): String {
        val gson = Gson()
        // context must not be null, because the !! throws before any metadata is built.
        val deviceId = getDeviceId1(context!!)
        val metadata = AnalyticsMetadata()
        metadata.username = userName
        metadata.userId = PreferenceManager.getInstance(context).getUserId().toString()
        metadata.deviceId = deviceId
        metadata.channelId = getChannelId()
        metadata.ipAddress = getIpAddress()
        metadata.location = PreferenceManager.getInstance(context).getCurrentCity().toString()
        metadata.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "")
        // Time is local wall-clock time in dd/MM/yyyy HH:mm:ss with a 24-hour clock. It uses the
        // device's default time zone and locale.
        metadata.time = getCurrentTime()
        metadata.networkType =
            RouterUtility.getNetworkType(KrakenApplication.getApplicationContext() as Context)
        return gson.toJson(metadata)
    }

    fun getAnalyticsTimeOut(): Int {
        return analyticsTimeOut
    }

    fun getAnalyticsWorkerTimeout(): Long {
        // Each read is also written to the Crashlytics log, so the value in use appears in later
        // crash reports.
        FirebaseCrashlytics.getInstance()
            .log("getAnalyticsWorkerTimeout = $analyticsSyncWorkerTimeout")
        return analyticsSyncWorkerTimeout
    }

    val appsFlyerAttributionInitStartTS: Long
        get() = RunTimeVarsUtility.getLongRunTimeVar("appsFlyerAttributionInitStartTS", 0)

    fun getAppsflyerAttributionMetaDataForInit(
        isFailed: Boolean,
        errorCode: Int
    ): String {
        var appsflyerMetadata = getAnalyticsMetadata(
            (KrakenApplication.getApplicationContext() as Context),
            PreferenceManager.getInstance((KrakenApplication.getApplicationContext() as Context))
                .getUserName()
        )
        //Add the init time diff here if the appsFlyerAttributionInitStartTS is set
        try {
            // Adds time_diff only when a start timestamp was recorded. It then resets the
            // timestamp to 0, so later calls in the same run leave the diff out. Example: start
            // 1000 ms and now 1500 ms give time_diff 500.
            val analyticsData = JsonParser.parseString(appsflyerMetadata) as JsonObject
            if (appsFlyerAttributionInitStartTS > 0) {
                analyticsData.addProperty(
                    "time_diff",
                    System.currentTimeMillis() - appsFlyerAttributionInitStartTS
                )
                KrakenApplication.updateRuntimeVar("appsFlyerAttributionInitStartTS", 0)
            }
            // error_code is added only for failed inits. On a parse error the plain metadata is
            // returned unchanged.
            if (isFailed) analyticsData.addProperty("error_code", errorCode)
            appsflyerMetadata = analyticsData.toString()
        } catch (e: JsonParseException) {
            CrashlyticsUtility.logException(e)
        }
        return appsflyerMetadata
    }

    /*
     * Provides analytics metadata for asset downloads, with the asset url,
     * the time diff if positive and the failure reason if not empty
     * */
    fun getAssetDownloaderAnalyticsMetadata(
        assetUrl: String?,
        stateUpdationTimeDiff: Long,
        failureReason: String?
    ): String {
        var analyticsMetadata = getAnalyticsMetadata(
            (KrakenApplication.getApplicationContext() as Context),
            PreferenceManager.getInstance().getUserName()
        )
        try {
            val jsonObject = JSONObject(analyticsMetadata)
            jsonObject.put("asset_url", assetUrl)
            // time_diff is included only when it is strictly positive, and failure_reason only
            // when it is non-null and non-empty. asset_url is always put, even when null.
            if (stateUpdationTimeDiff > 0) {
                jsonObject.put("time_diff", stateUpdationTimeDiff)
            }
            if (!TextUtils.isEmpty(failureReason)) {
                jsonObject.put("failure_reason", failureReason)
            }
            analyticsMetadata = jsonObject.toString()
        } catch (e: JsonParseException) {
            CrashlyticsUtility.logException(e)
        }
        return analyticsMetadata
    }

    fun getBLOCKED_STATES(): List<String> {
        return BLOCKED_STATES
    }

    fun getChannelId(): String {
        return RunTimeVarsUtility.getStringRunTimeVar("channelId", "")
    }

    fun getClickStreamUrl(): String {
        return UrlUtility.getNewAnalyticsUrl()
    }

    fun getCurrentDownloadPriority(): Int {
        // Both branches currently return the same priority.
        if (FlavorManager.isAnyRCFlavor() && FlavorManager.isActiveFlavorRC() || FlavorManager.isActiveFlavorReverie()) {
            return 1
        }
        return 1
    }

    val currentGameIdentifier: Int
        get() {
            val runtimeVars = KrakenApplication.getRuntimeVars()
            val gameIdentifierValue = runtimeVars["game_identifier"]
            // A game_identifier runtime var takes precedence over getGameIdentifier(). It must be
            // stored as an Int, or the cast throws.
            return if (gameIdentifierValue != null) {
                gameIdentifierValue as Int
            } else getGameIdentifier()
        }

    fun getCurrentModuleType(): String {
        // Any MEC flavor uses the React Native callback type. Every other flavor uses the Unity
        // one.
        return if (FlavorManager.isAnyMECFlavor()) "rn_native_callback" else "unity_native_callback"
    }

    fun getCurrentTime(): String {
        val time = SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date())
        return time
    }

    fun getCurrentTimeStamp(): Long {
        return System.currentTimeMillis()
    }
}
