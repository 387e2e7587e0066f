package com.bralanor.coregame.common.deeplink.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.model.payload.PNDLMetaData
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.models.LoadTutorialAnalyticsMetaData
import com.bralanor.coregame.common.utility.analytics.models.LudoAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.PokerAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.ProfilePLOAnalyticsMetadata
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.google.gson.Gson
import java.io.File
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object NativeUtil {

    internal val TAG = javaClass.simpleName

    /**
     * Set by setRNLaunchStatus and reset to false whenever a new splash bitmap is set.
     */
    private var isRNViewLoaded: Boolean= false

    private var splashBitmapImage: Bitmap? = null

    private val naeController: AttributionController = AttributionController()

    fun getLudoAnalyticsMetadata(context: Context?, channelId: Int): String {
        val gson = Gson()
        val lam = LudoAnalyticsMetadata()
        lam.setUserId(PreferenceManager.getInstance().userId.toString())
        lam.setChannelId(channelId)

        lam.setIp(ipAddress)
        // Missing coordinates are sent as "".
        lam.setGeoLat(PreferenceManager.getInstance().getUnitySharedPref().getString("latitude", ""))
        lam.setGeoLong(PreferenceManager.getInstance().getUnitySharedPref().getString("longitude", ""))
        lam.setGeoLocState(PreferenceManager.getInstance().currentState.toString())
        lam.setAppSessionId(PreferenceManager.getInstance().sSID)
        lam.setTimestamp(currentTimeStamp)
        // A null context yields a null device id in the payload.
        lam.setDeviceId(if (context != null) getDeviceId1(context) else null)
        return gson.toJson(lam)
    }

    fun getMecAssetFilePath(url: String): String {
        val filesDir: File = KrakenApplication.mAppContext.filesDir
        val filePath = "MecAssetDownloads/" + extractEndPointFromUrl(url)
        val file = File(filesDir, filePath)
        var absolutePath = ""
        // On failure the caller gets "" rather than an exception.
        try {
            absolutePath = file.absoluteFile.toString()
        } catch (e: Exception) {
            Logger.e(TAG, "getMecAssetFilePath :: Exception is :: " + e.message)
        }
        return absolutePath
    }

    private fun extractEndPointFromUrl(url: String): String {
        // replace removes every occurrence, not just a prefix. A URL on neither base host is kept
        // whole as the relative path. For example, PROD_BASE_OTA_URL + "a/b.zip" becomes
        // "a/b.zip", stored under MecAssetDownloads/a/b.zip.
        val endPoint = url.replace(Constants.MECOtaDownload.PROD_BASE_OTA_URL, "")
        return endPoint.replace(Constants.MECOtaDownload.STAGE_BASE_OTA_URL, "")
    }

    fun getMecOtaUrl(): String {
        val resources = KrakenApplication.getApplicationContext().resources
        // Only a server_setup of exactly "stage" selects the stage OTA host. A null resources
        // object falls back to the other host.
        return if (resources != null && resources.getString(R.string.server_setup) == "stage") {
            "https://ota-stage.fantasy.example/"
        } else {
            "https://ota.fantasy.example/"
        }
    }

    fun getChannelId(): String? {
        return PreferenceManager.getInstance().getString(Constants.CHANNELID)
    }

    val currentTimeStamp: Long
        get() = System.currentTimeMillis() / 1000L

    val currentTime: String
        get() = Date().time.toString()

    fun getStringifyJson(
        event: String?, ajaxData: String?, ajaxResponse: String?, ajaxUrl: String?, formData: String?,
        id: String?, metadata: String?, selectedItem: String?, timestamp: String?, url: String?,
    ): String {
        val `object` = JSONObject()
        try {
            // Android's JSONObject.put removes the key when the value is null, so null arguments
            // are left out of the JSON rather than sent as null.
            `object`.put("event", event)
            `object`.put("ajaxData", ajaxData)
            `object`.put("ajaxResponse", ajaxResponse)
            `object`.put("ajaxUrl", ajaxUrl)
            `object`.put("formData", formData)
            `object`.put("id", id)
            `object`.put("metadata", metadata)
            // The same metadata value is sent under both keys.
            `object`.put("metadata_extra", metadata)
            `object`.put("selectedItem", selectedItem)
            // A null timestamp is replaced by the current epoch milliseconds as a number, whereas
            // a supplied timestamp stays a string.
            `object`.put("timestamp", timestamp ?: Date().time)
            `object`.put("url", url)
            // This is the four-letter string "null", not a JSON null, so the key is always
            // present.
            `object`.put("gameId", "null")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return `object`.toString()
    }

    fun getTutorialLoadMetaData(timeDiff: Long, sourceScreen: String?, failureReason: String?): String? {
        // Any failure building the payload returns null instead of throwing.
        return try {
            val gson = Gson()
            val deviceId = getDeviceId1(KrakenApplication.getApplicationContext())
            val data = LoadTutorialAnalyticsMetaData()
            data.deviceId = deviceId
            data.sourceScreen = sourceScreen
            data.failureReason = failureReason
            data.username = PreferenceManager.getInstance().userName
            data.userId = PreferenceManager.getInstance().userId.toString()
            data.timeDiff = timeDiff.toString()
            gson.toJson(data)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getMinWithdrawalAmount(userData: String?): Double {
        var minAmount = 0.0
        if (!userData.isNullOrBlank()) {
            try {
                val userDataJson = JSONObject(userData)
                Logger.e(TAG, "getMinWithdrawalAmount :: UserData Json is $userDataJson")
                // getDouble throws if the key is missing or not numeric, which routes to the
                // runtime-var fallback below. Blank input takes the same fallback without parsing.
                minAmount = userDataJson.getDouble("minWithdrawalAmount")
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(TAG, "getMinWithdrawalAmount :: Returning Try Catch Min Amount as Zk Data :: ${
                    KrakenApplication.getRuntimeVars().get("minWithdrawalAmount")}")
                minAmount = RunTimeVarsUtility.getDoubleRunTimeVar("minWithdrawalAmount")
            }
        } else {
            Logger.e(TAG, "getMinWithdrawalAmount :: Returning Min Amount as Zk Data :: ${
                KrakenApplication.getRuntimeVars().get("minWithdrawalAmount")}")
            minAmount = RunTimeVarsUtility.getDoubleRunTimeVar("minWithdrawalAmount")
        }
        return minAmount
    }

    val paj2AbPath: Int
        get() = PreferenceManager.getInstance().getConfigABValue().getPAJBAFABPath().ordinal

    fun hasAd(): Boolean {
        return AdConfig.getConfig().hasAd()
    }

    val versionName: String
        get() = BuildConfig.VERSION_NAME

    fun getReverieNetworkUserAgent() : String{
        Logger.d(TAG,"getReverieNetworkUserAgent")
        val clientApp = if(FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
        // A stored USER_AGENT_NETWORK wins, and the system default is used only when the
        // preference is absent. The result looks like "<base> (/ftprimary:467/)
        // [FTAndroid/<versionName>]".
        var useragent = PreferenceManager.getInstance().getUnitySharedPref().getString(
            "USER_AGENT_NETWORK",getDefaultNetworkUserAgent())+" (/"+clientApp+":467/) [FTAndroid/"+versionName+"]"

        // Play Store builds get one more bracketed suffix after the FTAndroid tag.
        if(KrakenApplication.isPlaystoreBuild) {
            useragent += " [MECPlayStoreAndroid/$versionName]"
        }
        return useragent
    }

    fun getReverieUserAgent() : String{
        Logger.d(TAG,"getReverieUserAgent")
        val clientApp = if(FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
        // Same composition as the network user agent, but keyed on USER_AGENT with the plain-text
        // default.
        var useragent = PreferenceManager.getInstance().getUnitySharedPref().getString(
            "USER_AGENT",getDefaultUserAgent())+" (/"+clientApp+":467/) [FTAndroid/"+versionName+"]"

        if(KrakenApplication.isPlaystoreBuild) {
            useragent += " [MECPlayStoreAndroid/$versionName]"
        }
        return useragent
    }

    fun isRNLaunchIntent(): Boolean {
        return NAEUtilityController.getRnController().isRNLaunchIntent
    }

    fun setMecRNRecreationStatus(status : Boolean){
        return NAEUtilityController.getRnController().setMecRNRecreationStatus(status)
    }

    fun executeDeeplink(singleEventQString: String) {
        NAEUtilityController.getDeepLinkController().push(singleEventQString)
    }

    fun sendEventToNative(eventName: String, message: String) {
        NAEUtilityController.getRnController().sendEventFromNative(eventName, message)
    }

    fun getAdId(context: Context): String? {
        return NAEUtilityController.getAdIdController().getAdId(context)
    }

    fun isLimitAdTrackingSet(context: Context, callback: AdIdController.Callback) {
        NAEUtilityController.getAdIdController().isLimitAdTrackingSet(context, callback)
    }

    fun getNaeController(): AttributionController {
        return naeController
    }

    fun getRegRevampMetaData(
        username: String?, timeDiff: String?, landingPage: String?, failureReason: String?,
        checkedValue: String?, screenHeight: Int, screenWidth: Int,
    ): String {
        val jsonObject = JSONObject()
        try {
            val attributionData = NAEUtilityController.getAttributionDataSync()
            var jsonArray: JSONObject? = null
            // Walks utmParams.reqQueryParams.utm_source. A missing level at any step just leaves
            // "source" out, and optString gives "" for a missing key, which is also skipped.
            if (attributionData != null && attributionData.optJSONObject("utmParams") != null) {
                jsonArray = attributionData.optJSONObject("utmParams")
            }
            if (jsonArray != null) jsonArray = jsonArray.optJSONObject("reqQueryParams")
            if (jsonArray != null) {
                val source = jsonArray.optString("utm_source")
                if (source.isNotEmpty()) jsonObject.put("source", source)
            }
            if (!TextUtils.isEmpty(checkedValue)) jsonObject.put("checkedValue", checkedValue)
            if (!TextUtils.isEmpty(landingPage)) jsonObject.put("landingPage", landingPage)
            if (!TextUtils.isEmpty(failureReason)) jsonObject.put("failure_reason", failureReason)
            // -1 means the dimension is unknown, so it is omitted rather than sent.
            if (screenHeight != -1) jsonObject.put("screen_height", screenHeight)
            if (screenWidth != -1) jsonObject.put("screen_width", screenWidth)
            // A null state is coerced to "" so the emptiness check below skips it.
            val state: String = PreferenceManager.getInstance().currentState ?: ""
            if (!TextUtils.isEmpty(state)) jsonObject.put("state", state)
            jsonObject.put("isFallbackPath", PreferenceManager.getInstance().getFallbackAbConfig())
            if (!TextUtils.isEmpty(username)) jsonObject.put("username", username)
            jsonObject.put("device_id", getDeviceId1(KrakenApplication.getApplicationContext()))
            if (!TextUtils.isEmpty(timeDiff)) jsonObject.put("time_diff", timeDiff)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    fun getPLOProfileAnalyticsData(): ProfilePLOAnalyticsMetadata {
        // The runtime var must already hold a ProfilePLOAnalyticsMetadata. Absent or another type
        // throws on the cast.
        return KrakenApplication.getRuntimeVars().get("profilePLOAnalyticsMetadata") as ProfilePLOAnalyticsMetadata
    }

    fun getPushNotificationMetaDataForDL(
        landingUrl: String?,
        campaignInfo: String?,
        sourceOfInvocation: String?,
        notificationId: String?,
        category: Int,
        priority: Int,
        overridable: Int,
        producttype: String?,
        gameId: String?,
        timerType: String?,
        moveTime: String?
    ): String? {
        val gson = Gson()
        val data = PNDLMetaData()
        data.username = PreferenceManager.getInstance().userName
        data.userId = PreferenceManager.getInstance().userId.toString()
        data.deviceId = getDeviceId1(KrakenApplication.getApplicationContext())
        data.channelId = getChannelId()
        data.ipAddress = ipAddress
        data.location = PreferenceManager.getInstance().currentCity
        data.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "")
        // Milliseconds as a string, unlike currentTimeStamp, which is seconds.
        data.time = currentTime
        data.sourceOfInvocation = sourceOfInvocation
        data.campaignInfo = campaignInfo
        data.landingUrl = landingUrl
        data.notificationId = notificationId
        data.notificationCategory = category
        data.notificationPriority = priority
        data.notificationOverride = overridable
        data.productType = producttype
        // Optional fields are only assigned when non-null, so the model's own defaults survive
        // otherwise.
        gameId?.let { data.gameId = it }
        timerType?.let { data.timer_type = it }
        moveTime?.let { data.movetime = it }
        return gson.toJson(data)
    }

    fun getRegistrationPageMetadata(
        initiationPoint: String, inviteCode: String, error_message: String?,
    ): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("device_id", getDeviceId1(KrakenApplication.getApplicationContext()))
            jsonObject.put("os_ver", Build.VERSION.SDK_INT)
            jsonObject.put("initiation_point", initiationPoint)
            // A null error_message leaves the key out, as put removes null values.
            jsonObject.put("error_message", error_message)
            jsonObject.put("invite_code", inviteCode)
        } catch (e: JSONException) {
            e.stackTrace
        }
        return jsonObject.toString()
    }

    fun getCasinoPsIntent(context: Context): Intent? {
        val intent = context.packageManager.getLaunchIntentForPackage(
            Constants.CasinoPackageNames.CASINO_PACKAGE_PRODUCTION
        )
        Logger.e(TAG, "getCasinoPsIntent :: ")
        return intent
    }

    fun getRummyPsIntent(context: Context): Intent? {
        Logger.e(TAG, "getRummyPsIntent :: ")
        val intent = context.packageManager.getLaunchIntentForPackage("com.bralanor.rummycircle.rummy")
        return intent
    }

    @get:JvmStatic
    val isLudoLaunch: Boolean?
        get() {
            var isLudoLaunch: Boolean? = false
            // An absent value means false. A present value must be a Boolean, or the cast throws.
            if (KrakenApplication.getRuntimeVars().get(Constants.IS_LUDO_LAUNCH) != null) {
                isLudoLaunch =
                    KrakenApplication.getRuntimeVars()[Constants.IS_LUDO_LAUNCH] as Boolean?
            }
            return isLudoLaunch
        }
    @JvmStatic
    fun isUserRegistered(context: Context): Boolean {
        // Registered requires both a non-null session token and a non-empty stored username in the
        // package-named preferences.
        return PreferenceManager.getInstance().sessionToken != null && context.getSharedPreferences(
            KrakenApplication.getAppContext().packageName, Context.MODE_PRIVATE
        ).getString(Constants.UNAME, "") != ""
    }

    fun isFeatureSupported(context: Context, feature: String): Boolean {
        return context.packageManager.hasSystemFeature(feature)
    }


    fun getPokerAnalyticsMetadata(context: Context?, channelId: Int): String? {
        val gson = Gson()
        val pam = PokerAnalyticsMetadata()
        // context must be non-null here, despite the nullable parameter type; null throws.
        pam.setUserId(PreferenceManager.getInstance(context!!).getUserId().toString())
        pam.setChannelId(channelId)

        pam.setIp(ipAddress)
        pam.setGeoLocState(PreferenceManager.getInstance(context).getCurrentState().toString())
        pam.setAppsessionId(PreferenceManager.getInstance().sSID)

        return gson.toJson(pam)
    }

    fun getRNLaunchStatus(): Boolean {
        return isRNViewLoaded
    }

    fun setRNLaunchStatus(status : Boolean) {
        isRNViewLoaded = status
    }

    fun getRapScreenshotQuality(): Int {
        // Any failure reading the runtime var leaves the quality at 0.
        var rapScreenshotQuality = 0
        try {
            rapScreenshotQuality =
                RunTimeVarsUtility.getIntRunTimeVar("rapScreenshotQuality", 0)
        } catch (e: Exception) {
            //do nothing
        }
        return rapScreenshotQuality
    }

    fun getDefaultNetworkUserAgent(): String? {
        val defUserAgent: String
        val systemUserAgent = System.getProperty("http.agent")
        defUserAgent = if (systemUserAgent != null) {
            // Keeps the system agent only up to and including its last ')', so any trailing text
            // is dropped. For example, "Dalvik/2.1.0 (Linux; U; Android 11)" is kept whole. If
            // there is no ')', lastIndexOf gives -1 and the result is the empty string.
            systemUserAgent.substring(0, systemUserAgent.lastIndexOf(')') + 1)
        } else {
            ("Mozilla%2F5.0+(Linux%3B+U%3B+Android+" + Build.VERSION.RELEASE + "%3B+" + Build.MODEL + "+Build%2F"
                    + Build.ID + ")")
        }
        return defUserAgent
    }


    fun getUnityLobbyOrientation(): Int {
        val screenOrient = getRedesignLobbyOrientationRuntimeVar()
        Logger.d(TAG, "get Screen Orientation for $screenOrient")
        // Portrait maps to 1 and landscape to 0. Any other value, including the default, maps to
        // 1.
        return if (screenOrient == Constants.RedesignLobby.RedesignLobbyOrientations.PORTRAIT.orientationString) {
            1
        } else if (screenOrient == Constants.RedesignLobby.RedesignLobbyOrientations.LANDSCAPE.orientationString) {
            0
        } else 1

    }

    fun getRedesignLobbyOrientationRuntimeVar(): String {
        // The DEFAULT orientation string is used when the runtime var is unset.
        val defaultVal = Constants.RedesignLobby.RedesignLobbyOrientations.DEFAULT.orientationString
        return RunTimeVarsUtility.getStringRunTimeVar(
            "REDESIGN_LOBBY_ORIENTATION",
            defaultVal
        )
    }

    fun getDefaultUserAgent(): String? {
        val defUserAgent: String
        val systemUserAgent = System.getProperty("http.agent")
        if (systemUserAgent != null) {
            // Same trimming rule as the network variant: everything after the last ')' is cut, and
            // no ')' at all yields "".
            defUserAgent = systemUserAgent.substring(0, systemUserAgent.lastIndexOf(')') + 1)
        } else {
            defUserAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")"
        }
        return defUserAgent
    }

    fun getServerUrlToFetchAddress(): String {
        // Ludo is checked before MEC, and anything else uses the Mrc base. The runtime var can
        // override the endpoint path, defaulting to the geo-location endpoint.
        return if (FlavorManager.isAnyLudoFlavor()) {
            UrlUtility.getLudoBaseurl() + RunTimeVarsUtility.getStringRunTimeVar(
                "getServerUrlForLocationAddressWowzy",
                UrlUtility.getGeoLocUrlEndpoint()
            )
        } else if (FlavorManager.isAnyMECFlavor()) {
            UrlUtility.getMy11circleUrl() + RunTimeVarsUtility.getStringRunTimeVar(
                "getServerUrlForLocationAddress",
                UrlUtility.getGeoLocUrlEndpoint()
            )
        } else {
            UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar(
                "getServerUrlForLocationAddress",
                UrlUtility.getGeoLocUrlEndpoint()
            )
        }
    }

    fun setSplashBitmapImage(mBitmapImage: Bitmap){
        // A new splash resets the RN-loaded flag. The stored bitmap is an immutable ARGB_8888
        // copy, independent of the caller's bitmap.
        isRNViewLoaded = false
        splashBitmapImage = mBitmapImage.copy(Bitmap.Config.ARGB_8888, false);
    }

    fun getSplashBitmapImage(): Bitmap? {
        return splashBitmapImage
    }

    fun clearSplashBitmapImage() {
        // Drops the reference only; the bitmap is not recycled here.
        splashBitmapImage = null
    }

    fun getRobotoBoldFont(context: Context): Typeface? {
        return try {
            // Asset-delivery builds read fonts from filesDir, others from the APK assets. A
            // missing font returns null instead of throwing.
            if (ADMUtility.isAssetDeliveryBuild()) {
                Typeface.createFromFile(context.filesDir.toString() + "/fonts/Roboto-Bold.ttf")
            } else {
                Typeface.createFromAsset(context.assets, "fonts/Roboto-Bold.ttf")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getRobotoRegularFont :: Font didn't found .. Exception is :: " + e.message)
            null
        }
    }

    fun getRobotoRegularFont(context: Context): Typeface? {
        return try {
            if (ADMUtility.isAssetDeliveryBuild()) {
                Typeface.createFromFile(context.filesDir.toString() + "/fonts/Roboto.ttf")
            } else {
                Typeface.createFromAsset(context.assets, "fonts/Roboto.ttf")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getRobotoRegularFont :: Font didn't found .. Exception is :: " + e.message)
            null
        }
    }

    fun getSimProvider(context: Context): String {
        var simProvider = "null"
        try {
            // An empty operator name gives the literal string "null". Otherwise the name is
            // lowercased.
            simProvider = if (TextUtils.isEmpty((context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName)) {
                "null"
            } else {
                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName.lowercase()
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(Exception("Could not get TELEPHONY_SERVICE"))
            return "null"
        }
        return simProvider
    }


}
