/*
 * Implements the CoreAppDataHelper bridge by reading and writing shared preferences, runtime
 * variables and URL settings, and by forwarding analytics, attribution, install and navigation
 * calls to native utilities. Most getters read a preference key or runtime var with a fixed
 * default, and several setters write the key their getter reads, such as mobile, transactionId and
 * loggedInMedium. The config and upgrade URLs add the version from getAppVersion() and a random
 * cache value. For AB settings, processABConfig stores a parsed payload under config_data, and
 * getABConfigValue later parses that value, falling back to a built-in default. The upgrade checks
 * combine deep link state, the stored upgrade config and runtime flags.
 */
package com.bralanor.coregame.common.communication.dynamicModule.communicator

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.dynamicModule.interfaces.CoreAppDataHelper
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.device.DeviceUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.pgeventbus.PGEventBus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Has no fields of its own. Every call reaches into singletons such as PreferenceManager,
 * RunTimeVarsUtility and the application object, so one instance behaves like any other.
 */
class KrakenCoreAppDataHelper : CoreAppDataHelper {

    companion object {
        /**
         * Log tag used by the Logger and Log calls in this class.
         */
        const val TAG = "KrakenDC"
    }

    /**
     * Fixed version string. It is sent in the config URL, the upgrade URL and the AB request body,
     * and compared with the stored version in fireAppUpgradeEvent, so changing it makes the next
     * fireAppUpgradeEvent call send upgrade events.
     */
    override fun getAppVersion(): String = "12000.91"

    override fun getMrcUrl(): String = UrlUtility.mrcUrl

    /**
     * The random cache value changes on every call, so each request URL differs and a cached
     * response is not reused. The query reads like ?cache=0.42…&verserion_no=12000.91.
     */
    override fun getZKConfigUrl(): String = UrlUtility.configUrl + "?cache=" + Math.random() + "&verserion_no=" + getAppVersion()

    override fun getBuildFlavor(): String = FlavorManager.getBuildFlavor()

    override fun getChannelId(): String = NativeUtil.getChannelId()

    override fun getChannelIdKey(): String = "channelId"

    /**
     * Falls back to "80" when no count has been stored under onlineUsers.
     */
    override fun getOnlinePlayerCount(): String = PreferenceManager.getInstance().userSharedPreference.getString("onlineUsers", "80").toString()

    override fun getSyncPlayerUrl(): String = UrlUtility.mrcUrl + "player/getOnlineUsers"

    /**
     * Returns the stored geolocation state only while it is fresh. With an interval runtime var of
     * 600000 and a last fetch 120000 ms ago, 120000 < 600000, so the cached state is returned.
     * With no stored fetch time, the default 0 makes the difference the full current epoch time,
     * far above any Int interval, so an empty string comes back.
     */
    override fun getGeoLocationData(): String {
            val lastFetchedTime = PreferenceManager.getInstance().unitySharedPref.getLong(
                "geolocation_last_fetched_time", 0L)
            val newTime = System.currentTimeMillis()
            return if (newTime - lastFetchedTime < RunTimeVarsUtility.getIntRunTimeVar(
                    "INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS")) {
                PreferenceManager.getInstance().unitySharedPref.getString("geolocation_state", "").toString()
            } else {
                ""
            }
        }

    /**
     * The device id from NativeUtil is turned into text with toString.
     */
    override fun getDeviceId(): String = NativeUtil.getDeviceId(KrakenApplication.getApplicationContext()).toString()

    override fun getLatitude(): String = PreferenceManager.getInstance().unitySharedPref.getString("latitude",
            "").toString()

    override fun getLongitude(): String = PreferenceManager.getInstance().unitySharedPref.getString(
            "longitude", "").toString()

    /**
     * Builds the upgrade-data request URL from a cache value, the version, build bitness, device
     * bitness, SDK level and device model. Both bitness flags pass through zeroOrOneToBoolean, so
     * any value other than 0 or 1 throws IllegalArgumentException here instead of producing a URL.
     */
    override fun getUpgradeDataUrl(): String {
            // The primary flavor passes NativeUtil.is32BitBuild() straight through. Other flavors
            // derive the flag from flavor and device.
            val urlLite = if (FlavorManager.isRCPrimaryFlavor()) {
                NativeUtil.is32BitBuild()
            } else {
                // A Playstore flavor on a device where is64BitDevice() is 1 gives 0, so the query
                // carries is32BitBuild=false. The same build on a device reporting 0, or any
                // non-Playstore flavor, gives 1 and is32BitBuild=true.
                if (FlavorManager.isRCPlaystoreFlavor() && NativeUtil.is64BitDevice() == 1) 0 else 1
            }
            return (UrlUtility.updateUrl
                    + "?cache=" + Math.random()
                    + "&verserion_no=" + getAppVersion()
                    + "&is32BitBuild=" + zeroOrOneToBoolean(urlLite)
                    + "&is64BitArchDevice=" + zeroOrOneToBoolean(NativeUtil.is64BitDevice())
                    + "&os_version=" + Build.VERSION.SDK_INT
                    + "&device_model=" + Build.MODEL)
        }

    /**
     * Appends the upgradeCrashInstructionUrl runtime var to the base URL with no separator, so the
     * result is exactly the base followed by that value.
     */
    override fun getBrowserUrlForUpdate(): String {
            return UrlUtility.mrcUrl +
                RunTimeVarsUtility.getStringRunTimeVar("upgradeCrashInstructionUrl")
        }

    override fun getPGEventBus(): PGEventBus = KrakenApplication.getEventBus()

    /**
     * Returns -1 when no login medium has been saved; setLoggedInMedium writes this key.
     */
    override fun getLoggedInMedium(): Int = PreferenceManager.getInstance().userSharedPreference.getInt(
            "loggedInMedium", -1)

