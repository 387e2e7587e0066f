package com.bralanor.coregame.common.utility.zk

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.repository.DeepLinkConfiguration
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.coregame.common.model.payload.MecPrimaryAssets
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * A utility class to parse zk data and set different zk variables to native and js
 */
object ZKUtil {
    const val TAG = "ZKUtil"

    /**
     * Cache of the zk data received from the RC source
     */
    var rcZkConfigStr: String = ""

    /**
     * Cache of the zk data received from the RN source (main zk)
     */
    var mecZkConfigStr = ""

    /**
     * Only saving what is accessed from native and not from js
     *
     * please add new unique key while adding it here
     */
    val nativeOnlyZK: JSONObject = JSONObject()

    /**
     * @param item JsonObject
     * @param strKey Key
     * @return JSONArray
     */
    fun getArray(item: JSONObject, strKey: String): JSONArray? {

        try {
            if (item.has(strKey)) {
                val arrayClanKey: JSONArray = item.getJSONArray(strKey)
                // Recording the array in nativeOnlyZK keeps the last value read for each key.
                // getArrayList and getValue do not record anything there.
                nativeOnlyZK.put(strKey, arrayClanKey)
                return arrayClanKey
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return null
    }

    fun getArrayList(item: JSONObject, strKey: String): ArrayList<String>? {

        try {
            if (item.has(strKey)) {
                val arrayClanKey: JSONArray = item.getJSONArray(strKey)
                val arrayClanList = ArrayList<String>()
                // Every element is read with getString, so numbers come back as text. One bad
                // element makes the whole call return null, not a partial list.
                for (i in 0 until arrayClanKey.length()) {
                    arrayClanList.add(arrayClanKey.getString(i))
                }
                return arrayClanList
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return null
    }

    fun getDoubleValue(jsonObj: JSONObject, key: String): Double {
        val value = jsonObj.optDouble(key)
        if (!value.isNaN()) nativeOnlyZK.put(key,value)
        return value
    }

    /**
     * @param item JsonObject
     * @param strKey Key
     * @return JSONObject
     */
    fun getObject(item: JSONObject, strKey: String): JSONObject? {

        try {
            if (item.has(strKey)) {
                val objectKey: JSONObject = item.getJSONObject(strKey)
                nativeOnlyZK.put(strKey, objectKey)
                return objectKey
            }
        } catch (e: Exception) {
            // Unlike the other getters, a failure here is only printed and is not sent to
            // Crashlytics.
            e.printStackTrace()
        }
        return null
    }

    fun getRcZKDataFromSP(): String? {
        // Falls back to the old zk cache when no RC zk has been stored yet
        val rcZk = PreferenceManager.getInstance(KrakenApplication.applicationContext).getString(KrakenApplication.applicationContext,
                "com.rummycircle.xml", "configJsonCacheRc", "")
        val zk: String?
        if (!rcZk.isNullOrBlank()) {
            zk = rcZk
            Logger.d(TAG, "getZKDataFromSP return newRcZK")
        } else {
            Logger.d(TAG, "getZKDataFromSP return old ZK")
            // The default "{}" means this never returns null when neither key is stored, and the
            // result still parses as a JSON object.
            zk = PreferenceManager.getInstance(KrakenApplication.applicationContext).getString(KrakenApplication.applicationContext,
                    "com.rummycircle.xml", "configJsonCache", "{}")
        }
        return zk
    }

    fun getValue(item: JSONObject, strKey: String): String {

        try {
            if (item.has(strKey)) {
                return item.getString(strKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return ""
    }

    fun getZkValue(jsonObj: JSONObject, strKey: String): String {
        return try {
            if (jsonObj.has(strKey)) {
                // getString turns non-string values into text, e.g. 5 becomes "5". The value is
                // also recorded in nativeOnlyZK, and a later read of the same key overwrites it.
                val value = jsonObj.getString(strKey)
                nativeOnlyZK.put(strKey,value)
                value
            } else ""
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            ""
        }
    }

    fun getZkValueInt(jsonObj: JSONObject, strKey: String): Int {
        return try {
            if (jsonObj.has(strKey)) {
                // getInt also accepts numeric strings such as "5". Because -1 is returned for a
                // missing key or an unreadable value, a stored -1 looks the same as an absent one.
                val value = jsonObj.getInt(strKey)
                nativeOnlyZK.put(strKey,value)
                value
            } else -1
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            -1
        }
    }

    /**
     * Checks if the incoming string is wellformed json or not
     *
     * @param string zk data
     * @return wellformed JSONObject or null depending on the zk data
     */
    fun isValidJson(string: String): JSONObject? {
        return try {
            // Only a top-level JSON object passes. A well-formed JSON array string also returns
            // null.
            JSONObject(string)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun parseDisableAppsflyerAddCashEventFlag(configJson: JSONObject) {
        try {
            configJson.optJSONObject("fantasyAppConfig")?.let {
                // optString returns "" for a missing key, so the blank check skips the update.
                // toBoolean is true only for "true" in any letter case; every other non-blank
                // value sets the runtime var to false.
                val value = it.optString("disableAppsflyerAddCashEvents")
                if (value?.isNotBlank() == true) {
                    KrakenApplication.updateRuntimeVar("disableAppsflyerAddCashEvents", value.toBoolean())
                    // The raw string is stored here, not the parsed boolean.
                    nativeOnlyZK.put("disableAppsflyerAddCashEvents", value)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveNativeZKToSP(zkData: String) {
        Logger.d(TAG, "saveNativeZKToSP")
        PreferenceManager.getInstance(KrakenApplication.applicationContext).setString(KrakenApplication.applicationContext,
                "com.rummycircle.xml", "configJsonCacheNative", zkData)
    }

    /**
     * Sets analytics specific config by posting it on the event bus
     *
     * @param payload analytics config as JSON string
     * @see .setAnalyticsUrl
     */
    fun setAnalyticsConfig(payload: String) {
        Logger.d(TAG, "setAnalyticsConfig:: $payload")
        KrakenApplication.eventBus.postEvent(
                PGEvent(
                        eventInfo = EventInfo("SET_CONFIG", "analytics"), payload,
                        reverseRouteEventInfo = EventInfo("na", "na")
                )
        )
    }

    /**
     * Sets analytics config by calling #setAnalyticsConfig#()
     *
     * @param newAnalyticsUrl  only logged
     * @param tpgAnalyticsUrl  url for the "tpg" product, added when not null
     */

    fun setAnalyticsUrl(newAnalyticsUrl: String?, tpgAnalyticsUrl: String?) {
        Logger.d(TAG, "setAnalyticsUrl:: newAnalyticsUrl:: $newAnalyticsUrl" +
                " :: tpgAnalyticsUrl:: $tpgAnalyticsUrl " +
                " :: tpgpokerAnalyticsUrl:: ${UrlUtility.tpgAnalyticsPoker}" +
                ":: tpgLudoAnalyticsUrl:: ${UrlUtility.tpgAnalyticsLudo}")

        val urlMap = JSONObject()
        urlMap.put("tpg_poker", UrlUtility.tpgAnalyticsPoker)
        urlMap.put("tpg_ludo", UrlUtility.tpgAnalyticsLudo)
        urlMap.put("bot_events", UrlUtility.botAnalyticsUrl)
        // The flavor key is put after the fixed keys, so a flavor named "tpg_poker", "tpg_ludo" or
        // "bot_events" replaces that entry. Likewise, a non-null tpgAnalyticsUrl put below
        // replaces a flavor named "tpg".
        urlMap.put(FlavorManager.getBuildFlavor(), UrlUtility.analyticsUrlForBuildFlavor)
        if (tpgAnalyticsUrl != null)
            urlMap.put("tpg", tpgAnalyticsUrl)


        val configToSetJson = JSONObject()
        // The map is stored as a serialized string, not a nested object, so the receiver gets
        // "urlProductMap" as text.
        configToSetJson.put("urlProductMap", urlMap.toString())
        configToSetJson.put("workerTimeout", NativeUtil.getAnalyticsWorkerTimeout())

        val configStr = configToSetJson.toString()

        setAnalyticsConfig(configStr)
    }

    /**
     * Sets the deep link configuration data.
     *
     * @param deepLinkConfigNew The deep link configuration data in JSON format.
     */
    fun setDeepLinkConfigData(deepLinkConfigNew: String) {
        try {
            val gson = Gson()
            val deepLinkConfigurationTypeToken: Type =
                object : TypeToken<DeepLinkConfiguration?>() {}.type

            // Gson returns null for empty input. Assigning that to this non-null declaration
            // throws, and the catch below then leaves DeepLinkRepository unchanged.
            val deepLinkConfiguration: DeepLinkConfiguration =
                gson.fromJson(deepLinkConfigNew, deepLinkConfigurationTypeToken)
            // The configuration is assigned before inferDeepLinkBasedOnConfiguration runs, so that
            // call sees the new value.
            DeepLinkRepository.configuration = deepLinkConfiguration
            DeepLinkRepository.inferDeepLinkBasedOnConfiguration()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Parses the MEC primary asset list (features and SO files) and keeps it as the runtime var
     * mecPrimaryAssets. Malformed JSON leaves the previous value.
     */
    fun setMecAssetData(mecAssetData: String) {
        try {
            val mecPrimaryAssets = Gson().fromJson(mecAssetData, MecPrimaryAssets::class.java)
            KrakenApplication.updateRuntimeVar("mecPrimaryAssets", mecPrimaryAssets)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    private fun saveRcZkDataToSP(zkData: String, isVersioned: Boolean) {
        Logger.d(TAG, "saveRcZkDataToSP")
        // RC flavors keep an unversioned zk under the legacy key. getRcZKDataFromSP reads
        // configJsonCacheRc first and only falls back to configJsonCache when that entry is blank.
        if (FlavorManager.isAnyRCFlavor() && !isVersioned) {
            saveZKDataToSP(zkData)
        } else {
            Logger.d(TAG, "saveRcZkDataToSP")
            PreferenceManager.getInstance(KrakenApplication.applicationContext).setString(KrakenApplication.applicationContext,
                    "com.rummycircle.xml", "configJsonCacheRc", zkData)
        }
    }

    /**
     * Save latest mecZK data to SharedPreference
     * Note:- For MEC flavors an unversioned zk is saved into configJsonCache, otherwise into configJsonCacheMec
     * @param zkData zkData String
     * @param useV2Cache whether the zk is versioned
     */
    private fun saveMecZkToSP(zkData: String, useV2Cache: Boolean) {
        Logger.d(TAG, "saveMecZkToSP")
        if (FlavorManager.isAnyMECFlavor() && !useV2Cache) {
            saveZKDataToSP(zkData)
        } else {
            Logger.d(TAG, "saveMecZkToSP new")
            PreferenceManager.getInstance(KrakenApplication.applicationContext).setString(KrakenApplication.applicationContext,
                    "com.rummycircle.xml", "configJsonCacheMec", zkData)
        }
    }

    private fun saveZKDataToSP(zkData: String) {
        Logger.d(TAG, "saveZKDataToSP")
        val preferenceManager = PreferenceManager.getInstance(KrakenApplication.applicationContext)
        preferenceManager.setString(KrakenApplication.applicationContext, "com.rummycircle.xml", "configJsonCache",
                zkData)
    }

    fun setLocationConfig() {
        LocationCommunicationManager.serverUrlToFetchAddress = NativeUtil.getServerUrlToFetchAddress()
        // The geo-state URL is built from the current getMrcUrl value on each call, so calling
        // this again picks up a changed base URL.
        LocationCommunicationManager.serverUrlToUpdateGeoLoc = UrlUtility.getMrcUrl() + "signup/setGeoState"
        // The default is 7,200,000 ms, which is 2 hours (2 × 60 × 60 × 1000).
        LocationCommunicationManager.locationFetchInterval = RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS",
                7200000L)
        LocationCommunicationManager.allowMockLocation = RunTimeVarsUtility.getBooleanRunTimeVar("allowMockLocations", false)
        LocationCommunicationManager.fetchAddressFromServer = RunTimeVarsUtility.getBooleanRunTimeVar("fetchAddressFromServer", true)
        Logger.d(TAG, "setLocationConfig:: serverUrlToFetchAddress = ${LocationCommunicationManager.serverUrlToFetchAddress}, " +
                "locationFetchInterval = ${LocationCommunicationManager.locationFetchInterval}, " +
                "allowMockLocation = ${LocationCommunicationManager.allowMockLocation}, " +
                "fetchAddressFromServer = ${LocationCommunicationManager.fetchAddressFromServer}")
    }

    fun setZKData(zkDataJson: JSONObject, zkDataStr: String, source: ZKSource) {
        Logger.d(TAG, "setZKData source = ${source.name}")
        when (source) {
            ZKSource.RN -> saveRNZK(zkDataJson, zkDataStr)
            ZKSource.RC -> saveRcZK(zkDataJson, zkDataStr)
            else -> {}
        }
    }

    /**
     * Save new zkData to Preference and replace older one with new one
     *
     * @param zkDataJson The zk data in JSON format.
     * @param zkDataStr String
     */
    private fun saveRNZK(zkDataJson: JSONObject, zkDataStr: String) {
        Logger.d(TAG, "saveMecZK")
        // The in-memory cache is updated before the native config and the preference write, so it
        // holds the new string even if a later step throws.
        mecZkConfigStr = zkDataStr
        // optInt yields 0 when "version" is missing or not numeric, so only a version of 1 or more
        // marks the zk as versioned. An unversioned zk on a MEC flavor goes to the shared legacy
        // key configJsonCache.
        val isNewZk = zkDataJson.optInt("version") >= 1
        Logger.d(TAG, "saveRNZK saveNativeConfig")
        if (FlavorManager.isAnyMECFlavor() || FlavorManager.isLudoPrimaryFlavor()) {
            // Native config is saved from the RN zk only for MEC and Ludo primary flavors. Other
            // flavors just cache and persist the string.
            NativeZKConfig.saveNativeConfig(zkDataJson, isNewZk)
        }
        saveMecZkToSP(zkDataStr, isNewZk)
    }

    /**
     * Caches the RC zk data, saves the native config for RC flavors and persists it
     *
     * @param zkDataJson Zk data in JSON format
     * @param zkDataStr Zk data as string
     */
    private fun saveRcZK(zkDataJson: JSONObject, zkDataStr: String) {
        Logger.d(TAG, "saveRcZK")
        rcZkConfigStr = zkDataStr

        // Same rule as the RN path: a missing version counts as 0, so the zk is unversioned. An
        // unversioned zk on an RC flavor is written to configJsonCache, not configJsonCacheRc.
        val isNewZk = zkDataJson.optInt("version") >= 1
        if (FlavorManager.isAnyRCFlavor()) {
            Logger.d(TAG, "saveRcZK saveNativeConfig")
            NativeZKConfig.saveNativeConfig(zkDataJson, isNewZk)
        }
        saveRcZkDataToSP(zkDataStr, isNewZk)
    }
    enum class ZKSource {
        RC,
        RN
    }
}
