/*
 * Wraps Android SharedPreferences in a process-wide singleton that reads and writes settings,
 * login data, asset download state and feature flags. Most values live in the "sprefLoggedInOnce"
 * file, a few in the "UnityActivity", "DOWNLOADER_SP", curated journey and cookie files, and
 * generic helpers reach any named file. Setters open a fresh editor per write and apply it, so the
 * value is visible in memory at once and reaches disk in the background; the lobby orientation
 * setter commits instead. Maps such as dynamic asset status, download status and GIF paths are
 * stored as JSON text and round-tripped through Gson with the TypeToken classes beside this one.
 * Callers obtain the instance through getInstance, which creates it once from the first context it
 * sees.
 */
package com.bralanor.coregame.common.deeplink.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import java.util.Calendar
import java.util.HashMap

/**
 * Lint is silenced because the class holds a Context and the companion keeps the single instance
 * in a static field; whichever context first reaches getInstance stays referenced for as long as
 * INSTANCE does, and the no-argument getInstance supplies the application context.
 */
@SuppressLint("StaticFieldLeak")
class PreferenceManager private constructor(val context: Context) {
    /**
     * Main store for almost every key in this class, including login fields, per-game asset data,
     * flags and the image-hash markers; clearLoginSharedPrefs removes only its login-related keys
     * from it.
     */
    private val userSharedPref: SharedPreferences = context.getSharedPreferences("sprefLoggedInOnce", Context.MODE_PRIVATE)
    /**
     * Backs curatedSharedPref and curatedSharedPrefEditor; no method here reads or writes its keys
     * directly.
     */
    private val curatedJourneySharedPref: SharedPreferences = context.getSharedPreferences("curatedJourneyData", Context.MODE_PRIVATE)
    /**
     * Backs curatedStateDataSharedPref and its editor getter, likewise without any keys used in
     * this class.
     */
    private val curatedJourneyStateDataSharedPref: SharedPreferences = context.getSharedPreferences("curatedJourneyStateData", Context.MODE_PRIVATE)
    /**
     * Java-facing accessor that returns the same object as the unitySharedPref property below.
     */
    fun getUnitySharedPref(): SharedPreferences = unitySharedPref

    /**
     * The property's generated getter would be named getUnitySharedPref and clash on the JVM with
     * the function above, so it is renamed; every property paired with an explicit getX function
     * uses the same pattern.
     */
    @get:JvmName("unitySharedPrefValue")
    val unitySharedPref: SharedPreferences = context.getSharedPreferences("UnityActivity", Context.MODE_PRIVATE)
    /**
     * Cookie store exposed only through rcCookiesSharedPref.
     */
    private val rummyCircleCookiesPref: SharedPreferences = context.getSharedPreferences("com.rummycircle.cookies", Context.MODE_PRIVATE)

    /**
     * Reads the marker saveDynamicImageHashCode writes: the hash's decimal text is the key, so
     * hash 12345 looks up key "12345" in the main file and yields false if it was never saved.
     */
    fun checkIfImageExistInGlideCache(hash: Int): Boolean {
        return userSharedPref.getBoolean(hash.toString(), false).also { exists ->
            Logger.d(TAG, "Check if image hash exists in cache $hash : $exists")
        }
    }

    /**
     * Deletes each login key with its own apply, then drops PROPERTY_REG_ID_EXISTING from the
     * UnityActivity file and asks NativeAppAttribution to clear its params. LAST_LOGGED_IN_USER_ID
     * is not in the list, so lastLoggedInUserId keeps its value while getUserId falls back to 0
     * and isLoggedInStatus to false.
     */
    fun clearLoginSharedPrefs() {
        removeParamFromLoginPref("username")
        removeParamFromLoginPref("password")
        removeParamFromLoginPref("loginChallenge")
        removeParamFromLoginPref("logged_in_status")
        removeParamFromLoginPref("rememberMe")
        removeParamFromLoginPref("loggedInMedium")
        removeParamFromLoginPref("loggedInChannel")
        removeParamFromLoginPref("user_id")
        removeParamFromLoginPref("KEY_ADDRESS_CACHE")
        unitySharedPref.edit().remove("PROPERTY_REG_ID_EXISTING").apply()
        NativeAppAttribution.getInstance(KrakenApplication.getApplicationContext()).clearParams()
    }