    /**
     * Defaults to true when setFilledOtpWhileLogin has never run.
     */
    override fun isOtpFilledWhileLogin(): Boolean = PreferenceManager.getInstance().userSharedPreference.getBoolean(
            "filled_otp_while_login", true)

    override fun getMobileNumber(): String {
            return PreferenceManager.getInstance().userSharedPreference.getString(
                "mobile", "").toString()
        }

    override fun getConnectionStatus(): Boolean = DeviceUtility.isConnected()

    override fun getUserId(): Long = PreferenceManager.getInstance().userId

    override fun getUserName(): String = PreferenceManager.getInstance().userName.toString()

    override fun getLastInputTypeWhileLogin(): Int = PreferenceManager.getInstance().userSharedPreference.getInt(
            "last_input_type_while_login", 0)

    override fun getTransactionId(): String = PreferenceManager.getInstance().userSharedPreference.getString(
            "transactionId", "").toString()

    override fun getAppContext(): Context = KrakenApplication.getApplicationContext()

    override fun getSplashLaunchRuntimeDataKey(): String = "isLaunchedFromSplashScreen"

    override fun isTrueCallerUsable(): Boolean = false

    override fun getUserNameForDisplay(): String = PreferenceManager.getInstance().userSharedPreference.getString(
            "PREF_KEY_USERNAME_FOR_DISPLAY", "").toString()

    /**
     * Reads the last user id from the sprefLoggedInOnce preference file, giving 0 when it is
     * absent.
     */
    override fun getLastLoggedInUserId(): Long? {
            return PreferenceManager.getInstance().getLong(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "LAST_LOGGED_IN_USER_ID", 0L)
        }

    /**
     * Defaults to true both when the key is missing and when the preference helper returns null.
     */
    override fun getRememberMe(): Boolean {
            return PreferenceManager.getInstance().getBoolean(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "rememberMe", true) ?: true
        }

    override fun getCheckLoginUrl(): String {
            return UrlUtility.mrcUrl + "signup/checkLogin?toJson=true"
        }

    override fun getUpgradeReminderData(): UpgradeReminderData? = NativeUtil.getUpgradeReminderData()

    /**
     * The runtime var is kept as a string and converted with toLong, so "500" gives 500L. A
     * non-numeric value throws NumberFormatException to the caller.
     */
    override fun getEdsNtgThreshold(): Long {
            return RunTimeVarsUtility.getStringRunTimeVar(
                "edsNgtWaitThresholdPostAuth", "500").toLong()
        }

    override fun getMinWithdrawUrl(): String {
            return RunTimeVarsUtility.getStringRunTimeVar("minWithdrawAmtUrl", "")
        }

    /**
     * Returns whatever setCheckLoginData last stored, or null.
     */
    override fun getCheckLoginSPData(): String? {
            return PreferenceManager.getInstance().rcCheckLoginData
        }

    override fun getParentWidth(): Int {
            return PreferenceManager.getInstance().userSharedPreference.getInt(
                "PARENT_WIDTH", 0)
        }

    override fun getConfigData(): String? {
            return PreferenceManager.getInstance().getConfigData()
        }

    override fun getAutoAssignUserName(): String {
            return PreferenceManager.getInstance().userSharedPreference.getString(
                "autoAssignUsername", "").toString()
        }

    /**
     * This getter and getHasUserEighteenConfirmed read the same CONFIRMED_EIGHTEEN_PLUS key that
     * setHasUserConfirmedUserEighteen writes, defaulting to false.
     */
    override fun getConfirmedEighteenPlus(): Boolean = PreferenceManager.getInstance().userSharedPreference
            .getBoolean("CONFIRMED_EIGHTEEN_PLUS", false)

    override fun getHasUserEighteenConfirmed(): Boolean = PreferenceManager.getInstance().userSharedPreference
            .getBoolean("CONFIRMED_EIGHTEEN_PLUS", false)

    override fun getLastReasonCodeWhileLogin(): Int = PreferenceManager.getInstance().userSharedPreference
            .getInt("last_reason_code_while_login", 0)

    /**
     * Parses the AB config that processABConfig saved under config_data in sprefLoggedInOnce. A
     * null or blank stored value is replaced by the built-in default JSON below, so a fresh
     * install still gets testimonials, registration mode and AB path values. Any parse failure is
     * printed, sent to Crashlytics and turned into a null result.
     */
    override fun getABConfigValue(): ConfigABValue? {
        try {
            var data = PreferenceManager.getInstance().getString(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "config_data", ""
            )
            // processABConfig stores an empty string when it has no parsable payload, and that
            // case also lands in this branch.
            if (data == null || data.isBlank()) {
                data =
                    "{\n" +
                    "  \"testimonial\": [\n" +
                    "    {\n" +
                    "      \"header\": \"Arjun Mehta\",\n" +
                    "      \"title\": \"Andhra Pradesh\",\n" +
                    "      \"imageUrl\": \"https://images.example/testimonials/1.jpg\",\n" +
                    "      \"content\": \"I have won ₹25,000 in Depositor's Delight Tournament. Fabulous bonus offers! They always have something for everyone.\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"header\": \"Kavya Sharma\",\n" +
                    "      \"title\": \"Maharashtra\",\n" +
                    "      \"imageUrl\": \"https://images.example/testimonials/2.jpg\",\n" +
                    "      \"content\": \"I won ₹60,000 in last week. The best part is, you always find a table with 6 players & the gaming experience is exciting.\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"header\": \"Rohit Das\",\n" +
                    "      \"title\": \"Tamilnadu\",\n" +
                    "      \"imageUrl\": \"https://images.example/testimonials/3.jpg\",\n" +
                    "      \"content\": \"Anytime I login, I find thousands of players online so I can start playing any game option immediately.\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"registrationMode\": \"REGISTER\",\n" +
                    "  \"isMobileFieldVisible\": true,\n" +
                    "  \"isBREVisible\": true,\n" +
                    "  \"isPaymentLogoVisibile\": true,\n" +
                    "  \"bonusText1\": \"\",\n" +
                    "  \"bonusText2\": \"Cash Bonus inside*\",\n" +
                    "  \"bonusAmount\": 0,\n" +
                    "  \"mobile_mandatory_ab_path\": \"TEST_PATH_2\",\n" +
                    "  \"animation_validation_ab_path\": \"CONTROL_PATH\",\n" +
                    "  \"paj2_baf_ab_path\": \"CONTROL_PATH\",\n" +
                    "  \"paj2_registration_fields_order\": \"CONTROL_PATH\"\n" +
                    "}"
            }
            // The anonymous TypeToken subclass captures ConfigABValue as the target type for Gson.
            return Gson().fromJson<ConfigABValue>(
                data, object : TypeToken<ConfigABValue>() {

                }.type)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            return null
        }
    }

    override fun getBaseUrl(): String {
        return UrlUtility.mrcUrl
    }

    /**
     * Reads the invite code runtime var twice, once for the log line and once for the return
     * value. setBafRefCodeFromUTMParams sets it and loadLobbyForRc resets it to empty.
     */
    override fun getBafRefCodeFromUTMParams(): String {
        Log.e(TAG, "getBafRefCodeFromUTMParams :: Invite Code is :: " +
                RunTimeVarsUtility.getStringRunTimeVar("bafRefCodeFromUTMParams", ""))
        return RunTimeVarsUtility.getStringRunTimeVar("bafRefCodeFromUTMParams", "")
    }

    override fun getStringRTData(key: String, value: String): String {
        return RunTimeVarsUtility.getStringRunTimeVar(key, value)
    }

    /**
     * Joins the web URL, the tutorial path and three query parameters by plain string
     * concatenation with no URL encoding. A null argument appears as the text null, for example
     * start_screen=null.
     */
    override fun getTutorialUrl(startScreen: String?, endScreen: String?, loginSource: String?): String {
        val webUrl = UrlUtility.getWebUrl()
        val tutorialBaseUrl = RunTimeVarsUtility.getStringRunTimeVar("tutorialBaseUrl")
        return webUrl + tutorialBaseUrl + "?start_screen=" + startScreen + "&end_screen=" + endScreen + "&" +
                "loginSource=" + loginSource
    }

    override fun checkWhatsAppInstalledStatus() {

        NativeUtil.checkWhatsAppInstalledStatus()
    }