    /**
     * Opens the named file on each call; any exception is printed and reported as false, so a
     * failure and an absent key look the same to the caller.
     */
    fun containsKey(context: Context, sharedPrefName: String, key: String): Boolean {
        try {
            val sharedPref = context.getSharedPreferences(
                    sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.contains(key)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }

    /**
     * Resets the background download record by serializing a new empty map and overwriting
     * DOWNLOADED_FILE_MAP in DOWNLOADER_SP, so the next bgDownloadStatusMap read returns an empty
     * map.
     */
    fun deleteTempStatusFromModule() {
        val sharedPref = context.getSharedPreferences("DOWNLOADER_SP", Context.MODE_PRIVATE)
        // Pretty printing only adds whitespace to the stored text; the plain Gson in
        // bgDownloadStatusMap parses it the same way.
        val gson = GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create()
        val bgDownloadStatusMap = HashMap<String, String>()
        val jsonObject = gson.toJson(bgDownloadStatusMap, DeleteTempStatusJsonType().type)
        sharedPref.edit().putString("DOWNLOADED_FILE_MAP", jsonObject).apply()
    }

    /**
     * Both add-cash getters return an empty string until setAddCashItemId or setAddCashPromoCode
     * stores a value.
     */
    fun getAddCashItemId(): String? = userSharedPref.getString("item_id", "")

    fun getAddCashPromoCode(): String? = userSharedPref.getString("promo_code", "")

    /**
     * The caller's string is used directly as the key in the main file, and an unset key gives an
     * empty string.
     */
    fun getAssetStatus(soStatus: String): String? {
        return userSharedPref.getString(soStatus, "")
    }

    val addressFormCache: String?
        get() = userSharedPref.getString("KEY_ADDRESS_CACHE", "")

    /**
     * Parses the DOWNLOADER_SP entry that deleteTempStatusFromModule overwrites. A missing entry
     * reads as an empty string, which Gson turns into null, so the getter returns a new empty map;
     * malformed JSON is not caught and its JsonSyntaxException reaches the caller. Each access
     * parses anew, so changes made to the returned map are not stored.
     */
    val bgDownloadStatusMap: HashMap<String, String>
        get() {
            val sharedPref = context.getSharedPreferences("DOWNLOADER_SP", Context.MODE_PRIVATE)
            val downloadStatusJson = sharedPref.getString("DOWNLOADED_FILE_MAP", "")
            val gson = Gson()
            val downloadStatusMap: HashMap<String, String>? = gson.fromJson(downloadStatusJson, BgDownloadStatusMapType().type)
            return if (downloadStatusMap != null) downloadStatusMap else HashMap()
        }

    val chatBotData: String?
        get() = userSharedPref.getString("CHAT_BOT_DATA", "")

    /**
     * Returns null only when opening or reading the file throws; an absent key gives defaultValue.
     * getInt and getLong follow the same rule.
     */
    fun getBoolean(context: Context, sharedPrefName: String, key: String, defaultValue: Boolean): Boolean? {
        try {
            val sharedPref = context.getSharedPreferences(
                    sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.getBoolean(key, defaultValue)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    /**
     * Parses the stored JSON into UpdateConfigModel on each call; an empty entry skips parsing,
     * and malformed text is caught and printed, both giving null.
     */
    fun getCachedUpgradeConfigResponse(): UpdateConfigModel? {
        val cachedUpgradeResponseJson: String = userSharedPref.getString("upgrade_config_response_key", "").toString()
        if (cachedUpgradeResponseJson.isNotEmpty()) {
            try {
                return Gson().fromJson(cachedUpgradeResponseJson, UpdateConfigModel::class.java)
            } catch (exception: JsonSyntaxException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    @get:JvmName("cachedUpgradeConfigResponseValue")
    val cachedUpgradeConfigResponse: UpdateConfigModel?
        get() = getCachedUpgradeConfigResponse()

    /**
     * check_login_data and check_login_data_rc are separate keys, so setRcCheckLoginData does not
     * change this value.
     */
    val checkLoginData: String?
        get() = userSharedPref.getString("check_login_data", "")

    fun getConfigABData(): String? = userSharedPref.getString("config_data", "")

    fun getConfigABValue(): ConfigABValue = configABValue

    /**
     * Reads the same config_data entry as getConfigABData and configData. When the entry is empty,
     * a built-in JSON default with testimonial entries, registration flags and AB path settings is
     * parsed instead, so callers get a populated ConfigABValue before any config has been stored.
     */
    @get:JvmName("configABValueValue")
    val configABValue: ConfigABValue
        get() = userSharedPref.getString("config_data", "").let { jsonString ->
                    val gson = Gson()
                    // getString returns the "" default for an absent key, so this empty check, not
                    // the !!, decides between the built-in default and the stored text.
                    if (jsonString!!.isEmpty()) {
                        gson.fromJson("{\n  \"testimonial\": [\n    {\n      \"header\": \"Arjun Rao\",\n      \"title\": \"Andhra Pradesh\",\n      \"imageUrl\": \"https://images.example/testimonials/1.jpg\",\n      \"content\": \"I have won \u20b925,000 in Depositor's Delight Tournament. Fabulous bonus offers! They always have something for everyone.\"\n    },\n    {\n      \"header\": \"Priya Sharma\",\n      \"title\": \"Maharashtra\",\n      \"imageUrl\": \"https://images.example/testimonials/2.jpg\",\n      \"content\": \"I won \u20b960,000 in last week. The best part is, you always find a table with 6 players & the gaming experience is exciting.\"\n    },\n    {\n      \"header\": \"Dev Patel\",\n      \"title\": \"Tamilnadu\",\n      \"imageUrl\": \"https://images.example/testimonials/3.jpg\",\n      \"content\": \"Anytime I login, I find thousands of players online so I can start playing any game option immediately.\"\n    }\n  ],\n  \"registrationMode\": \"REGISTER\",\n  \"isMobileFieldVisible\": true,\n  \"isBREVisible\": true,\n  \"isPaymentLogoVisibile\": true,\n  \"bonusText1\": \"\",\n  \"bonusText2\": \"Cash Bonus inside*\",\n  \"bonusAmount\": 0,\n  \"mobile_mandatory_ab_path\": \"TEST_PATH_2\",\n  \"animation_validation_ab_path\": \"CONTROL_PATH\",\n  \"paj2_baf_ab_path\": \"CONTROL_PATH\",\n  \"paj2_registration_fields_order\": \"CONTROL_PATH\"\n}", ConfigABValue::class.java)
                    } else {
                        gson.fromJson(jsonString, ConfigABValue::class.java)
                    }
                }

    fun getConfigData(): String? = configData

    @get:JvmName("configDataValue")
    val configData: String?
        get() = userSharedPref.getString("config_data", "")

    val consentStatus: Boolean
        get() = userSharedPref.getBoolean("CONSENTLAST_LOGGED_IN_USER_ID_STATUS_CONTACTS_ACCESS", false)

    /**
     * The curated getters hand out the raw preference objects and a new editor on each access;
     * callers must apply or commit that editor themselves.
     */
    val curatedSharedPref: SharedPreferences
        get() = curatedJourneySharedPref

    val curatedSharedPrefEditor: SharedPreferences.Editor
        get() = curatedJourneySharedPref.edit()

    val curatedStateDataSharedPref: SharedPreferences
        get() = curatedJourneyStateDataSharedPref

    val curatedStateDataSharedPrefEditor: SharedPreferences.Editor
        get() = curatedJourneyStateDataSharedPref.edit()

    fun getCurrentCity(): String? = currentCity

    /**
     * Geolocation city and state are read from the UnityActivity file; no method in this class
     * writes them.
     */
    @get:JvmName("currentCityValue")
    val currentCity: String?
        get() = unitySharedPref.getString("geolocation_city", "")

    fun getCurrentState(): String? = currentState

    @get:JvmName("currentStateValue")
    val currentState: String?
        get() = unitySharedPref.getString("geolocation_state", "")

    // Dynamic assets
    val dymaicAssetStatusMap: HashMap<String, String>
        get() {
            // Reads the asset-name-to-MD5 map stored as JSON in the UnityActivity file. An absent
            // entry parses to null and becomes a new empty map, while malformed JSON is not
            // caught. The newly parsed map is what setDynamicAssetStatus and
            // removeDynamicAssetFromMap modify and write back.
            val dynamicAssetStatusJson = unitySharedPref.getString("DYNAMIC_ASSET_STATUS", "")
            val gson = Gson()
            val dynamicAssetStatusMap: HashMap<String, String>? = gson.fromJson(dynamicAssetStatusJson, DynamicAssetStatusMapType().type)
            Logger.d("Dynamic hashmap", dynamicAssetStatusJson.toString())
            return if (dynamicAssetStatusMap != null) dynamicAssetStatusMap else HashMap()
        }

    /**
     * Kept equal to the map size by the two dynamic asset writers, so two distinct asset names
     * stored gives 2; it reads 0 when neither has run.
     */
    val dynamicAssetDownloadCount: Int
        get() = unitySharedPref.getInt("DYNAMIC_ASSET_DOWNLOAD_COUNT", 0)

    val dynamicRNDownloadCompletedStatus: Boolean
        get() = userSharedPref.getBoolean("DYNAMIC_RN_DOWNLOAD_COMPLETED", false)

    val dynamicRNDownloadStartedStatus: Boolean
        get() = userSharedPref.getBoolean("DYNAMIC_RN_DOWNLOAD_STARTED", false)

    val dynamicSplashImageUrl: String
        get() {
            // The stored url only seeds the runtime variable: when dynamicTurboUrl is blank, the
            // stored url is copied in and read back, otherwise the runtime value is returned. As
            // long as the runtime variable stays non-blank, a later setDynamicSplashImageUrl
            // changes what is stored but not what this getter returns.
            val dynamicSplashImageUrl = userSharedPref.getString("dyamicSplashAssetUrl", "").toString()
            Logger.d(TAG, "Getting dynamic splash url from shared pref : $dynamicSplashImageUrl")
            var dynamicUrl = RunTimeVarsUtility.getStringRunTimeVar("dynamicTurboUrl")
            Logger.d(TAG, "Runtime url : $dynamicUrl")
            // Falls back to the stored url when no runtime url is set
            if (dynamicUrl.isBlank()) {
                // The value is read back through RunTimeVarsUtility after the update rather than
                // returned directly, so the result is whatever the runtime store now holds.
                KrakenApplication.Companion.updateRuntimeVar("dynamicTurboUrl", dynamicSplashImageUrl)
                dynamicUrl = RunTimeVarsUtility.getStringRunTimeVar("dynamicTurboUrl")
                Logger.d(TAG, "Runtime turbo url set to $dynamicUrl")
            }
            return dynamicUrl
        }
    /**
     * Holds only the day of the month written by setFTDDate, such as 15; -1 means it was never
     * set.
     */
    fun getFTDDate(): Int = userSharedPref.getInt("FTD_DATE", -1)

    fun getFallbackAbConfig(): Boolean = fallbackAbConfig

    @get:JvmName("fallbackAbConfigValue")
    val fallbackAbConfig: Boolean
        get() = userSharedPref.getBoolean("fallback_ab_config", false)

    val firebaseAppInstanceId: String
        get() = userSharedPref.getString("firebase_app_instance_id", "").toString()

    /**
     * The key is the prefix with gameId appended, so gameId "7" reads
     * GAME_ASSETS_RETRY_MAX_ATTEMPTS7, defaulting to 0; saveGameAssetsRetryMaxAttemptsVersion
     * writes the same key.
     */
    fun getGameAssetsRetryMaxAttemptsVersion(gameId: String): Int {
        return userSharedPref.getInt("GAME_ASSETS_RETRY_MAX_ATTEMPTS" + gameId, 0)
    }

    fun getGifPaths(): HashMap<String, String> = gifPaths

    @get:JvmName("gifPathsValue")
    val gifPaths: HashMap<String, String>
        get() {
            // Parses the JSON that setGifPaths stores under location_path; an absent entry parses
            // to null, which the elvis turns into an empty map.
            try {
                val jsonActiveGifPaths = userSharedPref.getString("location_path", "")
                val type = GifPathsType().type
                val gson = Gson()
                val gifPathMap: HashMap<String, String>? = gson.fromJson(jsonActiveGifPaths, type)
                return gifPathMap ?: HashMap()
            } catch (e: Exception) {
                // Malformed data yields an empty map
            }
            return HashMap()
        }

    val ifBafComplete: Boolean
        get() {
            val activeBafComplete = userSharedPref.getBoolean("bafRefCodeFromUTMParams", false)
            Logger.d("BafRefCodeFromUTMParams", "getIfBafComplete: $activeBafComplete")
            // The stored flag is only logged; callers always get false
            return false
        }

    /**
     * Same failure rule as getBoolean: null signals an exception, not a missing key.
     */
    fun getInt(context: Context, sharedPrefName: String, key: String, defaultValue: Int): Int? {
        try {
            val sharedPref = context.getSharedPreferences(
                    sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.getInt(key, defaultValue)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    fun getIsInstallment(): Boolean {
        return userSharedPref.getBoolean("isInstallment", false)
    }

    fun getIsOffline(): Boolean {
        return userSharedPref.getBoolean("IS_OFFLINE", false)
    }

    fun getIsPokerCall(): Boolean {
        return userSharedPref.getBoolean("IsPokerCall", false)
    }

    /**
     * KYC and PAN statuses are plain strings, empty until setKycStatus or setPanStatus stores one.
     */
    val kycStatus: String?
        get() = userSharedPref.getString("KYC_STATUS", "")

    val kycUpdateData: String?
        get() = userSharedPref.getString("KYC_UPDATE_DATA", "")

    val lastCachedVersionName: String
        get() = userSharedPref.getString("version_name", "").toString()

    val lastLoggedInUserId: Long
        get() = userSharedPref.getLong("LAST_LOGGED_IN_USER_ID", 0)

    val lastUpdateDialogShownTime: Long
        get() = userSharedPref.getLong("UPDATE_DIALOG_LAST_SHOWN_DATE", 0)

    /**
     * Game asset config, status and version use per-game keys built like the retry key, with
     * different unset defaults: "0" for config, -1 for status and "0.0" for version.
     */
    fun getLocalGameAssetsConfig(gameId: String): String? {
        return userSharedPref.getString("GAME_ASSETS_CONFIG" + gameId, "0")
    }

    fun getLocalGameAssetsStatus(gameId: String): Int {
        return userSharedPref.getInt("GAME_ASSETS_STATUS" + gameId, -1)
    }

    fun getLocalGameAssetsVersion(gameId: String): String? {
        return userSharedPref.getString("GAME_LOCAL_ASSETS_VERSION" + gameId, "0.0")
    }

    fun getLocalNotificationStatus(): Boolean = userSharedPref.getBoolean("local_notification_status", false)

    fun getLoggedInUserName(): String? = loggedInUserName

    @get:JvmName("loggedInUserNameValue")
    val loggedInUserName: String?
        get() = userSharedPref.getString("username", "")

    /**
     * Returns an empty string when no challenge is stored, whereas sessionToken returns null for
     * the same key.
     */
    fun getLoginChallenge(): String {
        return userSharedPref.getString("loginChallenge", "").toString()
    }

    /**
     * The stored login challenge, which is the session's token; null when none is stored.
     */
    val sessionToken: String?
        get() = userSharedPref.getString("loginChallenge", null)

    @get:JvmName("loginChallengeValue")
    val loginChallenge: String
        get() = getLoginChallenge()

    val loginId: String
        get() = userSharedPref.getString("login_id", "").toString()

    fun getLong(context: Context, sharedPrefName: String, key: String, defaultValue: Long): Long? {
        try {
            val sharedPref = context.getSharedPreferences(
                    sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.getLong(key, defaultValue)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    fun getMy11cVibPattern(): String {
        return userSharedPref.getString("my11C_vibration_pattern", "").toString()
    }

    val panStatus: String?
        get() = userSharedPref.getString("PAN_STATUS", "")

    /**
     * -1 marks an amount never set by setPayableAmount; getTicketAmount uses the same sentinel.
     */
    fun getPayableAmount(): Int {
        return userSharedPref.getInt("PAYABLE_AMOUNT", -1)
    }

    val pokerSplashPath: String?
        get() = userSharedPref.getString("SPLASH_PATH_POKER", "")

    val ludoSplashPath: String?
        get() = userSharedPref.getString("SPLASH_PATH_LUDO", "")

    val purchaseModel: String?
        get() = userSharedPref.getString("purchase_model", "")

    val queryParamsDL: String
        get() = userSharedPref.getString("ADD_CASH_DL_QUERY_PARAMS", "").toString()

    val rCVibPattern: String
        get() = userSharedPref.getString("rC_vibration_pattern", "").toString()

    /** cache folder Path**/
    val rcCacheFolderPaths: String
        get() = userSharedPref.getString("RC_CACHE_FOLDER_MAP", "").toString()

    fun getRcCheckLoginData(): String? = rcCheckLoginData

    @get:JvmName("rcCheckLoginDataValue")
    val rcCheckLoginData: String?
        get() = userSharedPref.getString("check_login_data_rc", "")

    /**
     * SharedPreference for cookies
     */
    val rcCookiesSharedPref: SharedPreferences
        get() = rummyCircleCookiesPref

    /**
     * The regulated states stored by the host as a JSON array; null when none are stored.
     */
    val regulatedStates: List<String>?
        get() = unitySharedPref.getString("regulatedStates", null)?.let { json ->
            Gson().fromJson(json, Array<String>::class.java)?.toList()
        }

    val rationaleShown: Boolean
        get() = userSharedPref.getBoolean("RATIONALE_SHOWN", false)

    /**
     * defaultVal is returned when the key is absent; the elvis only adapts the platform's nullable
     * return type.
     */
    fun getRedesignLobbyOrientationSP(defaultVal: String): String {
        return userSharedPref.getString("REDESIGN_LOBBY_ORIENTATION", defaultVal) ?: defaultVal
    }

    fun getSSID(): String {
        return userSharedPref.getString("NETWORK_SSID", "").toString()
    }

    @get:JvmName("ssidValue")
    val ssid: String
        get() = getSSID()

    fun getSetup(): String = setup

    @get:JvmName("setupValue")
    val setup: String
        get() {
            // The fallback when nothing is stored depends on the build: poker and MEC builds get
            // an empty string, others a fixed portal address.
            val defaultSetupLink: String = if (KrakenApplication.isPokerBuild ||
                            KrakenApplication.isMECBuild) "" else "https://m.gameportal.example/"
            return userSharedPref.getString("setup", defaultSetupLink)?:""
        }

    /**
     * Each shared-login flag has its own key and a caller-chosen default that applies until the
     * matching setter writes a value.
     */
    fun getSharedLoginEnableForLudoCashFromMEC(defaultVal: Boolean): Boolean {
        return userSharedPref.getBoolean("enableSharedLoginForMECLudo",defaultVal)
    }

    fun getSharedLoginEnableForLudoLiteFromMEC(defaultVal: Boolean): Boolean {
        return userSharedPref.getBoolean("enableSharedLoginForMECLudoLite",defaultVal)
    }

    fun getSharedLoginEnableForMEC(defaultVal: Boolean): Boolean {
        return userSharedPref.getBoolean("enableSharedLoginForMEC",defaultVal)
    }

    fun getSharedLoginEnableForPokerFromMEC(defaultVal: Boolean): Boolean {
        return userSharedPref.getBoolean("enableSharedLoginForMECPoker",defaultVal)
    }

    fun getSharedLoginEnableForRC(defaultVal: Boolean): Boolean {
        return userSharedPref.getBoolean("enableSharedLoginForRC",defaultVal)
    }

    val soFileExtractedPath: String
        get() {
            val assetPath = userSharedPref.getString("SO_FILES_EXTRACTED_PATH", "")
            return assetPath.toString()
        }

    /**
     * Reads the key that setAddCashSource writes.
     */
    fun getSource(): String? = source

    @get:JvmName("sourceValue")
    val source: String?
        get() = userSharedPref.getString("source", "")

    /**
     * defaultValue may itself be null, so a null result can also mean an absent key when null was
     * passed as the default, not only a caught exception.
     */
    fun getString(context: Context, sharedPrefName: String, key: String, defaultValue: String?): String? {
        try {
            val sharedPref = context.getSharedPreferences(
                    sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.getString(key, defaultValue)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    val switchClickTime: Long
        get() = userSharedPref.getLong("SWITCH_CLICK_TIME_MILLIS", 0)

    fun getSwitchClickValidityForSharedLogin(defaultVal: Long): Long {
        return userSharedPref.getLong("switchClickValidityForSharedLogin",defaultVal)
    }

    fun getTicketAmount(): Int {
        return userSharedPref.getInt("ticketAmount", -1)
    }

    fun getTicketId(): String? {
        return userSharedPref.getString("ticketId", "")
    }

    /**
     * Returns a new editor on each access, so edits made through two separate reads of this
     * property are separate transactions; userSharedPrefEditor behaves the same.
     */
    val unitySharedPrefEditor: SharedPreferences.Editor
        get() = unitySharedPref.edit()

    fun getUpdateDetails(): String? = userSharedPref.getString("APP_UPDATE_DATA", "")

    val upgradeReminderDataStr: String?
        get() = userSharedPref.getString("upgrade_reminder_data", "")

    fun getUserId(): Long {
        return userSharedPref.getLong("user_id", 0)
    }

    @get:JvmName("userIdValue")
    val userId: Long
        get() = getUserId()

    val userIdForVerifyOtp: Long
        get() = userSharedPref.getLong("user_id_for_otp", 0)

    /**
     * Same username key as loggedInUserName; setUserName writes it and clearLoginSharedPrefs
     * removes it.
     */
    fun getUserName(): String? {
        return userSharedPref.getString("username", "")
    }

    @get:JvmName("userNameValue")
    val userName: String?
        get() = getUserName()

    val userSharedPrefEditor: SharedPreferences.Editor
        get() = userSharedPref.edit()

    fun getUserSharedPreference(): SharedPreferences {
        return userSharedPref
    }

    @get:JvmName("userSharedPreferenceValue")
    val userSharedPreference: SharedPreferences
        get() = getUserSharedPreference()

    val whatsAppAlertDefaultValue: Boolean
        get() = userSharedPref.getBoolean("whatsapp_alerts_default_status", false)

    val isAppsflyerAttributionRecievedOnce: Boolean
        get() = userSharedPref.getBoolean("KEY_APPSFLYER_ATTRIBUTION_RECEIVED", false)

    /**
     * Logs the flag on every read; setConfigurableSplashEnabled writes the same key.
     */
    val isConfigurableSplashEnabled: Boolean
        get() = userSharedPref.getBoolean("isDynamicSplashRequired", false).also {
            isDynamicSplashRequired ->
            Logger.d(TAG, "isConfigurableSplashEnabled : $isDynamicSplashRequired")

        }

    val isLoggedInStatus: Boolean
        get() = userSharedPref.getBoolean("logged_in_status", false)

    /**
     * Logs the flag on every read; setIsTurboRummyShownOnSplash writes the same key.
     */
    val isTurboRummyShownOnSplash: Boolean
        get() = userSharedPref.getBoolean("IS_TURBO_RUMMY_SHOWHN_ON_SPLASH", false).also { isTurboShowOnSplash ->
            Logger.d(TAG, "isTurbo Shown onSplash : $isTurboShowOnSplash")

        }

    val isWhatsAppInstalled: Boolean
        get() = userSharedPref.getBoolean("WHATS_APP_INSTALLED_STATUS", false)

    // Dynamic assets
    fun removeDynamicAssetFromMap(assetName: String) {
        // Read-modify-write of the asset status map: removing an absent name leaves the map
        // unchanged but still rewrites it. Status and count go out in two separate apply calls, so
        // a reader in between can see the new map with the old count. For example, removing "a"
        // from entries "a" and "b" stores one entry and count 1.
        val statusMap = dymaicAssetStatusMap
        statusMap.remove(assetName)
        val gson = GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create()
        val jsonObject = gson.toJson(statusMap, RemoveDynamicAssetJsonType().type)
        unitySharedPref.edit().putString("DYNAMIC_ASSET_STATUS", jsonObject).apply()
        val count = statusMap.size
        unitySharedPref.edit().putInt("DYNAMIC_ASSET_DOWNLOAD_COUNT", count).apply()
    }

    /**
     * Deletes one key from the main file; clearLoginSharedPrefs calls it for each login key.
     */
    fun removeParamFromLoginPref(key: String?) {
        userSharedPref.edit().remove(key).apply()
    }

    /**
     * exists defaults to true, marking the hash as cached; passing false stores false under the
     * key rather than deleting it, which checkIfImageExistInGlideCache reads the same as never
     * saved.
     */
    fun saveDynamicImageHashCode(hash: Int, exists: Boolean = true) {
        Logger.d(TAG, "Saving dynamic image hash code : $hash to $exists")
        userSharedPref.edit().putBoolean(hash.toString(), exists).apply()
    }

    fun saveGameAssetsRetryMaxAttemptsVersion(value: Int, gameId: String) {
        userSharedPref.edit().putInt("GAME_ASSETS_RETRY_MAX_ATTEMPTS" + gameId, value).apply()
    }

    fun saveLastUpdateDialogShownTime(value: Long) {
        userSharedPref.edit().putLong("UPDATE_DIALOG_LAST_SHOWN_DATE", value).apply()
    }

    fun saveLocalGameAssetsConfig(value: String?, gameId: String) {
        userSharedPref.edit().putString("GAME_ASSETS_CONFIG" + gameId, value).apply()
    }

    /**
     * Unlike its sibling setters this takes an Int gameId and builds the key by template, so
     * gameId 7 writes GAME_ASSETS_STATUS7, the key getLocalGameAssetsStatus("7") reads.
     */
    fun saveLocalGameAssetsStatus(value: Int, gameId: Int) {
        userSharedPref.edit().putInt("GAME_ASSETS_STATUS$gameId", value).apply()
    }

    /**
     * Writes the version key that getLocalGameAssetsVersion reads.
     */
    fun saveLocalSnlAssetsVersion(value: String?, gameId: String) {
        userSharedPref.edit().putString("GAME_LOCAL_ASSETS_VERSION" + gameId, value).apply()
    }

    fun savePokerSplashPath(path: String) {
        userSharedPref.edit().putString("SPLASH_PATH_POKER", path).apply()
    }

    fun saveLudoSplashPath(path: String) {
        userSharedPref.edit().putString("SPLASH_PATH_LUDO", path).apply()
    }

    fun saveUpdateDetails(updateDetails: String?) {
        userSharedPref.edit().putString("APP_UPDATE_DATA", updateDetails).apply()
    }

    fun setAddCashItemId(itemId: String) {
        userSharedPref.edit().putString("item_id", itemId).apply()
    }

    fun setAddCashPromoCode(promoCode: String) {
        userSharedPref.edit().putString("promo_code", promoCode).apply()
    }

    fun setAddCashSource(source: String) {
        userSharedPref.edit().putString("source", source).apply()
    }

    fun setAddressFormCache(cache: String) {
        userSharedPref.edit().putString("KEY_ADDRESS_CACHE", cache).apply()
    }

    /**
     * A null flag is stored as false; ifBafComplete reads the key only for its log line.
     */
    fun setBafComplete(isBafDone: Boolean?) {
        Logger.d("BafRefCodeFromUTMParams", "isBafDone: $isBafDone")
        userSharedPref.edit().putBoolean("bafRefCodeFromUTMParams", isBafDone?:false).apply()
    }

    /**
     * Unlike the generic getters, the generic setters have no try/catch, so an exception from
     * opening the file reaches the caller; setInt, setLong and setString behave the same.
     */
    fun setBoolean(context: Context, sharedPrefName: String, key: String, value: Boolean) {
        val sharedPref = context.getSharedPreferences(
                sharedPrefName, Context.MODE_PRIVATE)
        sharedPref.edit().putBoolean(key, value).apply()
    }

    fun setBuildMode(buildMode: String?) {
        userSharedPref.edit().putString("build_mode", buildMode).apply()
    }

    fun setChatBotData(chatBotData: String?) {
        userSharedPref.edit().putString("CHAT_BOT_DATA", chatBotData).apply()
    }

    fun setCheckLoginData(value: String) {
        userSharedPref.edit().putString("check_login_data", value).apply()
    }

    fun setConfigurableSplashEnabled(isDynamicSplashRequired: Boolean) {
        Logger.d(TAG, "Set is Configurable splash enabled : $isDynamicSplashRequired")
        userSharedPref.edit().putBoolean("isDynamicSplashRequired", isDynamicSplashRequired).apply()
    }

    fun setConsentStatus(status: Boolean) {
        userSharedPref.edit().putBoolean("CONSENTLAST_LOGGED_IN_USER_ID_STATUS_CONTACTS_ACCESS", status).apply()
    }

    // Dynamic assets
    fun setDynamicAssetStatus(assetName: String, assetMd5: String) {
        // Stores assetMd5 under assetName, replacing any earlier value, then rewrites the JSON and
        // the count. The count is the map size, so storing "a" twice keeps it at 1 while adding
        // "b" raises it to 2.
        val statusMap = dymaicAssetStatusMap
        statusMap[assetName] = assetMd5
        val gson = GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create()
        val jsonObject = gson.toJson(statusMap, SetDynamicAssetJsonType().type)
        Logger.d("Dynamic hashmap while setting", jsonObject.toString())
        unitySharedPref.edit().putString("DYNAMIC_ASSET_STATUS", jsonObject).apply()
        val count = statusMap.size
        unitySharedPref.edit().putInt("DYNAMIC_ASSET_DOWNLOAD_COUNT", count).apply()
    }

    fun setDynamicRNDownloadCompleted(status: Boolean) {
        userSharedPref.edit().putBoolean("DYNAMIC_RN_DOWNLOAD_COMPLETED", status).apply()
    }

    fun setDynamicRNDownloadStarted(status: Boolean) {
        userSharedPref.edit().putBoolean("DYNAMIC_RN_DOWNLOAD_STARTED", status).apply()
    }

    /**
     * Only the stored url changes; the runtime variable that dynamicSplashImageUrl checks first is
     * left untouched and merely logged.
     */
    fun setDynamicSplashImageUrl(dynamicSplashUrl: String) {
        Logger.d(TAG, "set dynamic Splash url: $dynamicSplashUrl")
        Logger.d(TAG, "dynamicSplashUrl: " + dynamicSplashUrl + " runtime turbo url: "
                + RunTimeVarsUtility.getStringRunTimeVar("dynamicTurboUrl"))
        userSharedPref.edit().putString("dyamicSplashAssetUrl", dynamicSplashUrl).apply()
    }

    /**
     * Stores Calendar's DAY_OF_MONTH in the device's default time zone, a value from 1 to 31.
     */
    fun setFTDDate() {
        userSharedPref.edit().putInt("FTD_DATE", Calendar.getInstance()[Calendar.DAY_OF_MONTH]).apply()
    }

    fun setFallbackAbConfig(status: Boolean) {
        userSharedPref.edit().putBoolean("fallback_ab_config", status).apply()
    }

    fun setFirebaseAppInstanceId(appInstanceId: String) {
        userSharedPref.edit().putString("firebase_app_instance_id", appInstanceId).apply()
    }

    /**
     * Serialized with a plain Gson, without the pretty printing used for the other maps; gifPaths
     * reads it back with GifPathsType.
     */
    fun setGifPaths(map: HashMap<String, String>) {
        val jsonStringGifPaths = Gson().toJson(map)
        userSharedPref.edit().putString("location_path", jsonStringGifPaths).apply()
    }

    fun setInt(context: Context, sharedPrefName: String, key: String, value: Int) {
        val sharedPref = context.getSharedPreferences(
                sharedPrefName, Context.MODE_PRIVATE)
        sharedPref.edit().putInt(key, value).apply()
    }

    /**
     * @setter for if the user is installment user or not
     * @param isInstallment to check if the user is installment or not
     *
     */
    fun setIsInstallment(isInstallment: Boolean) {
        userSharedPref.edit().putBoolean("isInstallment", isInstallment).apply()
    }

    fun setIsOffline(isOffline: Boolean) {
        userSharedPref.edit().putBoolean("IS_OFFLINE", isOffline).apply()
    }

    fun setIsPokerCall(isReceiptForPoker: Boolean) {
        userSharedPref.edit().putBoolean("IsPokerCall", isReceiptForPoker).apply()
    }

    fun setIsTurboRummyShownOnSplash(isTurboRummyShown: Boolean) {
        Logger.d(TAG, "setIsTurboRummyShownOnSplash : $isTurboRummyShown")
        userSharedPref.edit().putBoolean("IS_TURBO_RUMMY_SHOWHN_ON_SPLASH", isTurboRummyShown).apply()
    }

    fun setKycStatus(kycStatus: String) {
        userSharedPref.edit().putString("KYC_STATUS", kycStatus).apply()
    }

    fun setMandatoryKycStatus(status: Boolean) {
        userSharedPref.edit().putBoolean("MANDATORY_KYC_STATUS", status).apply()
    }

    fun setKycUpdateData(data: String?) {
        userSharedPref.edit().putString("KYC_UPDATE_DATA", data).apply()
    }

    fun setLastCachedVersionName(lastCachedVersion: String?) {
        userSharedPref.edit().putString("version_name", lastCachedVersion).apply()
    }

    fun setLastLoggedInUserId(lastLoggedInUserId: Long) {
        userSharedPref.edit().putLong("LAST_LOGGED_IN_USER_ID", lastLoggedInUserId).apply()
    }

    fun setLocalNotificationStarted(status: Boolean) {
        userSharedPref.edit().putBoolean("local_notification_status", status).apply()
    }

    fun setLoginId(loginId: String) {
        userSharedPref.edit().putString("login_id", loginId).apply()
    }

    fun setLoginStatus(isLoggedin: Boolean) {
        userSharedPref.edit().putBoolean("logged_in_status", isLoggedin).apply()
    }

    fun setLong(context: Context, sharedPrefName: String, key: String, value: Long) {
        val sharedPref = context.getSharedPreferences(
                sharedPrefName, Context.MODE_PRIVATE)
        sharedPref.edit().putLong(key, value).apply()
    }

    fun setMy11cVibPattern(vibPattern: String) {
        userSharedPref.edit().putString("my11C_vibration_pattern", vibPattern).apply()
    }

    fun setPanStatus(panStatus: String) {
        userSharedPref.edit().putString("PAN_STATUS", panStatus).apply()
    }

    fun setPassword(password: String) {
        userSharedPref.edit().putString("password", password).apply()
    }

    fun setPayableAmount(payableAmount: Int) {
        userSharedPref.edit().putInt("PAYABLE_AMOUNT", payableAmount).apply()
    }

    fun setPurchaseModel(purchaseModel: String) {
        userSharedPref.edit().putString("purchase_model", purchaseModel).apply()
    }

    fun setQueryParams(params: String?) {
        userSharedPref.edit().putString("ADD_CASH_DL_QUERY_PARAMS", params).apply()
    }

    fun setRationaleShown(shown: Boolean) {
        userSharedPref.edit().putBoolean("RATIONALE_SHOWN", shown).apply()
    }

    fun setRcCacheFolderPaths(value: String) {
        userSharedPref.edit().putString("RC_CACHE_FOLDER_MAP", value).apply()
    }

    fun setRcCheckLoginData(checkLoginData: String) {
        userSharedPref.edit().putString("check_login_data_rc", checkLoginData).apply()
    }

    fun setRcVibPattern(vibPattern: String) {
        userSharedPref.edit().putString("rC_vibration_pattern", vibPattern).apply()
    }

    /**
     * Uses commit, which writes to disk on the calling thread and returns a success flag that is
     * not checked here, instead of the apply used elsewhere.
     */
    fun setRedesignLobbyOrientationSP(orientation: String) {
        userSharedPref.edit().putString("REDESIGN_LOBBY_ORIENTATION", orientation).commit()
    }

    fun setSSID(ssid: String) {
        userSharedPref.edit().putString("NETWORK_SSID", ssid).apply()
    }

    /**
     * Passing null to putString clears the key, after which the setup getter falls back to its
     * build default.
     */
    fun setSetup(setup: String?) {
        userSharedPref.edit().putString("setup", setup).apply()
    }

    fun setSharedLoginEnableForLudoCashFromMEC(status: Boolean) {
        userSharedPref.edit().putBoolean("enableSharedLoginForMECLudo",status).apply()
    }

    fun setSharedLoginEnableForLudoLiteFromMEC(status: Boolean) {
        userSharedPref.edit().putBoolean("enableSharedLoginForMECLudoLite",status).apply()
    }

    fun setSharedLoginEnableForMEC(status: Boolean) {
        userSharedPref.edit().putBoolean("enableSharedLoginForMEC",status).apply()
    }

    fun setSharedLoginEnableForPokerFromMEC(status: Boolean) {
        userSharedPref.edit().putBoolean("enableSharedLoginForMECPoker",status).apply()
    }

    fun setSharedLoginEnableForRC(status: Boolean) {
        userSharedPref.edit().putBoolean("enableSharedLoginForRC",status).apply()
    }

    fun setSoFileExtractedPath(assetPath: String) {
        userSharedPref.edit().putString("SO_FILES_EXTRACTED_PATH", assetPath).apply()
    }

    fun setString(context: Context, sharedPrefName: String, key: String, value: String) {
        val sharedPref = context.getSharedPreferences(
                sharedPrefName, Context.MODE_PRIVATE)
        sharedPref.edit().putString(key, value).apply()
    }

    fun setSwitchClickTime(time: Long) {
        userSharedPref.edit().putLong("SWITCH_CLICK_TIME_MILLIS", time).apply()
    }

    fun setSwitchClickValidityForSharedLogin(validityTimeInHours: Long) {
        userSharedPref.edit().putLong("switchClickValidityForSharedLogin",validityTimeInHours).apply()
    }

    fun setTicketAmount(ticketAmount: Int) {
        userSharedPref.edit().putInt("ticketAmount", ticketAmount).apply()
    }

    fun setTicketId(ticketId: String) {
        userSharedPref.edit().putString("ticketId", ticketId).apply()
    }

    fun setUpgradeReminderDataStr(response: String) {
        userSharedPref.edit().putString("upgrade_reminder_data", response).apply()
    }

    fun setUserId(userId: Long) {
        userSharedPref.edit().putLong("user_id", userId).apply()
    }

    fun setUserIdForVerifyOtp(userId: Long) {
        userSharedPref.edit().putLong("user_id_for_otp", userId).apply()
    }

    fun setUserName(userName: String) {
        userSharedPref.edit().putString("username", userName).apply()
    }

    fun setWhatsAppAlertDefaultValue(status: Boolean) {
        userSharedPref.edit().putBoolean("whatsapp_alerts_default_status", status).apply()
    }

    fun setWhatsAppInstalledStatus(status: Boolean) {
        userSharedPref.edit().putBoolean("WHATS_APP_INSTALLED_STATUS", status).apply()
    }

    companion object {
        const val TAG = "PreferenceManager"

        @Volatile
        private var INSTANCE: PreferenceManager? = null// Required for ensuring thread safety
        /**
         * Gets the overloaded instance of PreferenceManager
         *
         * @return PreferenceManager Instance
         */
        fun getInstance(): PreferenceManager {
                // Double-checked creation with the application context: when INSTANCE is null the
                // lock is taken and the context overload is called from inside it. JVM monitors
                // are reentrant, so that overload's own synchronized block on the same companion
                // does not deadlock.
                if (INSTANCE == null) {
                    synchronized(this) {
                        if (INSTANCE == null) {
                            return getInstance(KrakenApplication.getApplicationContext())
                        }
                    }
                }
                // Reached when INSTANCE was already set, or when another thread created it before
                // this one got the lock.
                return INSTANCE!!
            }

        /**
         * Gets the overloaded instance of PreferenceManager
         *
         * @return PreferenceManager Instance
         */
        fun getInstance(context: Context): PreferenceManager {
            // The first caller's context is used; later calls return the existing instance and
            // ignore the context passed. The outer check skips locking once INSTANCE is set, and
            // the inner one stops two threads that both saw null from creating two instances.
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = PreferenceManager(context)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