    /**
     * Clears only the NetworkCookies preference file; other preference files are untouched.
     */
    override fun clearSharedPreference() {
        val editor = KrakenApplication.getApplicationContext()
            .getSharedPreferences("NetworkCookies", Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Prepares and launches the game activity. It clears the invite code and records
     * lobbyStartTime both alone and inside a lobbyStartTimeMeta object tagged rc_splash. It then
     * copies the stored check-login response and the AB config into the bundle, with loggedIn set
     * to true. Performance tracking for UNITY_ACTIVITY_LOAD starts before the launch call, so the
     * measured span includes activity start.
     */
    override fun loadLobbyForRc(bundle: Bundle) {
        val currTime = System.currentTimeMillis()
        KrakenApplication.updateRuntimeVar("bafRefCodeFromUTMParams", "")
        KrakenApplication.updateRuntimeVar("lobbyStartTime", currTime)
        val lobbyStartTimeMeta = JSONObject()
        lobbyStartTimeMeta.put("lobbyStartTime", currTime)
        lobbyStartTimeMeta.put("initiationPoint", "rc_splash")
        KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", lobbyStartTimeMeta)
        var value = PreferenceManager.getInstance().rcCheckLoginData
        // The stored check-login data may be null, and the bundle then holds null under value.
        bundle.putString("value", value)
        bundle.putBoolean("loggedIn", true)
        value = PreferenceManager.getInstance().getConfigABData()
        bundle.putString("abConfigData", value)
        PerformanceUtil.startPerformanceTracking("UNITY_ACTIVITY_LOAD")
        //Reset image stored in Native Module
        NativeUtil.setSplashImageBitmap(null)
        NativeUtil.launchUnityActivity(bundle)
    }

    override fun installApk(apkPath: String) {
        startInstall(apkPath)
    }

    /**
     * Does nothing unless a current activity exists. From Android O onward, when the package
     * manager reports canRequestPackageInstalls, the install goes through startInstallerIntent
     * with the application context. In every other case the installer is launched with the
     * activity's application context.
     */
    private fun startInstall(apkPath: String) {
        Logger.d(TAG, "startInstall")
        if (KrakenApplication.getCurrentActivity() != null) {
            // Install directly when the app may already request package installs
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val packageManager = KrakenApplication.getCurrentActivity()?.packageManager
                if (packageManager != null && packageManager.canRequestPackageInstalls()) {
                    startInstallerIntent(apkPath)
                    return
                }
            }
            ApkInstaller.launchInstallerIntent(KrakenApplication.getCurrentActivity()!!.applicationContext, apkPath)
        }
    }

    /**
     * Checks the current activity again before launching, so the install is skipped if no activity
     * is current at this point.
     */
    private fun startInstallerIntent(apkPath: String) {
        Logger.d(TAG, "startInstallerIntent")
        if (KrakenApplication.getCurrentActivity() != null) {
            ApkInstaller.launchInstallerIntent(KrakenApplication.getApplicationContext(), apkPath)
        }
    }

    /**
     * Extracts the AB payload from a response shaped like
     * {"rc_whatsapp_integration":{"experimentId":…,"configMap":{"payload":"…"}}}. When configMap
     * is present, fallback_ab_config is set to true if experimentId is missing and to false
     * otherwise. The payload is parsed, passed through ConfigABValue and saved as config_data; a
     * payload that cannot be parsed saves an empty string. Each JSON step swallows its own
     * JSONException and leaves its variable null, so the later steps skip.
     */
    override fun processABConfig(data: String) {
        val gson = Gson()
        var responseJsonObject: JSONObject? = null
        try {
            responseJsonObject = JSONObject(data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        var configData: ConfigABValue? = null
        try {
            // Without rc_whatsapp_integration the whole block is skipped, and the finally block
            // then marks the fallback config.
            if (responseJsonObject != null && responseJsonObject.has("rc_whatsapp_integration")) {
                var rc_whatsapp_integration: JSONObject? = null
                try {
                    rc_whatsapp_integration = responseJsonObject.getJSONObject("rc_whatsapp_integration")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // For example, a configMap with experimentId sets the flag to false here. If the
                // payload then fails to parse, configData stays null and the finally block sets
                // the flag back to true.
                if (rc_whatsapp_integration != null && rc_whatsapp_integration.has("configMap")) {
                    var fallbackAbConfig: Boolean
                    fallbackAbConfig = !rc_whatsapp_integration.has("experimentId")
                    PreferenceManager.getInstance().setBoolean(KrakenApplication.getApplicationContext(),
                        "sprefLoggedInOnce",
                        "fallback_ab_config",
                        fallbackAbConfig)

                    var configMap: JSONObject? = null
                    try {
                        configMap = rc_whatsapp_integration.getJSONObject("configMap")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    if (configMap != null && configMap.has("payload")) {
                        var payload: JSONObject? = null
                        try {
                            // The payload is read with getString and parsed again into its own
                            // JSONObject.
                            payload = JSONObject(configMap.getString("payload"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        val parsedConfig = if (payload != null) {
                            // Gson exceptions here are not caught by this method. The finally
                            // block still sets the fallback flag before the exception leaves.
                            gson.fromJson<ConfigABValue>(payload.toString(), ConfigABValue::class.java)
                        } else {
                            null
                        }
                        PreferenceManager.getInstance().setString(KrakenApplication.getApplicationContext(),
                            "sprefLoggedInOnce",
                            "config_data",
                            if (parsedConfig != null) gson.toJson(parsedConfig) else "")
                        configData = parsedConfig
                    }
                }
            }
        } finally {
            // Without a parsed payload the fallback AB config is used
            if (configData == null) {
                PreferenceManager.getInstance().setBoolean(KrakenApplication.getApplicationContext(),
                    "sprefLoggedInOnce",
                    "fallback_ab_config",
                    true)
            }
        }
    }

    /**
     * Clears the login preferences through the getInstance overload that takes the application
     * context.
     */
    override fun resetLoginSharedPrefs() {
        PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).clearLoginSharedPrefs()
    }

    override fun isOEMStore(): Boolean {

        return OEMUtils.isOemStore()
    }

    override fun createNotificationChannel() {
        // Creates the notification channel under a fixed channel name.
        NativeUtil.createNotificationChannel("RummyCircle")
    }

    override fun fetchAppsflyerData(): JSONObject {
        return NAEUtilityController.getAppsFlyerDataSync()
    }

    /**
     * This setter and the generic getSP and setSP methods below use the caller's preference file
     * name as given, with the application context.
     */
    override fun setSPBoolean(spName: String, key: String, value: Boolean) {
        PreferenceManager.getInstance()
            .setBoolean(KrakenApplication.getApplicationContext(), spName, key, value)
    }

    override fun setSPInt(spName: String, key: String, value: Int) {
        PreferenceManager.getInstance()
            .setInt(KrakenApplication.getApplicationContext(), spName, key, value)
    }

    override fun setSPString(spName: String, key: String, value: String) {
        PreferenceManager.getInstance()
            .setString(KrakenApplication.getApplicationContext(), spName, key, value)
    }

    override fun getSPInt(spName: String, key: String, defValue: Int): Int? {
        return PreferenceManager.getInstance()
            .getInt(KrakenApplication.getApplicationContext(), spName, key, defValue)
    }

    override fun getSPString(spName: String, key: String, defValue: String?): String? {
        return PreferenceManager.getInstance()
            .getString(KrakenApplication.getApplicationContext(), spName, key, defValue)
    }

    override fun setLoginStatus(loginStatus: Boolean) {
        PreferenceManager.getInstance().setLoginStatus(loginStatus)
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, as in
     * the other userSharedPrefEditor setters.
     */
    override fun setLoggedInStatus(loggedInStatus: Boolean) {
        PreferenceManager.getInstance().userSharedPrefEditor
            .putBoolean("logged_in_status", loggedInStatus).apply()
    }

    override fun setLoginId(userName: String) {
        PreferenceManager.getInstance().setLoginId(userName)
    }

    override fun setPassword(password: String) {
        PreferenceManager.getInstance().setPassword(password)
    }

    override fun setLoginChallenge(challenge: String) {
        PreferenceManager.getInstance().userSharedPrefEditor
            .putString("loginChallenge", challenge).apply()
    }

    override fun setUserId(userId: Long) {
        PreferenceManager.getInstance().setUserId(userId)
    }

    /**
     * setUserName and setUsername both route to PreferenceManager.setUserName, so they write the
     * same value.
     */
    override fun setUserName(name: String) {
        PreferenceManager.getInstance().setUserName(name)
    }

    override fun setUsername(userName: String) {
        PreferenceManager.getInstance().setUserName(userName)
    }

    /**
     * Stores the number only if it has at least 10 characters. An empty string or "123456789" (9
     * characters) returns without writing, while a 10-character value is saved under mobile for
     * getMobileNumber.
     */
    override fun setMobileNumber(number: String) {
        if (number.isEmpty()) {
            return
        }

        if (number.length <= 9) {
            return
        }
        PreferenceManager.getInstance().userSharedPrefEditor
            .putString("mobile", number).apply()
    }

    override fun setParentWidth(parentWidth: Int) {
        PreferenceManager.getInstance().userSharedPrefEditor
            .putInt("PARENT_WIDTH", parentWidth).apply()
    }

    override fun setRememberMe(rememberMe: Boolean) {
        PreferenceManager.getInstance().userSharedPrefEditor
            .putBoolean("rememberMe", rememberMe).apply()
    }

    override fun setCheckLoginData(data: String) {
        PreferenceManager.getInstance().setRcCheckLoginData(data)
    }

    /**
     * Logs the username at error level before saving it under autoAssignUsername, which
     * getAutoAssignUserName reads.
     */
    override fun setAutoAssignUsername(userName: String) {
        Log.e(TAG, "setAutoAssignUsername :: Saving Auto assign username :: Username :: $userName")
        PreferenceManager.getInstance().userSharedPrefEditor
            .putString("autoAssignUsername", userName).apply()
    }

    override fun setBafRefCodeFromUTMParams(bafRef: String) {
        Log.e(TAG, "setBafRefCodeFromUTMParams :: Setting Invite code as :: $bafRef")
        KrakenApplication.updateRuntimeVar("bafRefCodeFromUTMParams", bafRef)
    }

    override fun setUserNameForDisplay(userName: String) {
        PreferenceManager.getInstance().userSharedPrefEditor
            .putString("PREF_KEY_USERNAME_FOR_DISPLAY", userName).apply()
    }

    /**
     * Saves the session id both through PreferenceManager and as the ssid runtime variable, so
     * readers of either see the same value.
     */
    override fun setSSID(ssid: String) {
        PreferenceManager.getInstance().setSSID(ssid)
        setRuntimeVar("ssid", ssid)
    }

    override fun setUpgradeReminderData(upgradeData: String) {
        PreferenceManager.getInstance().setUpgradeReminderDataStr(upgradeData)
    }

    override fun setAppsFlyerUserId(id: Long) {
        AppsFlyerUtilityController.setUserId(id)
    }

    override fun setAppsFlyerSessionId(session: String) {
        AppsFlyerUtilityController.setSessionId(session)
    }

    override fun initializeEdsNotifier() {
        EDSUtility.initiateEDSSocket()
    }

    override fun trackEvents(eventName: String,
                             eventId: String,
                             eventUrl: String,
                             metadata: String?,
                             isAllStrsEvent: Boolean,
                             entityId: String) {
        NativeUtil.trackEvents(eventName, eventId, eventUrl, metadata, isAllStrsEvent, entityId)
    }

    override fun shouldUpgradeBeforeLogin(): Boolean {
        return NativeUtil.shouldUpgradeBeforeLogin()
    }

    override fun getRegistrationPageMetadata(initiationPoint: String,
                                             inviteCode: String,
                                             errorMessage: String?): String {
        return NativeUtil.getRegistrationPageMetadata(initiationPoint, inviteCode, errorMessage)
    }

    override fun getGooglePickerAnalyticsMetaData(channelId: Int,
                                                  isChoseNoneOfTheAbove: Boolean,
                                                  isChoseSuggestedOption: Boolean): String? {
        return NativeUtil.getGooglePickerAnalyticsMetaData(KrakenApplication.getApplicationContext(),
            channelId,
            isChoseNoneOfTheAbove,
            isChoseSuggestedOption)
    }

    override fun getLoadingScreenMetaData(timeDiff: Long): String? {
        return NativeUtil.getLoadingScreenMetaData(timeDiff)
    }

    override fun getRegRevampMetaData(username: String?,
                                      timeDiff: String?,
                                      landingPage: String?,
                                      failureReason: String?,
                                      checkedValue: String?,
                                      screenHeight: Int,
                                      screenWidth: Int): String {
        return NativeUtil.getRegRevampMetaData(username,
            timeDiff,
            landingPage,
            failureReason,
            checkedValue,
            screenHeight,
            screenWidth)
    }

    override fun getMobRegMetadataExtra(regRevampMetaData: String,
                                        source: MobMandatoryRegMetadata.Source?): String {
        return MobMandatoryRegMetadata.getMetadataExtra(regRevampMetaData, source)
    }

    override fun getTutorialLoadMetaData(timeDiff: Long,
                                         sourceScreen: String?,
                                         failureReason: String?): String? {
        return NativeUtil.getTutorialLoadMetaData(timeDiff, sourceScreen, failureReason)
    }

    override fun trackTutorialFailedEvent() {
        NativeUtil.trackTutorialFailedEvent()
    }

    override fun getAnalyticsMetadata(userName: String?,
                                      failureReason: String?,
                                      location: String?): String? {
        return NativeUtil.getAnalyticsMetadata(KrakenApplication.getApplicationContext(),
            userName,
            failureReason,
            location)
    }

    override fun geAPICallMetaData(timeDiff: Long, source: String): String {
        return NativeUtil.geAPICallMetaData(timeDiff, source)
    }

    override fun trackTutorialShownEvent(end: String) {
        NativeUtil.trackTutorialShownEvent(end)
    }

    /**
     * Decides whether the splash must stop for an upgrade. A pending UPGRADE deep link starts the
     * decision at true; otherwise NativeUtil.shouldUpgradeBeforeLogin() sets it. A missing or
     * blank upgrade_config_response_key then forces false. After that, isUpgradeRequired must be
     * true, and a forced upgrade, the deep link, or a reminder with no pending deep link keeps it
     * true. When the deep link caused the block and had an inferred URI, its data is cleared.
     */
    override fun shouldBlockForUpgradeOnSplash(): Boolean {
        var shouldBlockForUpgrade: Boolean
        // Enum constants are single instances, so the identity check === matches the UPGRADE
        // constant.
        val deepLinkViaTAURequested = DeepLinkRepository.isDeepLinkDataAvailable() &&
            DeepLinkRepository.getType() === DeepLinkRouteType.UPGRADE
        var inferredDeepLinkUri: Uri? = null

        if (deepLinkViaTAURequested) {
            shouldBlockForUpgrade = true
            inferredDeepLinkUri = DeepLinkRepository.getInferredUri()
            DeepLinkRepository.getDlSource()
        } else {
            shouldBlockForUpgrade = NativeUtil.shouldUpgradeBeforeLogin()
        }

        if (shouldBlockForUpgrade) {
            val sharedPref = PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "upgrade_config_response_key",
                null)
            // A null from the null default and a blank string both count as having no stored
            // upgrade config.
            if (sharedPref == null || sharedPref.isBlank()) {
                shouldBlockForUpgrade = false
            }
        }

        // Trace: with no deep link, shouldUpgradeBeforeLogin true, a stored config,
        // isUpgradeRequired true and isForceUpgradeRequired false, the result is
        // shouldRemindForUpgrade(). If that returns false, the splash continues.
        if (shouldBlockForUpgrade) {
            shouldBlockForUpgrade = if (RunTimeVarsUtility.getBooleanRunTimeVar("isUpgradeRequired")) {
                if (RunTimeVarsUtility.getBooleanRunTimeVar("isForceUpgradeRequired") || deepLinkViaTAURequested) {
                    true
                } else {
                    // A plain reminder only applies when no deep link is pending
                    !DeepLinkRepository.isDeepLinkDataAvailable() && NativeUtil.shouldRemindForUpgrade()
                }
            } else {
                false
            }
        }

        if (deepLinkViaTAURequested && shouldBlockForUpgrade && inferredDeepLinkUri != null) {
            DeepLinkRepository.clearDeepLinkData()
        }
        return shouldBlockForUpgrade
    }

    /**
     * Adds the stored push registration id registration_id_2 as gcmId only when it is non-blank,
     * so an empty preference leaves the parameter unset.
     */
    private fun addPushTokenToNAE(naeUtilityController: AttributionController) {
        val sharedPreferences =
            PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).unitySharedPref
        val gcmId = sharedPreferences.getString("registration_id_2", "") ?: ""
        if (!gcmId.isBlank()) {
            naeUtilityController.setParam("gcmId", gcmId)
        }
    }

    /**
     * Defaults to true when the runtime var was never set.
     */
    override fun getIsLaunchedFromSplashScreen(): Boolean {
        return RunTimeVarsUtility.getBooleanRunTimeVar(
            "isLaunchedFromSplashScreen",
            true)
    }

    override fun getABExperimentConfigUrl(): String {
        Log.d(TAG, "getABExperimentConfigUrl")
        val baseUrl = getBaseUrl()
        return createABExperimentConfigUrl(baseUrl)
    }

    /**
     * Builds the AB request JSON. It holds deviceId as returned by NativeUtil, and state, latitude
     * and longitude only when each is non-empty. It also holds a requestMap with app_version and a
     * featureList with every RummyEnums.ABExpFeatureList name. With no stored location or state,
     * the body looks like
     * {"deviceId":"…","requestMap":{"app_version":"12000.91"},"featureList":[…]}.
     */
    override fun getABConfigRequestBody(): String {
        val abJsonObject = JSONObject()
        val deviceId = NativeUtil.getDeviceId(KrakenApplication.getApplicationContext())
        val preferenceManager = PreferenceManager.getInstance()
        val state = preferenceManager.currentState ?: ""
        val lat = preferenceManager.unitySharedPref.getString("latitude", "") ?: ""
        val longitude = preferenceManager.unitySharedPref.getString("longitude", "") ?: ""

        abJsonObject.put("deviceId", deviceId)
        if (!TextUtils.isEmpty(state)) {
            abJsonObject.put("state", state)
        }

        if (!TextUtils.isEmpty(lat)) {
            abJsonObject.put("latitude", lat)
        }

        if (!TextUtils.isEmpty(longitude)) {
            abJsonObject.put("longitude", longitude)
        }

        val requestMap = JSONObject()
        requestMap.put("app_version", getAppVersion())
        abJsonObject.put("requestMap", requestMap)
        val featureListArray = JSONArray()
        // The feature list follows the enum's declaration order, so adding a constant adds it to
        // every request.
        for (featureListEnum in RummyEnums.ABExpFeatureList.values()) {
            val feature = featureListEnum.name
            featureListArray.put(feature)
        }
        abJsonObject.put("featureList", featureListArray)
        Log.d("buildABExp", "buildABJsonObject(): $abJsonObject")
        return abJsonObject.toString()
    }

    /**
     * Parses the text once and passes both the object and the raw text to ZKUtil, tagged as RC.
     * Malformed JSON is printed and reported to Crashlytics, and ZKUtil is not called.
     */
    override fun updateZKData(data: String) {
        try {
            val jsonObject = JSONObject(data)
            ZKUtil.setZKData(jsonObject, data, ZKUtil.ZKSource.RC)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }

    }

    /**
     * appendPath adds each segment after the existing base path and encodes it. A base whose path
     * is /api/ becomes /api/raven/v1/getNativeAbConfig, with scheme and host kept.
     */
    private fun createABExperimentConfigUrl(baseUrl: String): String {
        val builder = Uri.parse(baseUrl).buildUpon()
                .appendPath("raven")
                .appendPath("v1")
                .appendPath("getNativeAbConfig").build()
        return builder.toString()
    }

    /**
     * Keeps one JSON entry per user id in sprefUserSessionData. If the given user has no entry,
     * the whole file is cleared first, which also drops other users' entries. Then
     * minWithdrawalAmount is merged into the user's JSON, starting from {} when new, and written
     * back. A stored entry that is not valid JSON throws JSONException to the caller.
     */
    @Throws(JSONException::class)
    override fun checkUserAndClearSprefUserSessionData(userId: String, minWithdrawalAmount: Double) {
        val sprefUserSessionData = KrakenApplication.getApplicationContext().getSharedPreferences("sprefUserSessionData", Context
                .MODE_PRIVATE)
        val userInfo = sprefUserSessionData.getString(userId, null)
        if (userInfo == null) {
            val editor = sprefUserSessionData.edit()
            editor.clear()
            editor.apply()
        }
        val editor = sprefUserSessionData.edit()

        val userInfoJson = JSONObject(sprefUserSessionData.getString(userId, "{}"))
        userInfoJson.put("minWithdrawalAmount", minWithdrawalAmount)

        editor.putString(userId, userInfoJson.toString())
        editor.apply()
    }

    override fun setMandatoryKycStatus(status: Boolean) {
        PreferenceManager.getInstance().setMandatoryKycStatus(status)
    }

    /**
     * Stored as decimal text, so getTransactionId returns "123456" for 123456L.
     */
    override fun saveOtpTransactionId(transactionId: Long) {
        PreferenceManager.getInstance().userSharedPrefEditor
                .putString("transactionId",
                        java.lang.Long.toString(transactionId))
                .apply()
    }

    override fun setLastLoggedInUserId(lastLoggedInUserId: Long) {
        PreferenceManager.getInstance().setLastLoggedInUserId(lastLoggedInUserId)
    }

    override fun setUserIdInCrashlytics(uId: String) {
        CrashlyticsUtility.setUserId(uId)
    }

    /**
     * Sends upgrade events only when the version stored in its own preference file differs from
     * getAppVersion(). On the first run, with no stored version, it just records the current one.
     * On a change it stores the new version and builds two matching bundles: one for the
     * attribution module event upgrade and one for the AppsFlyer event af_upgrade. Each holds
     * previous and next version, last user id, the before-login upgrade flag and whether the
     * current version is listed in forceUpdateVersions. Failures are printed and reported to
     * Crashlytics.
     */
    override fun fireAppUpgradeEvent() {
        try {
            val applicationContext = KrakenApplication.getApplicationContext()
            val sharedPreferences = applicationContext.getSharedPreferences("com.rummycircle.branch.preference",
                    Context.MODE_PRIVATE)
            val previousAppVersion = sharedPreferences.getString("app_version", "")
            val editor = sharedPreferences.edit()
            val currentAppVersion = getAppVersion()
            if (previousAppVersion == null || previousAppVersion.isBlank()) {
                editor.putString("app_version", currentAppVersion)
                editor.apply()
            } else if (currentAppVersion != previousAppVersion) {
                editor.putString("app_version", currentAppVersion)
                editor.apply()
                val naeBundle = Bundle()
                naeBundle.putString("previousVersion", previousAppVersion)
                naeBundle.putString("nextVersion", currentAppVersion)
                naeBundle.putString("userId",
                        PreferenceManager.getInstance().lastLoggedInUserId.toString())
                naeBundle.putString("is_on_app_launch",
                        if (NativeUtil.shouldUpgradeBeforeLogin()) "true" else "false")
                val upgradeConfigResponse =
                        PreferenceManager.getInstance().getString(applicationContext,
                                "sprefLoggedInOnce",
                                "upgrade_config_response_key",
                                null)
                // Gson returns null for a null input, so a missing upgrade config is treated as
                // having no forced versions.
                val updateConfigModel = Gson().fromJson<UpdateConfigModel>(upgradeConfigResponse,
                        object : TypeToken<UpdateConfigModel>() {

                        }.type)
                val forceUpdateVersions = updateConfigModel?.forceUpdateVersions
                // For example, forceUpdateVersions ["12000.91"] with this build gives
                // is_forced_update "true", and a list without it gives "false".
                val isForcedUpdate = forceUpdateVersions != null && forceUpdateVersions.contains(getAppVersion())
                naeBundle.putString("is_forced_update", if (isForcedUpdate) "true" else "false")

                val attributionController = NativeAppAttribution.getInstance(applicationContext)
                // Sets the connection type as a persistent parameter, and the primary and
                // secondary languages as ordinary parameters, before the upgrade event is sent.
                attributionController.setPersistantParam("connection_type",
                        RouterUtility.getNetworkType(applicationContext))
                val attrController = NativeAppAttribution.getInstance(applicationContext)
                val primaryLang = RouterUtility.getPrimaryLanguage()
                attrController.setParam("primary_language", primaryLang)

                val attrController2 = NativeAppAttribution.getInstance(applicationContext)
                val secondLangs = RouterUtility.getSecondLanguages()
                attrController2.setParam("secondary_language", secondLangs.toString())
                NAEUtilityController.sendEventWithBundle("upgrade",
                        naeBundle)

                val appsflyerBundle = Bundle()
                appsflyerBundle.putString("previousVersion", previousAppVersion)
                appsflyerBundle.putString("nextVersion", currentAppVersion)
                appsflyerBundle.putString("userId",
                        PreferenceManager.getInstance().lastLoggedInUserId.toString())
                appsflyerBundle.putString("is_on_app_launch",
                        if (NativeUtil.shouldUpgradeBeforeLogin()) "true" else "false")
                val forceUpdateVersions2 = updateConfigModel?.forceUpdateVersions
                val isForcedUpdate2 = forceUpdateVersions2 != null && forceUpdateVersions2.contains(getAppVersion())
                appsflyerBundle.putString("is_forced_update", if (isForcedUpdate2) "true" else "false")

                AppsFlyerUtilityController.sendEventWithBundle("af_upgrade",
                        appsflyerBundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }

    }

    /**
     * Returns early for a null or blank user id. It sets userId as a persistent parameter and,
     * when given, the session id, which is also saved through setSSID and passed to AppsFlyer. It
     * also sets channelId "3" and the connection type on the attribution instance created for
     * "nae". The stored loggedInMedium then chooses the event, and any value other than 890 to 893
     * sends nothing.
     */
    override fun fireUtmEvents(userId: String?, sessionId: String?, isRegistration: Boolean) {
        if (userId == null || userId.isBlank()) return
        val nae = AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(),
            "nae")
        nae.setPersistantParam("userId", userId)
        if (sessionId != null) {
            nae.setParam("sessionId", sessionId)
            setSSID(sessionId)
            AppsFlyerUtilityController.setSessionId(sessionId)
        }
        val channelId = "3"
        nae.setParam("channelId", channelId)
        nae.setPersistantParam("connection_type",
            RouterUtility.getNetworkType(KrakenApplication.getApplicationContext()))
        // The user id must be numeric here; toLong throws NumberFormatException otherwise, after
        // the parameters above are already set.
        AppsFlyerUtilityController.setUserId(userId.toLong())
        val loggedInMedium = PreferenceManager.getInstance(KrakenApplication.getApplicationContext())
            .getInt(KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "loggedInMedium", -1)

        val naeBundle = Bundle()
        // The code maps 890 to login_method form and 891 to fb. For example, 891 with
        // isRegistration false adds fb and the push token and sends login; with isRegistration
        // true only the push token is added.
        if (loggedInMedium == 890 || loggedInMedium == 891) {
            if (loggedInMedium == 890)
                naeBundle.putString("login_method", "form")
            else
                naeBundle.putString("login_method", "fb")
            addPushTokenToNAE(nae)
            if (!isRegistration)
                nae.sendEventWithBundle("login", naeBundle)
        } else if (loggedInMedium == 893 || loggedInMedium == 892) {
            addPushTokenToNAE(nae)
            // 892 maps to fb and Facebook, and 893 to form and Email, in both the bundle and the
            // Firebase sign-up call. The register event is sent whatever isRegistration is.
            val isFB = loggedInMedium == 892
            if (isFB)
                naeBundle.putString("registration_method", "fb")
            else
                naeBundle.putString("registration_method", "form")
            nae.sendEventWithBundle("register", naeBundle)
            FirebaseAnalyticsUtility.logEventSignUp(if (isFB) "Facebook" else "Email")
        }
    }

    override fun setRuntimeVar(key: String, value: Any) {
        KrakenApplication.updateRuntimeVar(key, value)
    }

    /**
     * Wraps the raw event data with createAnalyticsPayload and sends it under the clickStreamData
     * name.
     */
    override fun sendAnalytics(eventData: String) {
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil
                .createAnalyticsPayload(eventData))
    }

    override fun setFilledOtpWhileLogin(isFilledOtpWhileLogin: Boolean) {
        PreferenceManager.getInstance().userSharedPrefEditor
                .putBoolean("filled_otp_while_login", isFilledOtpWhileLogin)
                .apply()
    }

    override fun setLoggedInMedium(loggedInMedium: Int) {
        PreferenceManager.getInstance().userSharedPrefEditor
                .putInt("loggedInMedium", loggedInMedium)
                .apply()
    }

    override fun setHasUserConfirmedUserEighteen(hasUserConfirmedUserEighteen: Boolean) {
        PreferenceManager.getInstance().userSharedPrefEditor
                .putBoolean("CONFIRMED_EIGHTEEN_PLUS", hasUserConfirmedUserEighteen)
                .apply()
    }

    override fun setLastInputTypeWhileLogin(lastInputTypeWhileLogin: Int) {
        PreferenceManager.getInstance().userSharedPrefEditor.putInt(
                "last_input_type_while_login",
                lastInputTypeWhileLogin)
                .apply()
    }

    override fun setLastReasonCodeWhileLogin(lastReasonCodeWhileLogin: Int) {
        PreferenceManager.getInstance().userSharedPrefEditor.putInt(
                "last_reason_code_while_login",
                lastReasonCodeWhileLogin)
                .apply()
    }

    /**
     * firstLogin is kept only as a runtime variable, not in preferences.
     */
    override fun setFirstLogin(isFirstLogin: Boolean) {
        KrakenApplication.updateRuntimeVar("firstLogin",
                isFirstLogin)
    }

    override fun setUserAgent() {
        NativeUtil.initDataSet()
    }

    /**
     * Skipped when no activity is current.
     */
    override fun setEnvironment() {
        val currentActivity = KrakenApplication.getCurrentActivity()
        if (currentActivity != null) {
            NativeUtil.setEnvironment(currentActivity)
        }
    }

    override fun setCurrentActivity(activity: Activity) {
        KrakenApplication.setCurrentActivity(activity)
    }

    override fun launchSplashScreen() {
        NativeUtil.launchSplashScreen(KrakenApplication.getApplicationContext())
    }

    /**
     * Writes the spref_key_LoggedInOnce key in the user preferences, which is separate from the
     * sprefLoggedInOnce file name used elsewhere.
     */
    override fun setLoggedInOnce(data: String) {
        PreferenceManager.getInstance().userSharedPrefEditor.putString(
                "spref_key_LoggedInOnce", data)
                .apply()
    }

    override fun setActiveFlavorToRC() {
        Logger.d(TAG, "Setting Active flavor to distribution(PS/NonPS) specific RC")
        NativeUtil.setActiveFlavorToRC()
    }

    override fun removeNaeParam(key: String) {
        NAEUtilityController.removeParam(key)
    }

    override fun setPersistentParam(key: String, value: String) {
        NAEUtilityController.setPersistantParam(key, value)
    }

    override fun getNaeParams(): Bundle? {
        return NAEUtilityController.getParamsSync()
    }

    override fun setNaeParam(key: String, value: String) {
        NAEUtilityController.setParam(key, value)
    }

    override fun sendAppsFlyerEvent(eventName: String, eventValue: HashMap<String, Any>) {
        AppsFlyerUtilityController.sendEvent(eventName, eventValue)
    }

    /**
     * Strict 0/1 mapping: 0 gives false, 1 gives true, and any other value, such as -1, throws
     * IllegalArgumentException with the value in its message.
     */
    fun zeroOrOneToBoolean(value: Int): Boolean {

        return when (value) {
            0 -> false
            1 -> true
            else -> throw IllegalArgumentException("$value cannot be converted to boolean, expected 0 or 1")
        }
    }
}
