/*
 * Turns a remote JSON configuration into application settings. A call to saveNativeConfig or
 * saveNativeConfigFromCache stores the JSON in nativeZkConfigJson and then runs one of two private
 * parsers, which read keys from that object through ZKUtil helpers. Each parser converts string
 * values into typed settings and falls back to built-in defaults for empty, blank or unparseable
 * input. It writes the results into KrakenApplication runtime variables, PreferenceManager,
 * NativeUtil and UrlUtility. parseNativeConfig serves the flat layout and parseNativeConfigNew
 * serves the nested "nativeConfig" layout; they cover different key sets and step orders, so the
 * two do not leave identical runtime state.
 */
package com.bralanor.coregame.common.utility.zk

import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadConfig
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadRetryPolicy
import com.bralanor.coregame.common.pc.security.BotConfigData
import com.bralanor.coregame.common.utility.analytics.models.ProfilePLOAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.SinglePathUserAB
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.MrcHandling
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.unitymodule.model.config.UpgradeBeforeLoginABModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton that holds the most recently applied config. Both public entry points replace
 * nativeZkConfigJson before parsing, so every parse step reads that one shared object rather than
 * a parameter. Nothing in the shown code serializes concurrent calls, so two saves running at once
 * would share the field.
 */
object NativeZKConfig {
    const val TAG = "NativeZKConfig"
    /**
     * Starts as an empty JSONObject, so every ZKUtil lookup before the first save finds no keys.
     * Each save replaces this field rather than merging into it. Runtime vars written by an
     * earlier parse stay in place unless a later parse overwrites them, so dropping a key from the
     * config does not by itself clear its old effect.
     */
    var nativeZkConfigJson = JSONObject()

    /**
     * Applies the flat config layout. It first reads every value, then applies each one in a fixed
     * order; some steps depend on that order (defaults written before overrides, timers started
     * after their inputs). The declared JSONException comes from getJSONObject, getJSONArray and
     * the JSONObject constructor used below. Unguarded toInt calls and unguarded Gson parses can
     * also throw runtime exceptions. Any exception that escapes stops the method at that step,
     * leaving earlier writes in place and skipping everything after it, including the session
     * resets at the end.
     */
    @Throws(JSONException::class)
    private fun parseNativeConfig() {
        Logger.d(TAG, "parseNativeConfig")
        // optJSONObject gives null when serverUrls is absent or is not an object, and the Gson
        // step below then does nothing, leaving UrlUtility with its earlier URLs.
        // parseNativeConfigNew reads the same key through ZKUtil.getObject instead.
        val serverUrls = nativeZkConfigJson.optJSONObject("serverUrls")
        // Every value is fetched up front, mostly as strings through ZKUtil.getZkValue. The
        // branches below test them with isNotEmpty or isNotBlank and take the default path when
        // the test fails. Because all reads come from the same nativeZkConfigJson and nothing
        // below modifies it, the order of these reads has no effect.
        val deepLinkConfigWithSPA = ZKUtil.getZkValue(nativeZkConfigJson, "deepLinkConfigWithSPA")
        val mecPrimaryAssets = ZKUtil.getZkValue(nativeZkConfigJson, "mec_primary_assets")
        val enableLogDump = ZKUtil.getZkValue(nativeZkConfigJson, "enableLogDump")
        val loggerFileSizeLimitInKB = ZKUtil.getZkValue(nativeZkConfigJson, "loggerFileSizeLimitInKB")
        val rapLogPostUrl = ZKUtil.getZkValue(nativeZkConfigJson, "rapLogPostUrl")
        val rapScreenshotQuality = ZKUtil.getZkValue(nativeZkConfigJson, "rapScreenshotQuality")
        val rapScreenshotEnabled = ZKUtil.getZkValue(nativeZkConfigJson, "rapScreenshotEnabled")

        val getServerUrlForLocationAddress = ZKUtil.getZkValue(nativeZkConfigJson, "getServerUrlForLocationAddress")
        val intervalBetweenLocationFetchInMins = ZKUtil.getZkValue(nativeZkConfigJson, "intervalBetweenLocationFetchInMins")
        val allowMockLocations = ZKUtil.getZkValue(nativeZkConfigJson, "allowMockLocations")
        val fetchAddressFromServer = ZKUtil.getZkValue(nativeZkConfigJson, "fetchAddressFromServer")
        // getArray returns a nullable JSONArray; the blockedStates step checks both null and
        // length before it touches NativeUtil.BLOCKED_STATES.
        val blockedStates = ZKUtil.getArray(nativeZkConfigJson, "blockedStates")
        val acrMicroAppUrl = ZKUtil.getZkValue(nativeZkConfigJson, "acrMicroAppUrl")
        val acrGtMicroAppUrl = ZKUtil.getZkValue(nativeZkConfigJson, "acrGtMicroAppUrl")
        val onlineUserCountIntervalS = ZKUtil.getZkValue(nativeZkConfigJson, "onlineUserCountInterval_s")
        val shouldDoGeoLocationCheck = ZKUtil.getZkValue(nativeZkConfigJson, "shouldDoGeoLocationCheck")
        val tutorialDefaultPath = ZKUtil.getZkValue(nativeZkConfigJson, "tutorialDefaultPath")
        // Read as a Double rather than a string; a NaN result is replaced by 100.0 near the end of
        // the method.
        val minWithdrawalAmount = ZKUtil.getDoubleValue(nativeZkConfigJson, "minWithdrawalAmount")
        val practicePlayerResultZoneAB = ZKUtil.getZkValue(nativeZkConfigJson, "practicePlayerResultZoneAB")
        val profileGreenDotAB = ZKUtil.getZkValue(nativeZkConfigJson, "profileGreenDotAB")
        val curatedJourneyPage = ZKUtil.getZkValue(nativeZkConfigJson, "curatedJourneyPage")
        val lobbyConnectionRequestTimeoutMs = ZKUtil.getZkValue(nativeZkConfigJson, "lobbyConnectionRequestTimeout_ms")
        val lobbyHeartBeatTimer = ZKUtil.getZkValue(nativeZkConfigJson, "lobbyHeartBeatTimer")
        val lobbysocketMsgConstant = ZKUtil.getZkValue(nativeZkConfigJson, "lobbysocketMsgConstant")
        // The MRChandling array is turned into MrcHandling objects element by element near the
        // end, and a missing array still produces an empty list.
        val mrcHandlingArray = ZKUtil.getArray(nativeZkConfigJson, "MRChandling")
        val postLoginOverlayPage = ZKUtil.getZkValue(nativeZkConfigJson, "postLoginOverlayPage")
        val redesignPostLoginOverlayPage = ZKUtil.getZkValue(nativeZkConfigJson, "redesignPostLoginOverlayPage")
        val bafUrl = ZKUtil.getZkValue(nativeZkConfigJson, "bafUrl")
        val addcashZkData = ZKUtil.getZkValue(nativeZkConfigJson, "addcashZkData")
        val addcashRevampAb = ZKUtil.getZkValue(nativeZkConfigJson, "addcash_revamp_ab")
        val tutorialBaseUrlV2 = ZKUtil.getZkValue(nativeZkConfigJson, "tutorialBaseUrlV2")
        val overlayFrameWorkHeader = ZKUtil.getZkValue(nativeZkConfigJson, "overlayFrameWorkHeader")
        val overlayFrameWorkFooter = ZKUtil.getZkValue(nativeZkConfigJson, "overlayFrameWorkFooter")
        val overlayFrameWorkBAFTitle = ZKUtil.getZkValue(nativeZkConfigJson, "overlayFrameWorkBAFTitle")
        val kycUrl = ZKUtil.getZkValue(nativeZkConfigJson, "kycUrl")
        val cricketWidgetUrl = ZKUtil.getZkValue(nativeZkConfigJson, "cricketWidgetUrl")
        val maxPongInterval = ZKUtil.getZkValue(nativeZkConfigJson, "max_pong_interval")
        val heartBeatTimer = ZKUtil.getZkValue(nativeZkConfigJson, "heart_beat_timer")
        val reverieAttributionUrl = ZKUtil.getZkValue(nativeZkConfigJson, "reverieAttributionUrl")
        // Read as an Int; the result -1 is treated as "not configured" and is never stored.
        val dynamicWorkerBatchSize = ZKUtil.getZkValueInt(nativeZkConfigJson, "dynamicWorkerBatchSize")
        val attributionEnabled = ZKUtil.getZkValue(nativeZkConfigJson, "attributionEnabled")
        val attributionUrl = ZKUtil.getZkValue(nativeZkConfigJson, "attributionUrl")
        val attributionPrefix = ZKUtil.getZkValue(nativeZkConfigJson, "attributionPrefix")
        val attributionSuffix = ZKUtil.getZkValue(nativeZkConfigJson, "attributionSuffix")
        val attributionDirectoryPrefix = ZKUtil.getZkValue(nativeZkConfigJson, "attributionDirectoryPrefix")
        val attributionDirectorySuffix = ZKUtil.getZkValue(nativeZkConfigJson, "attributionDirectorySuffix")
        val attributionFileFingerprintIgnoreString = ZKUtil.getZkValue(nativeZkConfigJson, "ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING")
        val attributionDirectoryFingerprintIgnoreString = ZKUtil.getZkValue(nativeZkConfigJson, "ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING")
        val upgradeBeforeLoginAb = ZKUtil.getZkValue(nativeZkConfigJson, "upgrade_before_login_ab")
        val reminderCount = ZKUtil.getZkValue(nativeZkConfigJson, "reminderCount")
        val reminderInterval = ZKUtil.getZkValue(nativeZkConfigJson, "reminderInterval")
        val enableTrueCaller = ZKUtil.getZkValue(nativeZkConfigJson, "enableTrueCaller")
        val minWithdrawAmtUrl = ZKUtil.getZkValue(nativeZkConfigJson, "minWithdrawAmtUrl")
        val edsNgtWaitThresholdPostAuth = ZKUtil.getZkValue(nativeZkConfigJson, "edsNgtWaitThresholdPostAuth")
        val panUrl = ZKUtil.getZkValue(nativeZkConfigJson, "panUrl")
        val threadMode = ZKUtil.getZkValue(nativeZkConfigJson, "threadMode")
        val soLoaderMode = ZKUtil.getZkValue(nativeZkConfigJson, "soLoaderMode")
        val forceSingleThreadedRendering = ZKUtil.getZkValue(nativeZkConfigJson, "force_single_threaded_rendering")
        val whatsappChatbotUrl = ZKUtil.getZkValue(nativeZkConfigJson, "whatsapp_chatbot_url")
        val chatWithUsUrl = ZKUtil.getZkValue(nativeZkConfigJson, "chat_with_us_url")
        // Nullable JSONObject; the OEM step reads one of two members from it according to the
        // build flavor.
        val oemStoreUrls = ZKUtil.getObject(nativeZkConfigJson, "OEMStoreURLs")
        val fantasyAppConfig = ZKUtil.getZkValue(nativeZkConfigJson, "fantasyAppConfig")
        val rgpUrl = ZKUtil.getZkValue(nativeZkConfigJson, "rgp_url")
        // Both vibration arrays are stored in PreferenceManager as their JSON text, not as lists,
        // and each is written only when present.
        val my11cVibrationPattern = ZKUtil.getArray(nativeZkConfigJson, "my11C_vibration_pattern")
        val rcVibrationPattern = ZKUtil.getArray(nativeZkConfigJson, "rC_vibration_pattern")
        val clientMaxStalenessDays = ZKUtil.getZkValue(nativeZkConfigJson, "client_max_staleness_days")
        val ignoreClientStaleness = ZKUtil.getZkValue(nativeZkConfigJson, "ignore_client_staleness")
        val updateType = ZKUtil.getZkValue(nativeZkConfigJson, "update_type")
        val attributionWaitTime = ZKUtil.getZkValue(nativeZkConfigJson, "attribution_wait_time")
        val iUnityAliveCheckRequired = ZKUtil.getZkValue(nativeZkConfigJson, "iUnity_alive_check_required")
        val isTaxonomyEnabled = ZKUtil.getZkValue(nativeZkConfigJson, "isTaxonomyEnabled")
        val initFSSdk = ZKUtil.getZkValue(nativeZkConfigJson, "initFSSdk")
        val fsAuthKey = ZKUtil.getZkValue(nativeZkConfigJson, "fsAuthKey")
        val fsAPIKey = ZKUtil.getZkValue(nativeZkConfigJson, "fsAPIKey")
        val isMecToRcBackSupported = ZKUtil.getZkValue(nativeZkConfigJson, "isMecToRcBackSupported")
        val switchClickValidityForSharedLogin = ZKUtil.getZkValue(nativeZkConfigJson, "switchClickValidityForSharedLogin")
        val enableSharedLoginForRC = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForRC")
        val enableSharedLoginForMEC = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForMEC")
        val enableSharedLoginForMECLudo = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForMECLudo")
        val enableSharedLoginForMECLudoLite = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForMECLudoLite")
        val enableSharedLoginForMECPoker = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForMECPoker")
        val isDynamicSplashRequired=ZKUtil.getZkValue(nativeZkConfigJson,"isDynamicSplashRequired")
        val dyamicSplashAssetUrl=ZKUtil.getZkValue(nativeZkConfigJson,"dyamicSplashAssetUrl")
        val useEvaluateJavaScript=ZKUtil.getZkValue(nativeZkConfigJson,"useEvaluateJavaScript")
        val showPnForMissedMoved=ZKUtil.getZkValue(nativeZkConfigJson,"showPnForMissedMoved")
        val enableSoundForLocalPn=ZKUtil.getZkValue(nativeZkConfigJson,"enableSoundForLocalPn")
        val enabledUnityAssetDownload = ZKUtil.getZkValue(nativeZkConfigJson, "enabledUnityAssetDownload")
        val edsSocketReconnectionTime=ZKUtil.getZkValue(nativeZkConfigJson,"edsSocketReconnectionTime")
        // A nullable object whose metadataUrl and metadataVersion members become runtime vars.
        val cacheAssets=ZKUtil.getObject(nativeZkConfigJson,"cacheAssets")
        val analyticsWorkerTimeout = ZKUtil.getZkValue(nativeZkConfigJson,"analyticsWorkerTimeout")
        val dynamicRcInvocation = ZKUtil.getZkValue(nativeZkConfigJson,"dynamic_rc_invocation")
        val sendVpnStatusBiEvent = ZKUtil.getZkValue(nativeZkConfigJson,"sendVpnStatusBiEvent")
        val disableHwAccelerationWindow = ZKUtil.getZkValue(nativeZkConfigJson,"disableHwAccelerationWindow")
        val disableHwAccelerationOverlay = ZKUtil.getZkValue(nativeZkConfigJson,"disableHwAccelerationOverlay")
        val showLoaderPLOPortrait = ZKUtil.getZkValue(nativeZkConfigJson,"showLoaderPLOPortrait")
        val offScreenPLOPortrait = ZKUtil.getZkValue(nativeZkConfigJson,"offScreenPLOPortrait")
        val destroySuziBeforeLobby = ZKUtil.getZkValue(nativeZkConfigJson,"destroySuziBeforeLobby")
        val manageWebviewInDifferentThread = ZKUtil.getZkValue(nativeZkConfigJson,"manageWebviewInDifferentThread")
        // Nullable array of webview ids; only a non-empty array replaces
        // NativeUtil.HW_ACCL_ENABLED_WEBVIEW_IDS.
        val hwAcclEnabledWebviewIds = ZKUtil.getArray(nativeZkConfigJson, "hwAcclEnabledWebviewIds")
        val whatsappAlertsDefaultStatus = ZKUtil.getZkValue(nativeZkConfigJson, "whatsapp_alerts_default_status")
        // Read as a nullable list rather than a JSONArray, so it can be stored directly as a
        // runtime var without copying element by element.
        val regulatedStates = ZKUtil.getArrayList(nativeZkConfigJson, "regulatedStates")
        val appTimerInitialDelay = ZKUtil.getZkValue(nativeZkConfigJson, "appTimerInitialDelay")
        val appTimerRepeatInterval = ZKUtil.getZkValue(nativeZkConfigJson, "appTimerRepeatInterval")
        val appTimerResumeWindow = ZKUtil.getZkValue(nativeZkConfigJson, "appTimerResumeWindow")
        val appTimerEnabled = ZKUtil.getZkValue(nativeZkConfigJson, "appTimerEnabled")
        val tnSBDuration = ZKUtil.getZkValue(nativeZkConfigJson, "tnSBDuration")
        val tnWarningText1 = ZKUtil.getZkValue(nativeZkConfigJson, "tnWarningText1")
        val tnWarningText2 = ZKUtil.getZkValue(nativeZkConfigJson, "tnWarningText2")

        // isNotBlank rejects whitespace-only text, so "   " takes the default path. A value such
        // as "5s" passes the check, but toLong throws NumberFormatException and the catch stores
        // 5000L. Either way, tnSBDuration always ends up holding a Long.
        if(tnSBDuration.isNotBlank()){
            try{
                Logger.d(TAG,"tnSBDuration = $tnSBDuration")
                KrakenApplication.updateRuntimeVar("tnSBDuration", tnSBDuration.toLong())
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("tnSBDuration",5000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("tnSBDuration",5000L)
        }

        // Storing a string involves no conversion, so the catch runs only if Logger or
        // updateRuntimeVar throws. The default text contains a %s placeholder, and any configured
        // replacement needs the same placeholder if readers format it.
        if(tnWarningText1.isNotBlank()){
            try{
                Logger.d(TAG,"tnText1 = $tnWarningText1")
                KrakenApplication.updateRuntimeVar("tnWarningText1", tnWarningText1)
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("tnWarningText1","You have been on the app for the past %s")
            }
        }else{
            KrakenApplication.updateRuntimeVar("tnWarningText1","You have been on the app for the past %s")
        }

        // Same rule as the first warning text: blank input stores the built-in sentence, and any
        // non-blank text is stored as given.
        if(tnWarningText2.isNotBlank()){
            try{
                Logger.d(TAG,"tnText2 = $tnWarningText2")
                KrakenApplication.updateRuntimeVar("tnWarningText2", tnWarningText2)
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("tnWarningText2","This info is in accordance with TN Govt. guidelines")
            }
        }else{
            KrakenApplication.updateRuntimeVar("tnWarningText2","This info is in accordance with TN Govt. guidelines")
        }

        // Unlike the tn values, this check uses isNotEmpty, so " 60" passes it, then fails toLong
        // because of the space, and 3600000L is stored. Each of the four appTimer values is always
        // written, either parsed or default, before initAppUsageTimer runs below.
        if(appTimerInitialDelay.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("appTimerInitialDelay",appTimerInitialDelay.toLong())
                Logger.e("NativeZKConfig", "setZKData :: value of appTimerInitialDelay :: $appTimerInitialDelay")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("appTimerInitialDelay",3600000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("appTimerInitialDelay",3600000L)
        }
        // Same pattern as the initial delay: "1200000" stores 1200000L, while empty or non-numeric
        // text stores 1800000L.
        if(appTimerRepeatInterval.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("appTimerRepeatInterval",appTimerRepeatInterval.toLong())
                Logger.e("NativeZKConfig", "setZKData :: value of appTimerRepeatInterval :: $appTimerRepeatInterval")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("appTimerRepeatInterval",1800000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("appTimerRepeatInterval",1800000L)
        }
        // Same pattern with the default 900000L; a parsed negative number is stored unchanged
        // because no range check exists.
        if(appTimerResumeWindow.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("appTimerResumeWindow",appTimerResumeWindow.toLong())
                Logger.e("NativeZKConfig", "setZKData :: value of appTimerResumeWindow :: $appTimerResumeWindow")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("appTimerResumeWindow",900000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("appTimerResumeWindow",900000L)
        }
        // toBoolean returns true only for "true" in any letter case. Text such as "1" or "yes"
        // becomes false without throwing, so the catch handles only failures inside
        // updateRuntimeVar or Logger.
        if(appTimerEnabled.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("appTimerEnabled",appTimerEnabled.toBoolean())
                Logger.e("NativeZKConfig", "setZKData :: value of appTimerEnabled :: $appTimerEnabled")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("appTimerEnabled",false)
            }
        }else{
            KrakenApplication.updateRuntimeVar("appTimerEnabled",false)
        }

        // Written only when the list has at least one entry. A missing or empty list leaves the
        // value from an earlier parse, so removing every state from the config does not clear the
        // runtime list.
        if (regulatedStates != null && !regulatedStates.isEmpty()) {
            KrakenApplication.updateRuntimeVar("regulatedStates", regulatedStates)
        }

        // Called after the four appTimer values, the tn values and regulatedStates have been
        // written, so if it reads those runtime vars it sees this config's values rather than
        // older ones.
        NativeUtil.initAppUsageTimer()

        // This value goes to PreferenceManager rather than to runtime vars. Empty input does not
        // touch the stored preference, while non-empty text is reduced to true or false by
        // toBoolean.
        if (whatsappAlertsDefaultStatus.isNotEmpty()) {
            try {
                PreferenceManager.getInstance().setWhatsAppAlertDefaultValue(whatsappAlertsDefaultStatus.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                PreferenceManager.getInstance().setWhatsAppAlertDefaultValue(false)
            }
        }

        // Each element is read with getString into a new list, and NativeUtil receives a read-only
        // copy made by toList. An empty or missing array leaves the earlier list in place. A
        // getString failure throws JSONException out of the method before NativeUtil is changed.
        if(hwAcclEnabledWebviewIds != null && hwAcclEnabledWebviewIds.length()>0){
            val webviewIdsList = ArrayList<String>()
            for (i in 0 until hwAcclEnabledWebviewIds.length()) {
                webviewIdsList.add(hwAcclEnabledWebviewIds.getString(i))
            }
            Logger.d(TAG,"Hw accl ids from zk: $hwAcclEnabledWebviewIds")
            NativeUtil.HW_ACCL_ENABLED_WEBVIEW_IDS = webviewIdsList.toList()
            Logger.d(TAG,"Hw accl webview ids set : ${NativeUtil.HW_ACCL_ENABLED_WEBVIEW_IDS}")
        }

        val isWindowCacheSupported = "false"
        if(isWindowCacheSupported.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("isWindowCacheSupported", false)
                Logger.e(TAG, "setZKData :: value of isWindowCacheSupported :: $isWindowCacheSupported")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("isWindowCacheSupported", false)
            }
        }else{
            KrakenApplication.updateRuntimeVar("isWindowCacheSupported", false)
        }

        // Always written: the parsed flag, or false when the text is empty. The overlay flag below
        // follows the same rule, so both keys exist after every parse that gets this far.
        if (disableHwAccelerationWindow.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("disableHwAccelerationWindow", disableHwAccelerationWindow.toBoolean())
            } catch (e: Exception) {
                KrakenApplication.updateRuntimeVar("disableHwAccelerationWindow", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("disableHwAccelerationWindow", false)
        }

        if (disableHwAccelerationOverlay.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("disableHwAccelerationOverlay", disableHwAccelerationOverlay.toBoolean())
            } catch (e: Exception) {
                KrakenApplication.updateRuntimeVar("disableHwAccelerationOverlay", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("disableHwAccelerationOverlay", false)
        }

        // Read here rather than with the other values. A blank value falls back to
        // NativeUtil.getMecOtaUrl(), so mecOtaUrl is set on every parse.
        val mecOtaUrl = ZKUtil.getZkValue(nativeZkConfigJson,"mecOtaUrl")
        if(mecOtaUrl.isNotBlank()){
            KrakenApplication.updateRuntimeVar("mecOtaUrl",mecOtaUrl)
        }else {
            KrakenApplication.updateRuntimeVar("mecOtaUrl",NativeUtil.getMecOtaUrl())
        }
        Logger.e(TAG, "parseNativeConfig :: value of cacheAssetsJson :: $cacheAssets")

        // Runs only when cacheAssets is an object. optString returns an empty string for a missing
        // member, so metadataUrl and metadataVersion are both written every time this block runs,
        // possibly as empty strings, replacing values from an earlier config.
        cacheAssets?.apply {
            val metadataUrl = optString("metadataUrl");
            val metadataVersion = optString("metadataVersion");
            Logger.e(TAG, "parseNativeConfig :: value of metadataUrl :: $metadataUrl")
            Logger.e(TAG, "parseNativeConfig :: value of metadataVersion :: $metadataVersion")

            KrakenApplication.updateRuntimeVar("metadataUrl",metadataUrl)
            KrakenApplication.updateRuntimeVar("metadataVersion",metadataVersion)
        }
        // "3000" stores 3000L; empty or non-numeric text stores 5000L. The catch writes the
        // default without logging the error.
        if(edsSocketReconnectionTime.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("edsSocketReconnectionTime",edsSocketReconnectionTime.toLong())
            }catch (e:Exception){
                KrakenApplication.updateRuntimeVar("edsSocketReconnectionTime",5000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("edsSocketReconnectionTime",5000L)
        }
        // This notification sound flag defaults to true, unlike most flags here. Only the literal
        // "true" in any case, or an empty value, enables it; "false" or "no" disable it.
        if(enableSoundForLocalPn.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("enableSoundForLocalPn",enableSoundForLocalPn.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("enableSoundForLocalPn",true)
            }
        }else{
            KrakenApplication.updateRuntimeVar("enableSoundForLocalPn",true)
        }
        if (showPnForMissedMoved.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("showPnForMissedMoved", showPnForMissedMoved.toBoolean())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("showPnForMissedMoved", false)
        }
        // There is no else branch, so an empty value writes nothing and leaves any earlier runtime
        // value; on the first parse the key stays absent.
        if(sendVpnStatusBiEvent.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("sendVpnStatusBiEvent",sendVpnStatusBiEvent.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("sendVpnStatusBiEvent",false)
            }
        }
        // Also written only when present. The catch just prints, so an empty value leaves
        // enabledUnityAssetDownload as an earlier parse set it.
        if(enabledUnityAssetDownload.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("enabledUnityAssetDownload",enabledUnityAssetDownload.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        // Kept as a string, not a number; blank input stores "0".
        if(dynamicRcInvocation.isNotBlank()) {
            KrakenApplication.updateRuntimeVar("dynamic_rc_invocation", dynamicRcInvocation)
        }else {
            KrakenApplication.updateRuntimeVar("dynamic_rc_invocation", "0")
        }
        // Passed to NativeUtil rather than stored as a runtime var. Non-numeric text is printed
        // and ignored, so NativeUtil keeps its earlier timeout.
        if(analyticsWorkerTimeout.isNotEmpty()){
            try{
                NativeUtil.setAnalyticsWorkerTimeout(analyticsWorkerTimeout.toLong())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        // Always written, false unless the text is "true" in some case.
        if(useEvaluateJavaScript.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("useEvaluateJavaScript",useEvaluateJavaScript.toBoolean())
            }catch (e:Exception){
                KrakenApplication.updateRuntimeVar("useEvaluateJavaScript",false)
            }
        }else{
            KrakenApplication.updateRuntimeVar("useEvaluateJavaScript",false)
        }
        // The splash image URL is saved only when configured; an empty value keeps the URL from an
        // earlier config.
        if(dyamicSplashAssetUrl.isNotEmpty())
               PreferenceManager.getInstance().setDynamicSplashImageUrl(dyamicSplashAssetUrl);
        if (showPnForMissedMoved.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("showPnForMissedMoved", showPnForMissedMoved.toBoolean())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("showPnForMissedMoved", true)
        }
        // Unlike the splash URL, this flag is always written to PreferenceManager, as false when
        // empty, so a config without the key turns the configurable splash off.
        if (isDynamicSplashRequired.isNotEmpty()) {
            try {
                PreferenceManager.getInstance().setConfigurableSplashEnabled(isDynamicSplashRequired.toBoolean())
            } catch (e: Exception) {
                PreferenceManager.getInstance().setConfigurableSplashEnabled(false)
            }
        } else {
            PreferenceManager.getInstance().setConfigurableSplashEnabled(false)
        }
        // Each shared-login flag in this group (RC, MEC, MEC Ludo, Ludo Lite, Poker) is written to
        // PreferenceManager only when non-blank. A blank value leaves the stored preference
        // unchanged, and none of them has a default.
        if (enableSharedLoginForRC.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForRC(enableSharedLoginForRC.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        if (enableSharedLoginForMEC.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForMEC(enableSharedLoginForMEC.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        // Always written: false when empty. The catch reports to the crash reporter and also
        // stores false.
        if (initFSSdk.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("initFSSdk", initFSSdk.toBoolean())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("initFSSdk", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("initFSSdk", false)
        }
        if (enableSharedLoginForMECLudo.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForLudoCashFromMEC(enableSharedLoginForMECLudo.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        if (enableSharedLoginForMECLudoLite.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForLudoLiteFromMEC(enableSharedLoginForMECLudoLite.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        if (enableSharedLoginForMECPoker.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForPokerFromMEC(enableSharedLoginForMECPoker.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        // The configured number is parsed as a Float and multiplied by 60*60*1000 before
        // conversion to Long, so "0.5" stores 1800000 and "24" stores 86400000. Non-numeric text
        // stores 86400000L, the same result as "24". Blank text leaves the preference untouched.
        if (switchClickValidityForSharedLogin.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSwitchClickValidityForSharedLogin((switchClickValidityForSharedLogin.toFloat()*60*60*1000).toLong())
            }catch (e:Exception){
                e.printStackTrace()
                PreferenceManager.getInstance().setSwitchClickValidityForSharedLogin(86400000L)
            }
        }
        // Both keys are always written, as the configured text or as an empty string. No
        // conversion happens, so the catch branches run only if the write itself throws.
        if (fsAuthKey.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("fsAuthKey", fsAuthKey)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("fsAuthKey", "")
            }
        } else {
            KrakenApplication.updateRuntimeVar("fsAuthKey", "")
        }
        if (fsAPIKey.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("fsAPIKey", fsAPIKey)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("fsAPIKey", "")
            }
        } else {
            KrakenApplication.updateRuntimeVar("fsAPIKey", "")
        }
        // Defaults to true when empty, and the catch also stores true; only a non-empty value
        // other than "true" turns it off.
        if (isTaxonomyEnabled.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("isTaxonomyEnabled", isTaxonomyEnabled.toBoolean())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("isTaxonomyEnabled", true)
            }
        } else {
            KrakenApplication.updateRuntimeVar("isTaxonomyEnabled", true)
        }
        // There is no else branch, so a missing value keeps whatever an earlier parse stored under
        // iUnity_alive_check_required.
        if (iUnityAliveCheckRequired.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("iUnity_alive_check_required", iUnityAliveCheckRequired.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("iUnity_alive_check_required", false)
            }
        }

        // Only a positive number is stored. "0" or "-5" parse fine but skip the write, leaving the
        // earlier value. Empty or non-numeric text stores 20000.
        if (attributionWaitTime.isNotEmpty()) {
            try {
                if (attributionWaitTime.toLong() > 0) {
                    KrakenApplication.updateRuntimeVar("attribution_wait_time", attributionWaitTime.toLong())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("attribution_wait_time", 20000)
            }
        } else {
            KrakenApplication.updateRuntimeVar("attribution_wait_time", 20000)
        }
        // Stored as plain text with "flexible" as the default; the text is not checked against any
        // set of allowed values here.
        if (updateType.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("update_type", updateType)
        } else {
            KrakenApplication.updateRuntimeVar("update_type", "flexible")
        }

        // "14" stores 14, while "7.5" fails toInt and stores the default 7 after reporting the
        // exception.
        if (clientMaxStalenessDays.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("client_max_staleness_days", clientMaxStalenessDays.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("client_max_staleness_days", 7)
            }
        } else {
            KrakenApplication.updateRuntimeVar("client_max_staleness_days", 7)
        }

        // Always written: false when empty, otherwise the toBoolean result.
        if (ignoreClientStaleness.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("ignore_client_staleness", ignoreClientStaleness.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ignore_client_staleness", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("ignore_client_staleness", false)
        }

        // Stored as the array's JSON text, for example "[0,100,200]". An absent array leaves the
        // preference unchanged, so a pattern saved earlier remains.
        if (rcVibrationPattern != null) {
            PreferenceManager.getInstance().setRcVibPattern(rcVibrationPattern.toString())
        }

        if (my11cVibrationPattern != null) {
            PreferenceManager.getInstance().setMy11cVibPattern(my11cVibrationPattern.toString())
        }
        // From here through minWithdrawAmtUrl, each URL-like setting is always written: the
        // configured text, or a built-in relative path. edsNgtWaitThresholdPostAuth is kept as the
        // string "500" rather than a number.
        if (rgpUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("rgp_url", rgpUrl)
        } else {
            KrakenApplication.updateRuntimeVar("rgp_url", "player/rgpoverlay.html")

        }
        if (edsNgtWaitThresholdPostAuth.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("edsNgtWaitThresholdPostAuth", edsNgtWaitThresholdPostAuth)
        }else{
            KrakenApplication.updateRuntimeVar("edsNgtWaitThresholdPostAuth", "500")
        }
        if (panUrl.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("panUrl", panUrl)
        }else{
            KrakenApplication.updateRuntimeVar("panUrl", "rcspa/pan?isBgTransparent=true&initiationPoint=")
        }
        // Both chat URLs use isNotBlank, so whitespace-only text falls back to the built-in
        // default instead of being stored.
        if (whatsappChatbotUrl.isNotBlank()) {
            KrakenApplication.updateRuntimeVar("whatsapp_chatbot_url", whatsappChatbotUrl)
        } else {
            KrakenApplication.updateRuntimeVar("whatsapp_chatbot_url", "https://wa.me/910000000000")
        }
        if (chatWithUsUrl.isNotBlank()) {
            KrakenApplication.updateRuntimeVar("chat_with_us_url", chatWithUsUrl)
        } else {
            KrakenApplication.updateRuntimeVar("chat_with_us_url", "chat-with-us.html")
        }

        if (minWithdrawAmtUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("minWithdrawAmtUrl", minWithdrawAmtUrl)
        } else {
            KrakenApplication.updateRuntimeVar("minWithdrawAmtUrl", "api/fl/withdraw/v1/getMinWithdrawalAmount")
        }
        // toBoolean cannot throw, so this flag needs no try block; empty text stores false.
        if (enableTrueCaller.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("enableTrueCaller", enableTrueCaller.toBoolean())
        } else {
            KrakenApplication.updateRuntimeVar("enableTrueCaller", false)
        }
        // These four values are written unconditionally and then overridden further down by the
        // reminder and attribution steps when the config supplies usable values. The defaults must
        // stay before those overrides; moving them after would replace configured values with
        // defaults.
        KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", 1)
        KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", "https://attribution.example/hook/")
        KrakenApplication.updateRuntimeVar("reminderCount", 3)
        KrakenApplication.updateRuntimeVar("reminderInterval", 0.1f)
        // TextUtils.isEmpty also treats null as empty, so the raw text is stored only when
        // present; no default is written and an older value stays.
        if (!TextUtils.isEmpty(fantasyAppConfig)) {
            KrakenApplication.updateRuntimeVar("fantasyAppConfig", fantasyAppConfig)
            Logger.d("ZKUtil", "NativeUtil.reverieConfig:: $fantasyAppConfig")
        }
        // Gson maps the serverUrls object onto UrlUtility.ServerUrlConfiguration by field name and
        // ignores members that have no matching field. The resulting object feeds UrlUtility first
        // and then supplies the two analytics URLs to ZKUtil. Malformed content throws out of the
        // method, since this step is not wrapped in a try block.
        if (serverUrls != null) {
            val serverUrlConfiguration = Gson().fromJson<UrlUtility.ServerUrlConfiguration>(
                serverUrls.toString(), object : TypeToken<UrlUtility.ServerUrlConfiguration>() {}.type
            )
            UrlUtility.setUrlsWithConfiguration(serverUrlConfiguration)
            ZKUtil.setAnalyticsUrl(
                serverUrlConfiguration.newAnalyticsUrl,
                serverUrlConfiguration.tpgAnalyticsUrl
            )
        }

        // Overrides the default 3 written above only when the text parses as an Int. "2.5" fails
        // toInt, is printed, and the 3 remains.
        if (reminderCount.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("reminderCount", reminderCount.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // "0.25" replaces the 0.1f written above; unparseable text is printed and 0.1f remains.
        if (reminderInterval.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("reminderInterval", reminderInterval.toFloat())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Parsed as UpgradeBeforeLoginABModel. Malformed JSON goes to the crash reporter, and the
        // runtime var keeps its earlier value, or stays absent on the first parse.
        if (upgradeBeforeLoginAb.isNotBlank()) {
            try {
                val upgradeBeforeLoginABConfig = Gson().fromJson<UpgradeBeforeLoginABModel>(
                    upgradeBeforeLoginAb,
                    object : TypeToken<UpgradeBeforeLoginABModel>() {}.type
                ) as UpgradeBeforeLoginABModel
                KrakenApplication.updateRuntimeVar("upgradeBeforeLoginABConfig", upgradeBeforeLoginABConfig)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
            }
        }

        // Stored as an Int. "0" is stored as 0, while "true" fails toInt and resets the value to 1
        // after reporting.
        if(attributionEnabled.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", attributionEnabled.toInt())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", 1)
            }
        }
        // This block and the prefix and suffix blocks below copy text without conversion, so their
        // catch branches run only if updateRuntimeVar throws. The config keys map to differently
        // named runtime keys, for example attributionPrefix to RC_ATTRIBUTION_FILE_PREFIX.
        if(attributionUrl.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", attributionUrl)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", "https://attribution.example/hook/")
            }
        }

        if(attributionPrefix.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_FILE_PREFIX", attributionPrefix)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_FILE_PREFIX", "GameApp_")
            }
        }

        if(attributionSuffix.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_SUFFIX", attributionSuffix)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_SUFFIX", "_v.apk")
            }
        }

        if(attributionDirectoryPrefix.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", attributionDirectoryPrefix)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", "rc-")
            }
        }

        if(attributionDirectorySuffix.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_SUFFIX", attributionDirectorySuffix)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", "")
            }
        }

        // Overrides only when non-blank; a blank value leaves any earlier string.
        if(attributionFileFingerprintIgnoreString.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING", attributionFileFingerprintIgnoreString)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING", "")
            }
        }

        // Same pattern as the file fingerprint string above: non-blank text is stored as given,
        // and the literal in the catch is used only if the write itself throws.
        if(attributionDirectoryFingerprintIgnoreString.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING", attributionDirectoryFingerprintIgnoreString)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING", "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13")
            }
        }

        // The build flavor picks which member to read: MEC flavors use mycOemUrls and all others
        // use rcOemUrls. The has check passes when either member exists, but only the chosen
        // member's text is used, and nothing is written when that text is blank.
        if (oemStoreUrls != null) {
            if (oemStoreUrls.has("mycOemUrls") || oemStoreUrls.has("rcOemUrls")) {
                val oemUrls = if (FlavorManager.isAnyMECFlavor())
                    ZKUtil.getValue(oemStoreUrls, "mycOemUrls")
                else
                    ZKUtil.getValue(oemStoreUrls, "rcOemUrls")
                if (oemUrls.isNotBlank()) {
                    try {
                        // TypeToken<Any> makes Gson build generic structures: JSON objects become
                        // LinkedTreeMap, arrays become ArrayList, and numbers become Double.
                        // Readers of oemAppUrls must cast with that in mind. Parse failures are
                        // printed and leave the earlier value.
                        val oemAppUrlsObj = Gson().fromJson<Any>(oemUrls, object : TypeToken<Any>() {}.type)
                        KrakenApplication.updateRuntimeVar("oemAppUrls", oemAppUrlsObj)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The analytics config object is handed on as its JSON text; ZKUtil.setAnalyticsConfig
        // does the parsing.
        if (nativeZkConfigJson.optJSONObject("pg_analytics_config") != null) {
            nativeZkConfigJson.optJSONObject("pg_analytics_config")?.apply {
                ZKUtil.setAnalyticsConfig(toString())
            }
        }
        // Only non-blank text reaches UrlUtility, so an earlier reverie attribution URL survives a
        // config without this key.
        if(reverieAttributionUrl.isNotBlank()) {
            UrlUtility.setReverieAttributionUrl(reverieAttributionUrl)
        }
        // Written whenever the key exists, even when its value is empty. parseNativeConfigNew
        // writes PC_CONFIG only for non-blank text.
        if (nativeZkConfigJson.has("pcConfig")) {
            Logger.d("ZKUtil", "assets zk data")
            val pcConfig =
                ZKUtil.getValue(nativeZkConfigJson, "pcConfig")
            KrakenApplication.updateRuntimeVar("PC_CONFIG", pcConfig)
        }
        // Stored here under "carromConfig_v2" via getValue. A later step stores the same key again
        // under "carromConfig" via getZkValue, so both runtime keys exist.
        if(nativeZkConfigJson.has("carromConfig_v2")) {
            val carromconfigV2 = ZKUtil.getValue(nativeZkConfigJson,"carromConfig_v2")
            KrakenApplication.updateRuntimeVar("carromConfig_v2",carromconfigV2)
        }
        // Builds a map from every member name to a list of UnityAssetDownloadConfig. For example,
        // {"retry_policy":{...},"lobby":[{...},{...}],"flag":true} yields retry_policy to [],
        // lobby to two entries and flag to []. retry_policy is parsed separately into
        // UNITY_ASSET_DOWNLOAD_RETRY_POLICY.
        if(nativeZkConfigJson.has("unityAssetDownloadConfig")) {
            val unityAssetDownloadConfig = ZKUtil.getObject(nativeZkConfigJson, "unityAssetDownloadConfig")
            unityAssetDownloadConfig?.apply {
                val unityAssetConfigMap = hashMapOf<String,ArrayList<UnityAssetDownloadConfig>>()
                keys().forEach {
                    val list = arrayListOf<UnityAssetDownloadConfig>()
                    if(it.equals("retry_policy")){
                        // getJSONObject throws JSONException if retry_policy is not an object.
                        // That exception leaves the whole method, and UNITY_ASSET_DOWNLOAD_CONFIG
                        // is not written.
                        KrakenApplication.updateRuntimeVar("UNITY_ASSET_DOWNLOAD_RETRY_POLICY",Gson().fromJson(this.getJSONObject(it).toString(),UnityAssetDownloadRetryPolicy::class.java))
                    }else if(unityAssetDownloadConfig.get(it) is JSONArray) {
                        val configArray = getJSONArray(it)
                        for(index in 0 until configArray.length()) {
                            // Each array element must be an object; getJSONObject throws
                            // otherwise, aborting the parse with the map unsaved.
                            list.add(Gson().fromJson(configArray.getJSONObject(index).toString(), UnityAssetDownloadConfig::class.java))
                        }
                    }
                    // Every member gets an entry, including retry_policy and non-array members,
                    // which map to empty lists. Readers cannot tell "absent" from "present but
                    // empty" by key lookup alone.
                    unityAssetConfigMap.put(it,list)
                }
                KrakenApplication.updateRuntimeVar("UNITY_ASSET_DOWNLOAD_CONFIG",unityAssetConfigMap)
            }
        }
        // Each member of bot_config must be an object, which Gson maps to BotConfigData under the
        // member's name. A single non-object member throws JSONException from getJSONObject and
        // stops the parse before BOT_CONFIG_HASHMAP is written.
        if(nativeZkConfigJson.has("bot_config")) {
            val botConfig = ZKUtil.getObject(nativeZkConfigJson,"bot_config")
            botConfig?.apply {
                val botConfigMap = hashMapOf<String, BotConfigData>()
                keys().forEach {
                    val botData = Gson().fromJson(botConfig.getJSONObject(it).toString(), BotConfigData::class.java)
                    botConfigMap.put(it, botData)
                }
                KrakenApplication.updateRuntimeVar("BOT_CONFIG_HASHMAP",botConfigMap)
            }
        }

        // This toInt has no try block. "2s" throws NumberFormatException, which leaves
        // parseNativeConfig and skips every step after this one. saveNativeConfigFromCache catches
        // it; saveNativeConfig passes it to its caller. Empty text stores 2000.
        if(heartBeatTimer.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("heart_beat_timer",heartBeatTimer.toInt())
        } else {
            KrakenApplication.updateRuntimeVar("heart_beat_timer",2000)
        }

        // Same unguarded conversion as heart_beat_timer, with the default 2000 when empty.
        if(maxPongInterval.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("max_pong_interval",maxPongInterval.toInt())
        } else {
            KrakenApplication.updateRuntimeVar("max_pong_interval",2000)
        }

        // No default: when empty, cricketWidgetUrl keeps an earlier value or stays absent.
        if (cricketWidgetUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("cricketWidgetUrl",cricketWidgetUrl)
        }

        // The built-in path ends with an empty initiationPoint parameter, as does the panUrl
        // default above.
        if (kycUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("kycUrl", kycUrl)
        } else {
            KrakenApplication.updateRuntimeVar("kycUrl", "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=")
        }

        // The header, footer and BAF title are written only when configured; each has no default
        // and keeps its earlier value.
        if (overlayFrameWorkHeader.isNotEmpty()) {
          KrakenApplication.updateRuntimeVar("overlayFrameWorkHeader", overlayFrameWorkHeader)
        }

        if (overlayFrameWorkFooter.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("overlayFrameWorkFooter", overlayFrameWorkFooter)
        }

        if (overlayFrameWorkBAFTitle.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("overlayFrameWorkBAFTitle", overlayFrameWorkBAFTitle)
        }

        // -1 is the sentinel for "not configured" and is never stored; every other result,
        // including 0, replaces the earlier batch size.
        if(dynamicWorkerBatchSize != -1) {
            KrakenApplication.updateRuntimeVar("dynamicWorkerBatchSize",dynamicWorkerBatchSize)
        }

        // Stored as plain text: "main" when empty. soLoaderMode below behaves the same way with
        // "customLoc".
        if (threadMode.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("threadMode", threadMode)
        } else {
            KrakenApplication.updateRuntimeVar("threadMode", "main")
        }

        if (soLoaderMode.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("soLoaderMode", soLoaderMode)
        } else {
            KrakenApplication.updateRuntimeVar("soLoaderMode", "customLoc")
        }

        // Defaults to true when empty. The catch reports but writes nothing, which can only happen
        // if updateRuntimeVar throws, since toBoolean does not.
        if(isMecToRcBackSupported.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("isMecToRcBackSupported", isMecToRcBackSupported.toBoolean())
            }catch (e: Exception){
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }else{
            KrakenApplication.updateRuntimeVar("isMecToRcBackSupported", true)
        }
        // Unguarded toBoolean is fine here because it never throws; empty text stores false.
        if (forceSingleThreadedRendering.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("force_single_threaded_rendering", forceSingleThreadedRendering.toBoolean())
        }else{
            KrakenApplication.updateRuntimeVar("force_single_threaded_rendering", false)
        }

        // The V2 value is stored under the key "tutorialBaseUrl", without the V2 suffix, with a
        // built-in path as the default.
        if (tutorialBaseUrlV2.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("tutorialBaseUrl", tutorialBaseUrlV2)
        } else {
            KrakenApplication.updateRuntimeVar("tutorialBaseUrl", "/overlays/product/suzi-tutorial/index.html")
        }
        // JSONObject(addcashRevampAb) sits outside the try block, so text that is not a JSON
        // object throws JSONException out of the method. Inside the try, optInt stores 0 for any
        // missing member. The two path arrays use getJSONArray, so a missing one throws after the
        // six ints are already stored. Example: {"min_user_id":10,"paths_for_old_users":["a"]}
        // stores 10, five zeros and ["a"], then stops at paths_for_new_users.
        if (addcashRevampAb.isNotEmpty()) {
            val addCashConfig = JSONObject(addcashRevampAb)
            try{
                KrakenApplication.updateRuntimeVar("min_user_id",addCashConfig.optInt("min_user_id"))
                KrakenApplication.updateRuntimeVar("max_user_id",addCashConfig.optInt("max_user_id"))
                KrakenApplication.updateRuntimeVar("winning_path_old_users",addCashConfig.optInt("winning_path_old_users"))
                KrakenApplication.updateRuntimeVar("winning_path_new_users",addCashConfig.optInt("winning_path_new_users"))
                KrakenApplication.updateRuntimeVar("mod_value_old_user",addCashConfig.optInt("mod_value_old_user"))
                KrakenApplication.updateRuntimeVar("mod_value_new_user",addCashConfig.optInt("mod_value_new_user"))
                // TypeToken<List<Any>> makes Gson return an ArrayList whose elements are generic
                // maps, lists, strings or Doubles.
                val type = object : TypeToken<List<Any>>(){}.type
                val addcashPathsForOldUser = addCashConfig.getJSONArray("paths_for_old_users")
                KrakenApplication.updateRuntimeVar("paths_for_old_users",Gson().fromJson<Any>(addcashPathsForOldUser.toString(),type))
                val addcashPathsForNewUser = addCashConfig.getJSONArray("paths_for_new_users")
                KrakenApplication.updateRuntimeVar("paths_for_new_users",Gson().fromJson<Any>(addcashPathsForNewUser.toString(),type))
            }catch (e:Exception){
                CrashlyticsUtility.logException(e)
                Logger.e("ZKUtil", "setZKData :: Exception while setting up the Add Cash Config Data... :: ${e.printStackTrace()}")
            }

        }

        // Read here rather than at the top. Empty text stores a built-in page path that ends with
        // "?".
        val gameDemoPage = ZKUtil.getZkValue(nativeZkConfigJson, "gameDemoPage")
        if (!TextUtils.isEmpty(gameDemoPage)) {
            try{
                KrakenApplication.updateRuntimeVar("gameDemoPage",gameDemoPage)
            }catch (e:Exception){
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }else{
            KrakenApplication.updateRuntimeVar("gameDemoPage","interactive_demo/index.html?")
        }
        // Always written: the configured text, or an empty string when absent.
        val upgradeCrashInstructionUrl = ZKUtil.getZkValue(nativeZkConfigJson, "upgradeCrashInstructionUrl")
        if(upgradeCrashInstructionUrl.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("upgradeCrashInstructionUrl",upgradeCrashInstructionUrl)
        }else{
            KrakenApplication.updateRuntimeVar("upgradeCrashInstructionUrl","")
        }

        // Stored as raw text only when present, with no default.
        if(addcashZkData.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("addcashZkData",addcashZkData)
        }
        // Each of these pages is always written, either the configured path or a built-in relative
        // one.
        if(bafUrl.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("bafUrl",bafUrl)
        } else {
            KrakenApplication.updateRuntimeVar("bafUrl","/player/bring-friends/baf.html#friends")
        }
        if(postLoginOverlayPage.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("postLoginOverlayPage",postLoginOverlayPage)
        }
        else {
            KrakenApplication.updateRuntimeVar("postLoginOverlayPage","cocosClient/appoverlay.html")
        }
        if(redesignPostLoginOverlayPage.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("redesignPostLoginOverlayPage",redesignPostLoginOverlayPage)
        }
        else {
            KrakenApplication.updateRuntimeVar("redesignPostLoginOverlayPage","cocosClient/appRummyOverlay.html")
        }
        // Stored as an Int with the default 85 when empty. Non-numeric text is reported and leaves
        // the earlier value instead of writing 85. Width below follows the same rule.
        val overlayDefaultHeight = ZKUtil.getZkValue(nativeZkConfigJson, "overlayDefaultHeight")
        if (overlayDefaultHeight.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("overlayDefaultHeight", overlayDefaultHeight.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }  else {
            KrakenApplication.updateRuntimeVar("overlayDefaultHeight",85)
        }

        val overlayDefaultWidth = ZKUtil.getZkValue(nativeZkConfigJson, "overlayDefaultWidth")
        if (overlayDefaultWidth.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("overlayDefaultWidth", overlayDefaultWidth.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }  else {
            KrakenApplication.updateRuntimeVar("overlayDefaultWidth", 85)
        }
        /*
      *****
      *Abort Reference
       */
        if (mrcHandlingArray != null) {
            // The list is placed in runtimeVars before the loop, and each entry is appended
            // through the map lookup, so the stored list is filled in place. An element that is
            // not an object throws from getJSONObject; that exception is reported and the loop
            // continues. An element whose parseJson returns false is skipped. Example: [obj1, "x",
            // obj2] yields at most two MrcHandling entries.
            val mrcHandlingArrayList = ArrayList<MrcHandling>()
            KrakenApplication.runtimeVars["MRChandling"] = mrcHandlingArrayList
            for (i in 0 until mrcHandlingArray.length()) {
                val mrcConfig = MrcHandling()
                try {
                    val rawConfigObj = mrcHandlingArray.getJSONObject(i)

                    if (mrcConfig.parseJson(rawConfigObj)) {
                        val abortHandlingArray = KrakenApplication.runtimeVars["MRChandling"] as MutableList<MrcHandling>
                        abortHandlingArray.add(mrcConfig)
                    }
                } catch (e: Exception) {
                    CrashlyticsUtility.logException(e)
                }
            }
        } else {
            // An absent array still stores an empty list, so MRChandling exists after every parse
            // that reaches this point.
            KrakenApplication.runtimeVars["MRChandling"] = ArrayList<MrcHandling>()
        }

        // Gson parses this AB config into generic maps and lists. No try block surrounds it, so
        // malformed JSON throws out of the method.
        val withdrawEtaABConfig = ZKUtil.getZkValue(nativeZkConfigJson, "withdrawEtaABConfig")
        if (!TextUtils.isEmpty(withdrawEtaABConfig)) {
            val withdrawEtaABConfigObj = Gson().fromJson<Any>(withdrawEtaABConfig, object : TypeToken<Any>() {}.type)
            KrakenApplication.updateRuntimeVar("withdrawEtaABConfig", withdrawEtaABConfigObj)
        }
        val newProfileClickAB = ZKUtil.getZkValue(nativeZkConfigJson, "newProfileClickAB")
        // newProfileClickAB is parsed only when practicePlayerResultZoneAB is also non-empty. Its
        // TypeToken names SinglePathUserAB, so Gson builds that class even though the local is
        // typed Any. parseNativeConfigNew parses newProfileClickAB whenever it is non-empty.
        if (!TextUtils.isEmpty(practicePlayerResultZoneAB) && newProfileClickAB.isNotEmpty()) {
            val newProfileClickABObj = Gson().fromJson<Any>(newProfileClickAB, object : TypeToken<SinglePathUserAB>() {}.type)
            KrakenApplication.updateRuntimeVar("newProfileClickAB", newProfileClickABObj)
        }

        // The message constant table is stored as text; the default is a brace-wrapped list of
        // NAME: number pairs with unquoted keys, so it is not strict JSON and is not parsed here.
        if (lobbysocketMsgConstant.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("lobbysocketMsgConstant", lobbysocketMsgConstant)
        } else {
            KrakenApplication.updateRuntimeVar("lobbysocketMsgConstant", "{INIT: 0,READY: 1, GAME_DATA: 2,DIFF: 4,MTT_JW_REQ: 22,MTT_JW_RES: 23,MTT_START: 28,MJG_REQ: 31,MJG_RES: 32,HEARTBEAT_REQ:33,HEARTBEAT_RES:34, MTT_TOURN_DETAIL_REQ: 37,MTT_TOURN_DETAIL_RES: 38,MTT_TOURN_ROUND_DETAILS_REQ: 14,MTT_TOURN_ROUND_DETAILS_RES: 15, LEADERBOARD_DATA: 80, LEADERBOARD_DATA_DIFF: 82, MY_JOINED_LEADERBOARD: 84, LEADERBOARD_OPTIN_REQ: 85, LEADERBOARD_OPTIN_RES: 86, LEADERBOARD_OPTOUT_REQ: 87, LEADERBOARD_OPTOUT_RES: 88, LEADERBOARD_FIRST_100_RANKS_REQ: 89, LEADERBOARD_FIRST_100_RANKS_RES: 90, LEADERBOARD_MY_RANKS_RES: 9}")
        }
        // Stored as an Int; empty or non-numeric text stores 10.
        if (lobbyHeartBeatTimer.isNotEmpty()) {
            try{
                KrakenApplication.updateRuntimeVar("lobbyHeartBeatTimer",lobbyHeartBeatTimer.toInt())
            }catch (e:Exception){
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("lobbyHeartBeatTimer",10)
            }
        }else{
            KrakenApplication.updateRuntimeVar("lobbyHeartBeatTimer",10)

        }
        // Negative values are clamped: "-20" stores 0, "800" stores 800, and "abc" or empty text
        // stores 500.
        if (lobbyConnectionRequestTimeoutMs.isNotEmpty()) {
            try{
                KrakenApplication.updateRuntimeVar("lobbyConnectionRequestTimeout_ms",if(lobbyConnectionRequestTimeoutMs.toInt() >= 0) lobbyConnectionRequestTimeoutMs.toInt() else 0)
            }catch (e:Exception){
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("lobbyConnectionRequestTimeout_ms", 500)
            }
        }else{
            KrakenApplication.updateRuntimeVar("lobbyConnectionRequestTimeout_ms", 500)
        }

        // Always written, with a built-in page path when empty.
        if(curatedJourneyPage.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("curatedJourneyPage", curatedJourneyPage)
        } else {
            KrakenApplication.updateRuntimeVar("curatedJourneyPage", "/player/curatedJourney.html")
        }

        // Passed to UrlUtility whenever the key exists, even with an empty value;
        // parseNativeConfigNew requires non-empty text instead.
        if(nativeZkConfigJson.has("kycDeeplinkUrls")) {
            UrlUtility.setKycUrl(ZKUtil.getZkValue(nativeZkConfigJson, "kycDeeplinkUrls"))
        }

        // Also keyed on has, so a present but empty value still reaches
        // UrlUtility.setPointsTournamentTutorialUrl.
        if(nativeZkConfigJson.has("pointsTournamentTutorialUrl")) {
            UrlUtility.setPointsTournamentTutorialUrl(ZKUtil.getZkValue(nativeZkConfigJson, "pointsTournamentTutorialUrl"))
        }

        // Parsed only when practicePlayerResultZoneAB is also non-empty. Gson has no try block
        // around it, so malformed JSON stops the method here.
        if (practicePlayerResultZoneAB.isNotEmpty() && profileGreenDotAB.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("profileGreenDotAB", Gson().fromJson(profileGreenDotAB, SinglePathUserAB::class.java))
        }

        // NaN from getDoubleValue stands for an unusable amount and is replaced by 100.0; any
        // other Double, including 0 or negatives, is stored as given.
        if (minWithdrawalAmount.isNaN()) {
            KrakenApplication.updateRuntimeVar("minWithdrawalAmount", 100.0)
        } else {
            KrakenApplication.updateRuntimeVar("minWithdrawalAmount", minWithdrawalAmount)
        }

        // Both keys receive the same value, the configured path or "IGD". The writes go straight
        // into runtimeVars instead of through updateRuntimeVar.
        if(tutorialDefaultPath.isNotEmpty()) {
            KrakenApplication.runtimeVars["tutorialDefaultPath"] = tutorialDefaultPath
            KrakenApplication.runtimeVars["USER_TUTORIAL_PATH"] = tutorialDefaultPath
        } else {
            KrakenApplication.runtimeVars["tutorialDefaultPath"] = "IGD"
            KrakenApplication.runtimeVars["USER_TUTORIAL_PATH"] = "IGD"
        }
        // Defaults to true; only the text "true" in any case keeps it on when the key is present.
        if(shouldDoGeoLocationCheck.isNotEmpty()) {
            KrakenApplication.runtimeVars["shouldDoGeoLocationCheck"] = shouldDoGeoLocationCheck.toBoolean()
        } else {
            KrakenApplication.runtimeVars["shouldDoGeoLocationCheck"] = true
        }
        // "30" stores 30; empty or non-numeric text stores 60 (and reports the exception).
        if(onlineUserCountIntervalS.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars["onlineUserCountInterval_s"] = onlineUserCountIntervalS.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.runtimeVars["onlineUserCountInterval_s"] = 60
            }
        } else {
            KrakenApplication.runtimeVars["onlineUserCountInterval_s"] = 60
        }

        // Both add-cash micro-app paths are always written, falling back to fixed relative paths.
        if(acrGtMicroAppUrl.isNotEmpty()){
            KrakenApplication.runtimeVars["acrGtMicroAppUrl"] = acrGtMicroAppUrl
        } else {
            KrakenApplication.runtimeVars["acrGtMicroAppUrl"] = "/rcspa/addcashgt"
        }

        if(acrMicroAppUrl.isNotEmpty()){
            KrakenApplication.runtimeVars["acrMicroAppUrl"] = acrMicroAppUrl
        } else {
            KrakenApplication.runtimeVars["acrMicroAppUrl"] = "/rcspa/addcash"
        }

        // Only a non-empty array replaces the two copies. The runtime entry is first reset to an
        // empty list and NativeUtil.BLOCKED_STATES is cleared, then both are filled in the same
        // order. If getString throws partway, the runtime var stays the empty list while
        // BLOCKED_STATES holds the states read so far. An empty or missing array leaves both
        // copies untouched.
        if(blockedStates!=null && blockedStates.length() > 0) {
            KrakenApplication.runtimeVars["blockedStates"] = listOf<String>()
            NativeUtil.BLOCKED_STATES.clear()
            val stateArrayList = ArrayList<String>()
            for(s in 0 until blockedStates.length()) {
                stateArrayList.add(blockedStates.getString(s))
                NativeUtil.BLOCKED_STATES.add(blockedStates.getString(s))
            }
            KrakenApplication.runtimeVars["blockedStates"] = stateArrayList
        }
  
        // Defaults to true when empty; direct map write, like the other location values.
        if(fetchAddressFromServer.isNotEmpty()) {
            KrakenApplication.runtimeVars["fetchAddressFromServer"] = fetchAddressFromServer.toBoolean()
        } else {
            KrakenApplication.runtimeVars["fetchAddressFromServer"] = true
        }
  
        // Defaults to false, so mock locations are allowed only when the text is "true".
        if(allowMockLocations.isNotEmpty()) {
            KrakenApplication.runtimeVars["allowMockLocations"] = allowMockLocations.toBoolean()
        } else {
            KrakenApplication.runtimeVars["allowMockLocations"] = false
        }
  
        // Minutes are converted by *60*1000 in Int arithmetic: "5" stores 300000. Only
        // NumberFormatException is caught, and it leads to 2*60*60*1000L, which is 7200000, the
        // value for 120 minutes. Empty text writes nothing. Inputs above 35791 overflow Int and
        // wrap to a wrong number.
        if(intervalBetweenLocationFetchInMins.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars["INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS"] = intervalBetweenLocationFetchInMins.toInt()*60*1000
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                KrakenApplication.runtimeVars["INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS"] = 2*60*60*1000L
            }
        }
  
        // Falls back to UrlUtility.geoLocUrlEndpoint, so the key is always set.
        if(getServerUrlForLocationAddress.isNotEmpty()) {
            KrakenApplication.runtimeVars["getServerUrlForLocationAddress"] = getServerUrlForLocationAddress
        } else {
            KrakenApplication.runtimeVars["getServerUrlForLocationAddress"] = UrlUtility.geoLocUrlEndpoint
        }
        // Called only after every location value above has been written, so any runtime vars it
        // reads hold this config's values.
        ZKUtil.setLocationConfig()
        // Stored as an Int with no default; non-numeric text is reported and the earlier value
        // stays. Quality below follows the same rule.
        if(rapScreenshotEnabled.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars["rapScreenshotEnabled"] = rapScreenshotEnabled.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }
  
        if(rapScreenshotQuality.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars["rapScreenshotQuality"] = rapScreenshotQuality.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }

        // The whole config is handed over, not just the fantasyAppConfig value, and only when that
        // key exists.
        if(nativeZkConfigJson.has("fantasyAppConfig")){
            ZKUtil.parseDisableAppsflyerAddCashEventFlag(nativeZkConfigJson)
        }

        // Deep-link and MEC asset data reach ZKUtil only when non-blank, so earlier data survives
        // a config that omits them.
        if(deepLinkConfigWithSPA.isNotBlank()) {
            ZKUtil.setDeepLinkConfigData(deepLinkConfigWithSPA)
        }
        if(mecPrimaryAssets.isNotBlank()) {
            ZKUtil.setMecAssetData(mecPrimaryAssets)
        }
        // Uses getZkValue, while the earlier carromConfig_v2 step uses getValue; both runtime keys
        // are filled from the same JSON member.
        if(nativeZkConfigJson.has("carromConfig_v2")) {
            val carromconfigV2 = ZKUtil.getZkValue(nativeZkConfigJson,"carromConfig_v2")
            KrakenApplication.runtimeVars["carromConfig"] = carromconfigV2
            Logger.i("ZKUtil","Carrom Config is ::"+KrakenApplication.runtimeVars["carromConfig"])
        }
        // No default when empty, so enableLogDump keeps its earlier value.
        if(enableLogDump.isNotEmpty()){
            try {
                KrakenApplication.runtimeVars["enableLogDump"] = enableLogDump.toBoolean()
            } catch (e:java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // Unparseable text stores 10, but empty text writes nothing.
        if(loggerFileSizeLimitInKB.isNotEmpty()){
            try {
                KrakenApplication.runtimeVars["loggerFileSizeLimitInKB"] = loggerFileSizeLimitInKB.toInt()
            } catch (e:java.lang.Exception) {
                KrakenApplication.runtimeVars["loggerFileSizeLimitInKB"] = 10
                e.printStackTrace()
            }
        }

        // Configured text is written straight into the map; the default "player/uploadGameLog"
        // goes through updateRuntimeVar.
        if (rapLogPostUrl.isNotEmpty()) {
            Logger.d("ZKUtil", "rapLogPostUrl:: $rapLogPostUrl")
            KrakenApplication.runtimeVars["rapLogPostUrl"] = rapLogPostUrl
        } else {
            Logger.d("ZKUtil", "rapLogPostUrl is Empty:: $rapLogPostUrl")
            KrakenApplication.updateRuntimeVar("rapLogPostUrl", "player/uploadGameLog")
        }

        // Defaults to false when empty, with a log line on each path.
        if(showLoaderPLOPortrait.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("showLoaderPLOPortrait",showLoaderPLOPortrait.toBoolean())
                Logger.e(TAG, "setZKData :: value of showPLOLoader :: $showLoaderPLOPortrait")
            }catch (e:Exception){
                e.printStackTrace()
                Logger.e(TAG, "setZKData :: showPLOLoader to false on exception")
                KrakenApplication.updateRuntimeVar("showLoaderPLOPortrait",false)
            }
        }else{
            Logger.e(TAG, "setZKData :: showPLOLoader to default false")
            KrakenApplication.updateRuntimeVar("showLoaderPLOPortrait",false)
        }
        // Unlike the loader flag, this one defaults to true when empty.
        if (offScreenPLOPortrait.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("offScreenPLOPortrait",offScreenPLOPortrait.toBoolean())
                Logger.e(TAG, "setZKData :: value of offScreenPLOLoad :: $offScreenPLOPortrait")
            }catch (e:Exception){
                e.printStackTrace()
                Logger.e(TAG, "setZKData :: offScreenPLOLoad to true on exception")
                KrakenApplication.updateRuntimeVar("offScreenPLOPortrait",true)
            }
        }else{
            Logger.e(TAG, "setZKData :: offScreenPLOLoad to default true")
            KrakenApplication.updateRuntimeVar("offScreenPLOPortrait",true)
        }
        // Both this flag and manageWebviewInDifferentThread default to true whenever the text is
        // empty.
        if(destroySuziBeforeLobby.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("destroySuziBeforeLobby",destroySuziBeforeLobby.toBoolean())
            }catch (e:Exception){
                KrakenApplication.updateRuntimeVar("destroySuziBeforeLobby",true)
            }
        }else{
            KrakenApplication.updateRuntimeVar("destroySuziBeforeLobby",true)
        }

        if (manageWebviewInDifferentThread.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("manageWebviewInDifferentThread", manageWebviewInDifferentThread.toBoolean())
            } catch (e: Exception) {
                KrakenApplication.updateRuntimeVar("manageWebviewInDifferentThread", true)
            }
        } else {
            KrakenApplication.updateRuntimeVar("manageWebviewInDifferentThread",true)
        }

        // These writes run at the end of every parse that gets this far, whatever the config says.
        // campaign_info becomes empty, and a fresh ProfilePLOAnalyticsMetadata and a fresh empty
        // userSessionVars map replace the earlier ones, so reparsing discards state held there.
        // The userAgent literal is stored as it stands.
        KrakenApplication.updateRuntimeVar("campaign_info", "")
        KrakenApplication.updateRuntimeVar(
            "profilePLOAnalyticsMetadata",
            ProfilePLOAnalyticsMetadata()
        )
        KrakenApplication.updateRuntimeVar("userAgent", "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36")
        KrakenApplication.updateRuntimeVar("userSessionVars", hashMapOf<String, Any>())

    }

    /**
     * Applies the nested layout. It uses the same per-key conversion rules as parseNativeConfig,
     * but in a different order and over a smaller key set. bot_config, fantasyAppConfig,
     * my11C_vibration_pattern, reverieAttributionUrl, mec_primary_assets and
     * onlineUserCountInterval_s are not read. disableAppsflyerAddCashEvents is read directly, and
     * the unconditional reminder and attribution defaults are not written, so absent values keep
     * earlier runtime state.
     */
    @Throws(JSONException::class)
    private fun parseNativeConfigNew() {
        Logger.d(TAG, "parseNativeConfigNew")
        val switchClickValidityForSharedLogin = ZKUtil.getZkValue(nativeZkConfigJson, "switchClickValidityForSharedLogin")
        val updateType = ZKUtil.getZkValue(nativeZkConfigJson, "update_type")
        val clientMaxStalenessDays = ZKUtil.getZkValue(nativeZkConfigJson, "client_max_staleness_days")
        val ignoreClientStaleness = ZKUtil.getZkValue(nativeZkConfigJson, "ignore_client_staleness")
        // Read through ZKUtil.getObject, where parseNativeConfig uses optJSONObject; either way a
        // null result skips the ServerUrlConfiguration step.
        val serverUrls = ZKUtil.getObject(nativeZkConfigJson, "serverUrls")
        val oemStoreUrls = ZKUtil.getObject(nativeZkConfigJson, "OEMStoreURLs")
        val soLoaderMode = ZKUtil.getZkValue(nativeZkConfigJson, "soLoaderMode")
        val mrcHandlingArray = ZKUtil.getArray(nativeZkConfigJson, "MRChandling")
        val blockedStates = ZKUtil.getArray(nativeZkConfigJson, "blockedStates")
        val fetchAddressFromServer = ZKUtil.getZkValue(nativeZkConfigJson, "fetchAddressFromServer")
        val allowMockLocations = ZKUtil.getZkValue(nativeZkConfigJson, "allowMockLocations")
        val intervalBetweenLocationFetchInMins = ZKUtil.getZkValue(nativeZkConfigJson, "intervalBetweenLocationFetchInMins")
        val getServerUrlForLocationAddress = ZKUtil.getZkValue(nativeZkConfigJson, "getServerUrlForLocationAddress")
        val initFSSdk = ZKUtil.getZkValue(nativeZkConfigJson, "initFSSdk")
        val fsAuthKey = ZKUtil.getZkValue(nativeZkConfigJson, "fsAuthKey")
        val fsAPIKey = ZKUtil.getZkValue(nativeZkConfigJson, "fsAPIKey")
        val showPnForMissedMoved = ZKUtil.getZkValue(nativeZkConfigJson, "showPnForMissedMoved")
        val enableSoundForLocalPn = ZKUtil.getZkValue(nativeZkConfigJson, "enableSoundForLocalPn")
        val enabledUnityAssetDownload = ZKUtil.getZkValue(nativeZkConfigJson, "enabledUnityAssetDownload")
        val edsSocketReconnectionTime = ZKUtil.getZkValue(nativeZkConfigJson, "edsSocketReconnectionTime")
        val cacheAssets = ZKUtil.getObject(nativeZkConfigJson, "cacheAssets")
        val enableSharedLoginForMECLudoLite = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForMECLudoLite")
        val regulatedStates = ZKUtil.getArrayList(nativeZkConfigJson, "regulatedStates")
        val appTimerInitialDelay = ZKUtil.getZkValue(nativeZkConfigJson, "appTimerInitialDelay")
        val appTimerRepeatInterval = ZKUtil.getZkValue(nativeZkConfigJson, "appTimerRepeatInterval")
        val appTimerResumeWindow = ZKUtil.getZkValue(nativeZkConfigJson, "appTimerResumeWindow")
        val appTimerEnabled = ZKUtil.getZkValue(nativeZkConfigJson, "appTimerEnabled")
        val tnSBDuration = ZKUtil.getZkValue(nativeZkConfigJson, "tnSBDuration")
        val tnWarningText1 = ZKUtil.getZkValue(nativeZkConfigJson, "tnWarningText1")
        val tnWarningText2 = ZKUtil.getZkValue(nativeZkConfigJson, "tnWarningText2")

        // The three tn values follow parseNativeConfig exactly: blank text gets the built-in
        // values and a non-numeric duration stores 5000L.
        if(tnSBDuration.isNotBlank()){
            try{
                Logger.d(TAG,"tnSBDuration = $tnSBDuration")
                KrakenApplication.updateRuntimeVar("tnSBDuration", tnSBDuration.toLong())
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("tnSBDuration",5000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("tnSBDuration",5000L)
        }

        if(tnWarningText1.isNotBlank()){
            try{
                Logger.d(TAG,"tnText1 = $tnWarningText1")
                KrakenApplication.updateRuntimeVar("tnWarningText1", tnWarningText1)
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("tnWarningText1","You have been on the app for the past %s")
            }
        }else{
            KrakenApplication.updateRuntimeVar("tnWarningText1","You have been on the app for the past %s")
        }

        if(tnWarningText2.isNotBlank()){
            try{
                Logger.d(TAG,"tnText2 = $tnWarningText2")
                KrakenApplication.updateRuntimeVar("tnWarningText2", tnWarningText2)
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("tnWarningText2","This info is in accordance with TN Govt. guidelines")
            }
        }else{
            KrakenApplication.updateRuntimeVar("tnWarningText2","This info is in accordance with TN Govt. guidelines")
        }

        // Each of the four timer values is always written before initAppUsageTimer, with 3600000L,
        // 1800000L, 900000L and false as the fallbacks.
        if(appTimerInitialDelay.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("appTimerInitialDelay",appTimerInitialDelay.toLong())
                Logger.e(TAG, "setZKData :: value of appTimerInitialDelay :: $appTimerInitialDelay")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("appTimerInitialDelay",3600000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("appTimerInitialDelay",3600000L)
        }
        if(appTimerRepeatInterval.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("appTimerRepeatInterval",appTimerRepeatInterval.toLong())
                Logger.e(TAG, "setZKData :: value of appTimerRepeatInterval :: $appTimerRepeatInterval")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("appTimerRepeatInterval",1800000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("appTimerRepeatInterval",1800000L)
        }
        if(appTimerResumeWindow.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("appTimerResumeWindow",appTimerResumeWindow.toLong())
                Logger.e(TAG, "setZKData :: value of appTimerResumeWindow :: $appTimerResumeWindow")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("appTimerResumeWindow",900000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("appTimerResumeWindow",900000L)
        }
        if(appTimerEnabled.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("appTimerEnabled",appTimerEnabled.toBoolean())
                Logger.e(TAG, "setZKData :: value of appTimerEnabled :: $appTimerEnabled")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("appTimerEnabled",false)
            }
        }else{
            KrakenApplication.updateRuntimeVar("appTimerEnabled",false)
        }

        // Non-empty lists only; an empty list keeps the earlier regulatedStates.
        if (regulatedStates != null && !regulatedStates.isEmpty()) {
            KrakenApplication.updateRuntimeVar("regulatedStates", regulatedStates)
        }

        // Placed after the timer values and regulatedStates for the same reason as in
        // parseNativeConfig: any runtime vars it reads are already updated.
        NativeUtil.initAppUsageTimer()

        // Handled early in this method and logged; an exception from the preference write is
        // printed and ignored.
        if (enableSharedLoginForMECLudoLite.isNotBlank()) {
            try {
                Logger.d(TAG, "parseNativeConfig :: value of enableSharedLoginForMECLudoLite : $enableSharedLoginForMECLudoLite")
                PreferenceManager.getInstance().setSharedLoginEnableForLudoLiteFromMEC(enableSharedLoginForMECLudoLite.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // More reads happen mid-method. Since nativeZkConfigJson does not change during the parse,
        // where each read sits has no effect on its value.
        val deepLinkConfigWithSPA = ZKUtil.getZkValue(nativeZkConfigJson, "deepLinkConfigWithSPA")
        val pgAnalyticsConfig = ZKUtil.getObject(nativeZkConfigJson, "pg_analytics_config")
        val analyticsWorkerTimeout = ZKUtil.getZkValue(nativeZkConfigJson, "analyticsWorkerTimeout")
        val unityAssetDownloadConfig = ZKUtil.getObject(nativeZkConfigJson, "unityAssetDownloadConfig")
        val mecOtaUrl = ZKUtil.getZkValue(nativeZkConfigJson,"mecOtaUrl")

        // Always set, falling back to NativeUtil.getMecOtaUrl() for blank text.
        if(mecOtaUrl.isNotBlank()){
            KrakenApplication.updateRuntimeVar("mecOtaUrl",mecOtaUrl)
        }else {
            KrakenApplication.updateRuntimeVar("mecOtaUrl",NativeUtil.getMecOtaUrl())
        }

        // Goes to NativeUtil, and non-numeric text keeps the earlier timeout there.
        if(analyticsWorkerTimeout.isNotEmpty()){
            try{
                NativeUtil.setAnalyticsWorkerTimeout(analyticsWorkerTimeout.toLong())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        // Read here and applied near the middle of the method as a plain toBoolean result.
        val disableAppsflyerAddCashEvents = ZKUtil.getZkValue(nativeZkConfigJson, "disableAppsflyerAddCashEvents")
        Logger.e(TAG, "parseNativeConfig :: value of cacheAssetsJson :: $cacheAssets")
        // optString yields empty strings for missing members, so both metadata vars are rewritten
        // whenever cacheAssets is an object.
        cacheAssets?.apply {
            val metadataUrl = optString("metadataUrl");
            val metadataVersion = optString("metadataVersion");
            Logger.e(TAG, "parseNativeConfig :: value of metadataUrl :: $metadataUrl")
            Logger.e(TAG, "parseNativeConfig :: value of metadataVersion :: $metadataVersion")

            KrakenApplication.updateRuntimeVar("metadataUrl",metadataUrl)
            KrakenApplication.updateRuntimeVar("metadataVersion",metadataVersion)
        }
        // Defaults to 5000L for empty or non-numeric text.
        if(edsSocketReconnectionTime.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("edsSocketReconnectionTime",edsSocketReconnectionTime.toLong())
            }catch (e:Exception){
                KrakenApplication.updateRuntimeVar("edsSocketReconnectionTime",5000L)
            }
        }else{
            KrakenApplication.updateRuntimeVar("edsSocketReconnectionTime",5000L)
        }
        // Defaults to true, the same as in parseNativeConfig.
        if(enableSoundForLocalPn.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("enableSoundForLocalPn",enableSoundForLocalPn.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("enableSoundForLocalPn",true)
            }
        }else{
            KrakenApplication.updateRuntimeVar("enableSoundForLocalPn",true)
        }
        if (showPnForMissedMoved.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("showPnForMissedMoved", showPnForMissedMoved.toBoolean())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("showPnForMissedMoved", false)
        }
        // Written only when present; there is no default.
        if(enabledUnityAssetDownload.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("enabledUnityAssetDownload",enabledUnityAssetDownload.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        if (showPnForMissedMoved.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("showPnForMissedMoved", showPnForMissedMoved.toBoolean())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("showPnForMissedMoved", true)
        }

        // Always written: false by default. The two keys after it are always written as well, as
        // an empty string when absent.
        if (initFSSdk.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("initFSSdk", initFSSdk.toBoolean())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("initFSSdk", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("initFSSdk", false)
        }
        if (fsAuthKey.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("fsAuthKey", fsAuthKey)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("fsAuthKey", "")
            }
        } else {
            KrakenApplication.updateRuntimeVar("fsAuthKey", "")
        }
        if (fsAPIKey.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("fsAPIKey", fsAPIKey)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("fsAPIKey", "")
            }
        } else {
            KrakenApplication.updateRuntimeVar("fsAPIKey", "")
        }
        // Multiplied by 60*60*1000 as in the flat parser, so "2" stores 7200000. Non-numeric text
        // stores 86400000L, and blank text changes nothing.
        if (switchClickValidityForSharedLogin.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSwitchClickValidityForSharedLogin((switchClickValidityForSharedLogin.toFloat()*60*60*1000).toLong())
            }catch (e:Exception){
                e.printStackTrace()
                PreferenceManager.getInstance().setSwitchClickValidityForSharedLogin(86400000L)
            }
        }

        // Defaults to "flexible"; staleness days default to 7 and the ignore flag to false.
        if (updateType.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("update_type", updateType)
        } else {
            KrakenApplication.updateRuntimeVar("update_type", "flexible")
        }

        if (clientMaxStalenessDays.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("client_max_staleness_days", clientMaxStalenessDays.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("client_max_staleness_days", 7)
            }
        } else {
            KrakenApplication.updateRuntimeVar("client_max_staleness_days", 7)
        }

        if (ignoreClientStaleness.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("ignore_client_staleness", ignoreClientStaleness.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ignore_client_staleness", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("ignore_client_staleness", false)
        }

        // Gson builds a ServerUrlConfiguration that updates UrlUtility and the two analytics URLs;
        // malformed JSON throws out of this method.
        if (serverUrls != null) {
            val serverUrlConfiguration = Gson().fromJson<UrlUtility.ServerUrlConfiguration>(
                    serverUrls.toString(), object : TypeToken<UrlUtility.ServerUrlConfiguration>() {}.type
            )
            UrlUtility.setUrlsWithConfiguration(serverUrlConfiguration)
            ZKUtil.setAnalyticsUrl(
                    serverUrlConfiguration.newAnalyticsUrl,
                    serverUrlConfiguration.tpgAnalyticsUrl
            )
        }
        // The flavor chooses mycOemUrls or rcOemUrls, and the chosen text is parsed into generic
        // Gson structures only when non-blank.
        if (oemStoreUrls != null) {
            if (oemStoreUrls.has("mycOemUrls") || oemStoreUrls.has("rcOemUrls")) {
                val oemUrls = if (FlavorManager.isAnyMECFlavor())
                    ZKUtil.getValue(oemStoreUrls, "mycOemUrls")
                else
                    ZKUtil.getValue(oemStoreUrls, "rcOemUrls")
                if (oemUrls.isNotBlank()) {
                    try {
                        val oemAppUrlsObj = Gson().fromJson<Any>(oemUrls, object : TypeToken<Any>() {}.type)
                        KrakenApplication.updateRuntimeVar("oemAppUrls", oemAppUrlsObj)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Defaults to "customLoc" when empty.
        if (soLoaderMode.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("soLoaderMode", soLoaderMode)
        } else {
            KrakenApplication.updateRuntimeVar("soLoaderMode", "customLoc")
        }

        // Same element rules as in parseNativeConfig. as? turns a non-list value under MRChandling
        // into a skipped add rather than a ClassCastException; the list stored just before the
        // loop makes the cast succeed here.
        if (mrcHandlingArray != null) {
            val mrcHandlingArrayList = ArrayList<MrcHandling>()
            KrakenApplication.runtimeVars["MRChandling"] = mrcHandlingArrayList
            for (i in 0 until mrcHandlingArray.length()) {
                val mrcConfig = MrcHandling()
                try {
                    val rawConfigObj = mrcHandlingArray.getJSONObject(i)

                    if (mrcConfig.parseJson(rawConfigObj)) {
                        val abortHandlingArray =
                            KrakenApplication.runtimeVars["MRChandling"] as? MutableList<MrcHandling>
                        abortHandlingArray?.add(mrcConfig)
                    }
                } catch (e: Exception) {
                    CrashlyticsUtility.logException(e)
                }
            }
        } else {
            KrakenApplication.runtimeVars["MRChandling"] = ArrayList<MrcHandling>()
        }

        // A non-empty array resets and refills both the runtime list and
        // NativeUtil.BLOCKED_STATES; anything else leaves them unchanged.
        if(blockedStates!=null && blockedStates.length() > 0) {
            KrakenApplication.runtimeVars["blockedStates"] = listOf<String>()
            NativeUtil.BLOCKED_STATES.clear()
            val stateArrayList = ArrayList<String>()
            for(s in 0 until blockedStates.length()) {
                stateArrayList.add(blockedStates.getString(s))
                NativeUtil.BLOCKED_STATES.add(blockedStates.getString(s))
            }
            KrakenApplication.runtimeVars["blockedStates"] = stateArrayList
        }
        // Same location defaults as the flat layout: fetchAddressFromServer true,
        // allowMockLocations false.
        if(fetchAddressFromServer.isNotEmpty()) {
            KrakenApplication.runtimeVars["fetchAddressFromServer"] = fetchAddressFromServer.toBoolean()
        } else {
            KrakenApplication.runtimeVars["fetchAddressFromServer"] = true
        }
        if(allowMockLocations.isNotEmpty()) {
            KrakenApplication.runtimeVars["allowMockLocations"] = allowMockLocations.toBoolean()
        } else {
            KrakenApplication.runtimeVars["allowMockLocations"] = false
        }
        // "10" stores 600000. A NumberFormatException stores 7200000L, and empty text writes
        // nothing.
        if(intervalBetweenLocationFetchInMins.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars["INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS"] = intervalBetweenLocationFetchInMins.toInt()*60*1000
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                KrakenApplication.runtimeVars["INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS"] = 2*60*60*1000L
            }
        }
        // Falls back to UrlUtility.geoLocUrlEndpoint.
        if(getServerUrlForLocationAddress.isNotEmpty()) {
            KrakenApplication.runtimeVars["getServerUrlForLocationAddress"] = getServerUrlForLocationAddress
        } else {
            KrakenApplication.runtimeVars["getServerUrlForLocationAddress"] = UrlUtility.geoLocUrlEndpoint
        }
        // Runs after the location values are written; deep-link data is handed to ZKUtil right
        // after, only when non-blank.
        ZKUtil.setLocationConfig()
        if(deepLinkConfigWithSPA.isNotBlank()) {
            ZKUtil.setDeepLinkConfigData(deepLinkConfigWithSPA)
        }

        // Runs only when pg_analytics_config is an object; ZKUtil receives its JSON text.
        pgAnalyticsConfig?.apply {
            val config = pgAnalyticsConfig.toString()
            ZKUtil.setAnalyticsConfig(config)
        }

        // Same mapping as in parseNativeConfig, including empty lists for retry_policy and
        // non-array members. This layout has no has check before it, and a non-object retry_policy
        // still throws JSONException out of the method.
        unityAssetDownloadConfig?.apply {
            val unityAssetConfigMap = hashMapOf<String,ArrayList<UnityAssetDownloadConfig>>()
            keys().forEach {
                val list = arrayListOf<UnityAssetDownloadConfig>()
                if(it.equals("retry_policy")){
                    KrakenApplication.updateRuntimeVar("UNITY_ASSET_DOWNLOAD_RETRY_POLICY",Gson().fromJson(this.getJSONObject(it).toString(),UnityAssetDownloadRetryPolicy::class.java))
                }else if(unityAssetDownloadConfig.get(it) is JSONArray) {
                    val configArray = getJSONArray(it)
                    for(index in 0 until configArray.length()) {
                        list.add(Gson().fromJson(configArray.getJSONObject(index).toString(),UnityAssetDownloadConfig::class.java))
                    }
                }
                unityAssetConfigMap.put(it,list)
            }
            KrakenApplication.updateRuntimeVar("UNITY_ASSET_DOWNLOAD_CONFIG",unityAssetConfigMap)
        }
        // Stored only when non-blank, as a plain toBoolean result: "TRUE" gives true, anything
        // else false.
        if(disableAppsflyerAddCashEvents.isNotBlank()){
            KrakenApplication.updateRuntimeVar("disableAppsflyerAddCashEvents",disableAppsflyerAddCashEvents.toBoolean())
        }

        val enableSharedLoginForMEC = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForMEC")
        val enableSharedLoginForMECLudo = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForMECLudo")
        val enableSharedLoginForMECPoker = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForMECPoker")
        // getValue is used for pcConfig here, and the write happens only when the result is
        // non-blank.
        val pcConfig = ZKUtil.getValue(nativeZkConfigJson, "pcConfig")
        val dynamicRcInvocation = ZKUtil.getZkValue(nativeZkConfigJson, "dynamic_rc_invocation")
        val sendVpnStatusBiEvent = ZKUtil.getZkValue(nativeZkConfigJson, "sendVpnStatusBiEvent")
        val disableHwAccelerationWindow = ZKUtil.getZkValue(nativeZkConfigJson, "disableHwAccelerationWindow")
        val disableHwAccelerationOverlay = ZKUtil.getZkValue(nativeZkConfigJson, "disableHwAccelerationOverlay")
        val showLoaderPLOPortrait = ZKUtil.getZkValue(nativeZkConfigJson, "showLoaderPLOPortrait")
        val offScreenPLOPortrait = ZKUtil.getZkValue(nativeZkConfigJson, "offScreenPLOPortrait")
        val destroySuziBeforeLobby = ZKUtil.getZkValue(nativeZkConfigJson, "destroySuziBeforeLobby")
        val manageWebviewInDifferentThread = ZKUtil.getZkValue(nativeZkConfigJson, "manageWebviewInDifferentThread")
        val hwAcclEnabledWebviewIds = ZKUtil.getArray(nativeZkConfigJson, "hwAcclEnabledWebviewIds")
        // Non-empty text updates the preference; a failure while writing stores false.
        val whatsappAlertsDefaultStatus = ZKUtil.getZkValue(nativeZkConfigJson, "whatsapp_alerts_default_status")

        if (whatsappAlertsDefaultStatus.isNotEmpty()) {
            try {
                PreferenceManager.getInstance().setWhatsAppAlertDefaultValue(whatsappAlertsDefaultStatus.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                PreferenceManager.getInstance().setWhatsAppAlertDefaultValue(false)
            }
        }

        // Only a non-empty array replaces NativeUtil.HW_ACCL_ENABLED_WEBVIEW_IDS, as a read-only
        // copy.
        if(hwAcclEnabledWebviewIds != null && hwAcclEnabledWebviewIds.length()>0){
            val webviewIdsList = ArrayList<String>()
            for (i in 0 until hwAcclEnabledWebviewIds.length()) {
                webviewIdsList.add(hwAcclEnabledWebviewIds.getString(i))
            }
            Logger.d(TAG,"Hw accl ids from zk: $hwAcclEnabledWebviewIds")
            NativeUtil.HW_ACCL_ENABLED_WEBVIEW_IDS = webviewIdsList.toList()
            Logger.d(TAG,"Hw accl webview ids set : ${NativeUtil.HW_ACCL_ENABLED_WEBVIEW_IDS}")
        }

        val isWindowCacheSupported = "false"
        if(isWindowCacheSupported.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("isWindowCacheSupported", false)
                Logger.e(TAG, "setZKData :: value of isWindowCacheSupported :: $isWindowCacheSupported")
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("isWindowCacheSupported", false)
            }
        }else{
            KrakenApplication.updateRuntimeVar("isWindowCacheSupported", false)
        }

        // Both hardware-acceleration flags are always written, false when empty.
        if (disableHwAccelerationWindow.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("disableHwAccelerationWindow", disableHwAccelerationWindow.toBoolean())
            } catch (e: Exception) {
                KrakenApplication.updateRuntimeVar("disableHwAccelerationWindow", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("disableHwAccelerationWindow", false)
        }

        if (disableHwAccelerationOverlay.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("disableHwAccelerationOverlay", disableHwAccelerationOverlay.toBoolean())
            } catch (e: Exception) {
                KrakenApplication.updateRuntimeVar("disableHwAccelerationOverlay", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("disableHwAccelerationOverlay", false)
        }

        // No default; an empty value keeps the earlier sendVpnStatusBiEvent.
        if(sendVpnStatusBiEvent.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("sendVpnStatusBiEvent",sendVpnStatusBiEvent.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("sendVpnStatusBiEvent",false)
            }
        }
        // As in parseNativeConfig, each shared-login flag is written only when non-blank.
        if (enableSharedLoginForMEC.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForMEC(enableSharedLoginForMEC.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        if (enableSharedLoginForMECLudo.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForLudoCashFromMEC(enableSharedLoginForMECLudo.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        if (enableSharedLoginForMECPoker.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForPokerFromMEC(enableSharedLoginForMECPoker.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        if(pcConfig.isNotBlank()){
            KrakenApplication.updateRuntimeVar("PC_CONFIG", pcConfig)
        }

        // Kept as text; blank input stores "0".
        if(dynamicRcInvocation.isNotBlank()) {
            KrakenApplication.updateRuntimeVar("dynamic_rc_invocation", dynamicRcInvocation)
        }else {
            KrakenApplication.updateRuntimeVar("dynamic_rc_invocation", "0")
        }
        // The largest batch of reads sits here, after several settings have already been applied.
        val isDynamicSplashRequired = ZKUtil.getZkValue(nativeZkConfigJson, "isDynamicSplashRequired")
        val dyamicSplashAssetUrl = ZKUtil.getZkValue(nativeZkConfigJson, "dyamicSplashAssetUrl")
        val useEvaluateJavaScript = ZKUtil.getZkValue(nativeZkConfigJson, "useEvaluateJavaScript")
        val isTaxonomyEnabled = ZKUtil.getZkValue(nativeZkConfigJson, "isTaxonomyEnabled")
        val iUnityAliveCheckRequired = ZKUtil.getZkValue(nativeZkConfigJson, "iUnity_alive_check_required")
        val attributionWaitTime = ZKUtil.getZkValue(nativeZkConfigJson, "attribution_wait_time")
        val rcVibrationPattern = ZKUtil.getArray(nativeZkConfigJson, "rC_vibration_pattern")
        val whatsappChatbotUrl = ZKUtil.getZkValue(nativeZkConfigJson, "whatsapp_chatbot_url")
        val chatWithUsUrl = ZKUtil.getZkValue(nativeZkConfigJson, "chat_with_us_url")
        val rgpUrl = ZKUtil.getZkValue(nativeZkConfigJson, "rgp_url")
        val minWithdrawAmtUrl = ZKUtil.getZkValue(nativeZkConfigJson, "minWithdrawAmtUrl")
        val edsNgtWaitThresholdPostAuth = ZKUtil.getZkValue(nativeZkConfigJson, "edsNgtWaitThresholdPostAuth")
        val panUrl = ZKUtil.getZkValue(nativeZkConfigJson, "panUrl")
        val enableTrueCaller = ZKUtil.getZkValue(nativeZkConfigJson, "enableTrueCaller")
        val reminderCount = ZKUtil.getZkValue(nativeZkConfigJson, "reminderCount")
        val reminderInterval = ZKUtil.getZkValue(nativeZkConfigJson, "reminderInterval")
        val upgradeBeforeLoginAb = ZKUtil.getZkValue(nativeZkConfigJson, "upgrade_before_login_ab")
        val dynamicWorkerBatchSize = ZKUtil.getZkValueInt(nativeZkConfigJson, "dynamicWorkerBatchSize")
        val attributionEnabled = ZKUtil.getZkValue(nativeZkConfigJson, "attributionEnabled")
        val attributionUrl = ZKUtil.getZkValue(nativeZkConfigJson, "attributionUrl")
        val attributionPrefix = ZKUtil.getZkValue(nativeZkConfigJson, "attributionPrefix")
        val attributionSuffix = ZKUtil.getZkValue(nativeZkConfigJson, "attributionSuffix")
        val attributionDirectoryPrefix = ZKUtil.getZkValue(nativeZkConfigJson, "attributionDirectoryPrefix")
        val attributionDirectorySuffix = ZKUtil.getZkValue(nativeZkConfigJson, "attributionDirectorySuffix")
        val attributionFileFingerprintIgnoreString = ZKUtil.getZkValue(nativeZkConfigJson, "ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING")
        val attributionDirectoryFingerprintIgnoreString = ZKUtil.getZkValue(nativeZkConfigJson, "ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING")
        val heartBeatTimer = ZKUtil.getZkValue(nativeZkConfigJson, "heart_beat_timer")
        val kycUrl = ZKUtil.getZkValue(nativeZkConfigJson, "kycUrl")
        val cricketWidgetUrl = ZKUtil.getZkValue(nativeZkConfigJson, "cricketWidgetUrl")
        val maxPongInterval = ZKUtil.getZkValue(nativeZkConfigJson, "max_pong_interval")
        val overlayFrameWorkBAFTitle = ZKUtil.getZkValue(nativeZkConfigJson, "overlayFrameWorkBAFTitle")
        val threadMode = ZKUtil.getZkValue(nativeZkConfigJson, "threadMode")
        val isMecToRcBackSupported = ZKUtil.getZkValue(nativeZkConfigJson, "isMecToRcBackSupported")
        val forceSingleThreadedRendering = ZKUtil.getZkValue(nativeZkConfigJson, "force_single_threaded_rendering")
        val tutorialBaseUrlV2 = ZKUtil.getZkValue(nativeZkConfigJson, "tutorialBaseUrlV2")
        val overlayFrameWorkHeader = ZKUtil.getZkValue(nativeZkConfigJson, "overlayFrameWorkHeader")
        val overlayFrameWorkFooter = ZKUtil.getZkValue(nativeZkConfigJson, "overlayFrameWorkFooter")
        val addcashRevampAb = ZKUtil.getZkValue(nativeZkConfigJson, "addcash_revamp_ab")
        val gameDemoPage = ZKUtil.getZkValue(nativeZkConfigJson, "gameDemoPage")
        val upgradeCrashInstructionUrl = ZKUtil.getZkValue(nativeZkConfigJson, "upgradeCrashInstructionUrl")
        val addcashZkData = ZKUtil.getZkValue(nativeZkConfigJson, "addcashZkData")
        val bafUrl = ZKUtil.getZkValue(nativeZkConfigJson, "bafUrl")
        val postLoginOverlayPage = ZKUtil.getZkValue(nativeZkConfigJson, "postLoginOverlayPage")
        val redesignPostLoginOverlayPage = ZKUtil.getZkValue(nativeZkConfigJson, "redesignPostLoginOverlayPage")
        val overlayDefaultHeight = ZKUtil.getZkValue(nativeZkConfigJson, "overlayDefaultHeight")
        val overlayDefaultWidth = ZKUtil.getZkValue(nativeZkConfigJson, "overlayDefaultWidth")
        val withdrawEtaABConfig = ZKUtil.getZkValue(nativeZkConfigJson, "withdrawEtaABConfig")
        val newProfileClickAB = ZKUtil.getZkValue(nativeZkConfigJson, "newProfileClickAB")
        val lobbysocketMsgConstant = ZKUtil.getZkValue(nativeZkConfigJson, "lobbysocketMsgConstant")
        val lobbyHeartBeatTimer = ZKUtil.getZkValue(nativeZkConfigJson, "lobbyHeartBeatTimer")
        val lobbyConnectionRequestTimeoutMs = ZKUtil.getZkValue(nativeZkConfigJson, "lobbyConnectionRequestTimeout_ms")
        val curatedJourneyPage = ZKUtil.getZkValue(nativeZkConfigJson, "curatedJourneyPage")
        val kycDeeplinkUrls = ZKUtil.getZkValue(nativeZkConfigJson, "kycDeeplinkUrls")
        val pointsTournamentTutorialUrl = ZKUtil.getZkValue(nativeZkConfigJson, "pointsTournamentTutorialUrl")
        val profileGreenDotAB = ZKUtil.getZkValue(nativeZkConfigJson, "profileGreenDotAB")
        val minWithdrawalAmount = ZKUtil.getDoubleValue(nativeZkConfigJson, "minWithdrawalAmount")
        val tutorialDefaultPath = ZKUtil.getZkValue(nativeZkConfigJson, "tutorialDefaultPath")
        val shouldDoGeoLocationCheck = ZKUtil.getZkValue(nativeZkConfigJson, "shouldDoGeoLocationCheck")
        val acrMicroAppUrl = ZKUtil.getZkValue(nativeZkConfigJson, "acrMicroAppUrl")
        val acrGtMicroAppUrl = ZKUtil.getZkValue(nativeZkConfigJson, "acrGtMicroAppUrl")
        val enableLogDump = ZKUtil.getZkValue(nativeZkConfigJson, "enableLogDump")
        val loggerFileSizeLimitInKB = ZKUtil.getZkValue(nativeZkConfigJson, "loggerFileSizeLimitInKB")
        val rapLogPostUrl = ZKUtil.getZkValue(nativeZkConfigJson, "rapLogPostUrl")
        val rapScreenshotQuality = ZKUtil.getZkValue(nativeZkConfigJson, "rapScreenshotQuality")
        val rapScreenshotEnabled = ZKUtil.getZkValue(nativeZkConfigJson, "rapScreenshotEnabled")
        val enableSharedLoginForRC = ZKUtil.getZkValue(nativeZkConfigJson, "enableSharedLoginForRC")


        // Always written, false unless the text is "true" in any case.
        if(useEvaluateJavaScript.isNotEmpty()){
            try{
                KrakenApplication.updateRuntimeVar("useEvaluateJavaScript",useEvaluateJavaScript.toBoolean())
            }catch (e:Exception){
                KrakenApplication.updateRuntimeVar("useEvaluateJavaScript",false)
            }
        }else{
            KrakenApplication.updateRuntimeVar("useEvaluateJavaScript",false)
        }
        if(dyamicSplashAssetUrl.isNotEmpty())
            PreferenceManager.getInstance().setDynamicSplashImageUrl(dyamicSplashAssetUrl);

        // The configurable splash flag is always written, false by default, while the splash URL
        // above is written only when present.
        if (isDynamicSplashRequired.isNotEmpty()) {
            try {
                PreferenceManager.getInstance().setConfigurableSplashEnabled(isDynamicSplashRequired.toBoolean())
            } catch (e: Exception) {
                PreferenceManager.getInstance().setConfigurableSplashEnabled(false)
            }
        } else {
            PreferenceManager.getInstance().setConfigurableSplashEnabled(false)
        }
        // Defaults to true, including after an exception in the write.
        if (isTaxonomyEnabled.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("isTaxonomyEnabled", isTaxonomyEnabled.toBoolean())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("isTaxonomyEnabled", true)
            }
        } else {
            KrakenApplication.updateRuntimeVar("isTaxonomyEnabled", true)
        }
        if (iUnityAliveCheckRequired.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("iUnity_alive_check_required", iUnityAliveCheckRequired.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("iUnity_alive_check_required", false)
            }
        }

        // Only positive numbers are stored; "0" leaves the earlier value, and empty or non-numeric
        // text stores 20000.
        if (attributionWaitTime.isNotEmpty()) {
            try {
                if (attributionWaitTime.toLong() > 0) {
                    KrakenApplication.updateRuntimeVar("attribution_wait_time", attributionWaitTime.toLong())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("attribution_wait_time", 20000)
            }
        } else {
            KrakenApplication.updateRuntimeVar("attribution_wait_time", 20000)
        }

        // Only the rC pattern is read in this layout; the my11C pattern preference is never
        // touched here.
        if (rcVibrationPattern != null) {
            PreferenceManager.getInstance().setRcVibPattern(rcVibrationPattern.toString())
        }

        // Whitespace-only text falls back to the default here too, because the check is
        // isNotBlank.
        if (whatsappChatbotUrl.isNotBlank()) {
            KrakenApplication.updateRuntimeVar("whatsapp_chatbot_url", whatsappChatbotUrl)
        } else {
            KrakenApplication.updateRuntimeVar("whatsapp_chatbot_url", "https://wa.me/910000000000")
        }
        if (chatWithUsUrl.isNotBlank()) {
            KrakenApplication.updateRuntimeVar("chat_with_us_url", chatWithUsUrl)
        } else {
            KrakenApplication.updateRuntimeVar("chat_with_us_url", "chat-with-us.html")
        }

        if (rgpUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("rgp_url", rgpUrl)
        } else {
            KrakenApplication.updateRuntimeVar("rgp_url", "player/rgpoverlay.html")
        }

        if (minWithdrawAmtUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("minWithdrawAmtUrl", minWithdrawAmtUrl)
        } else {
            KrakenApplication.updateRuntimeVar("minWithdrawAmtUrl", "api/fl/withdraw/v1/getMinWithdrawalAmount")
        }

        if (edsNgtWaitThresholdPostAuth.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("edsNgtWaitThresholdPostAuth", edsNgtWaitThresholdPostAuth)
        } else {
            KrakenApplication.updateRuntimeVar("edsNgtWaitThresholdPostAuth", "500")
        }

        if (panUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("panUrl", panUrl)
        } else {
            KrakenApplication.updateRuntimeVar("panUrl", "rcspa/pan?isBgTransparent=true&initiationPoint=")
        }
        if (enableTrueCaller.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("enableTrueCaller", enableTrueCaller.toBoolean())
        } else {
            KrakenApplication.updateRuntimeVar("enableTrueCaller", false)
        }
        // No default 3 is written in this method, so "2.5" or blank text leaves reminderCount at
        // whatever an earlier parse stored.
        if (reminderCount.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("reminderCount", reminderCount.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Likewise, reminderInterval has no preset default in this layout.
        if (reminderInterval.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("reminderInterval", reminderInterval.toFloat())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Malformed JSON is reported and leaves upgradeBeforeLoginABConfig unchanged.
        if (upgradeBeforeLoginAb.isNotBlank()) {
            try {
                val upgradeBeforeLoginABConfig = Gson().fromJson<UpgradeBeforeLoginABModel>(
                        upgradeBeforeLoginAb,
                        object : TypeToken<UpgradeBeforeLoginABModel>() {}.type
                ) as UpgradeBeforeLoginABModel
                KrakenApplication.updateRuntimeVar("upgradeBeforeLoginABConfig", upgradeBeforeLoginABConfig)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
            }
        }

        // -1 still means "not configured" and is not stored.
        if(dynamicWorkerBatchSize != -1) {
            KrakenApplication.updateRuntimeVar("dynamicWorkerBatchSize", dynamicWorkerBatchSize)
        }

        // Without the preset default, a blank attributionEnabled leaves IS_ATTRIBUTION_ENABLED
        // unset on a first parse; non-numeric text stores 1.
        if (attributionEnabled.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", attributionEnabled.toInt())
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", 1)
            }
        }
        if (attributionUrl.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", attributionUrl)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", "https://attribution.example/hook/")
            }
        }

        if (attributionPrefix.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_FILE_PREFIX", attributionPrefix)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_FILE_PREFIX", "GameApp_")
            }
        }

        if (attributionSuffix.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_SUFFIX", attributionSuffix)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_SUFFIX", "_v.apk")
            }
        }

        if (attributionDirectoryPrefix.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", attributionDirectoryPrefix)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", "rc-")
            }
        }

        if (attributionDirectorySuffix.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_SUFFIX", attributionDirectorySuffix)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", "")
            }
        }

        if (attributionFileFingerprintIgnoreString.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING", attributionFileFingerprintIgnoreString)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING", "")
            }
        }

        if (attributionDirectoryFingerprintIgnoreString.isNotBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING", attributionDirectoryFingerprintIgnoreString)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING", "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13")
            }
        }

        // This toInt also has no try block. Non-numeric text throws out of parseNativeConfigNew
        // and stops every later step. The cache path catches the exception, while saveNativeConfig
        // passes it on.
        if(heartBeatTimer.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("heart_beat_timer",heartBeatTimer.toInt())
        } else {
            KrakenApplication.updateRuntimeVar("heart_beat_timer",2000)
        }

        if (kycUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("kycUrl", kycUrl)
        } else {
            KrakenApplication.updateRuntimeVar("kycUrl", "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=")
        }

        if (cricketWidgetUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("cricketWidgetUrl",cricketWidgetUrl)
        }

        // Same unguarded Int conversion, with 2000 as the default for empty text.
        if(maxPongInterval.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("max_pong_interval",maxPongInterval.toInt())
        } else {
            KrakenApplication.updateRuntimeVar("max_pong_interval",2000)
        }

        if (overlayFrameWorkBAFTitle.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("overlayFrameWorkBAFTitle", overlayFrameWorkBAFTitle)
        }

        if (threadMode.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("threadMode", threadMode)
        } else {
            KrakenApplication.updateRuntimeVar("threadMode", "main")
        }

        if(isMecToRcBackSupported.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("isMecToRcBackSupported", isMecToRcBackSupported.toBoolean())
            }catch (e: Exception){
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }else{
            KrakenApplication.updateRuntimeVar("isMecToRcBackSupported", true)
        }
        if (forceSingleThreadedRendering.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("force_single_threaded_rendering", forceSingleThreadedRendering.toBoolean())
        }else{
            KrakenApplication.updateRuntimeVar("force_single_threaded_rendering", false)
        }

        if (tutorialBaseUrlV2.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("tutorialBaseUrl", tutorialBaseUrlV2)
        } else {
            KrakenApplication.updateRuntimeVar("tutorialBaseUrl", "/overlays/product/suzi-tutorial/index.html")
        }

        if (overlayFrameWorkHeader.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("overlayFrameWorkHeader", overlayFrameWorkHeader)
        }

        if (overlayFrameWorkFooter.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("overlayFrameWorkFooter", overlayFrameWorkFooter)
        }

        // The JSONObject constructor is again outside the try. Inside it, missing ints become 0,
        // and a missing paths array stops the remaining writes.
        if (addcashRevampAb.isNotEmpty()) {
            val addCashConfig = JSONObject(addcashRevampAb)
            try{
                KrakenApplication.updateRuntimeVar("min_user_id",addCashConfig.optInt("min_user_id"))
                KrakenApplication.updateRuntimeVar("max_user_id",addCashConfig.optInt("max_user_id"))
                KrakenApplication.updateRuntimeVar("winning_path_old_users",addCashConfig.optInt("winning_path_old_users"))
                KrakenApplication.updateRuntimeVar("winning_path_new_users",addCashConfig.optInt("winning_path_new_users"))
                KrakenApplication.updateRuntimeVar("mod_value_old_user",addCashConfig.optInt("mod_value_old_user"))
                KrakenApplication.updateRuntimeVar("mod_value_new_user",addCashConfig.optInt("mod_value_new_user"))
                val type = object : TypeToken<List<Any>>(){}.type
                val addcashPathsForOldUser = addCashConfig.getJSONArray("paths_for_old_users")
                KrakenApplication.updateRuntimeVar("paths_for_old_users",Gson().fromJson<Any>(addcashPathsForOldUser.toString(),type))
                val addcashPathsForNewUser = addCashConfig.getJSONArray("paths_for_new_users")
                KrakenApplication.updateRuntimeVar("paths_for_new_users",Gson().fromJson<Any>(addcashPathsForNewUser.toString(),type))
            }catch (e:Exception){
                CrashlyticsUtility.logException(e)
                Logger.e("ZKUtil", "setZKData :: Exception while setting up the Add Cash Config Data... :: ${e.printStackTrace()}")
            }

        }
        if (!TextUtils.isEmpty(gameDemoPage)) {
            try{
                KrakenApplication.updateRuntimeVar("gameDemoPage",gameDemoPage)
            }catch (e:Exception){
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }else{
            KrakenApplication.updateRuntimeVar("gameDemoPage","interactive_demo/index.html?")
        }
        if(upgradeCrashInstructionUrl.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("upgradeCrashInstructionUrl",upgradeCrashInstructionUrl)
        }else{
            KrakenApplication.updateRuntimeVar("upgradeCrashInstructionUrl","")
        }

        if(addcashZkData.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("addcashZkData",addcashZkData)
        }
        if(bafUrl.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("bafUrl",bafUrl)
        } else {
            KrakenApplication.updateRuntimeVar("bafUrl","/player/bring-friends/baf.html#friends")
        }
        if(postLoginOverlayPage.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("postLoginOverlayPage",postLoginOverlayPage)
        }
        else {
            KrakenApplication.updateRuntimeVar("postLoginOverlayPage","cocosClient/appoverlay.html")
        }
        if(redesignPostLoginOverlayPage.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("redesignPostLoginOverlayPage",redesignPostLoginOverlayPage)
        }
        else {
            KrakenApplication.updateRuntimeVar("redesignPostLoginOverlayPage","cocosClient/appRummyOverlay.html")
        }
        if (overlayDefaultHeight.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("overlayDefaultHeight", overlayDefaultHeight.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("overlayDefaultHeight",85)
        }
        if (overlayDefaultWidth.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("overlayDefaultWidth", overlayDefaultWidth.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("overlayDefaultWidth", 85)
        }

        // Parsed into generic maps and lists without a try block, so invalid JSON stops the
        // method.
        if (!TextUtils.isEmpty(withdrawEtaABConfig)) {
            val withdrawEtaABConfigObj = Gson().fromJson<Any>(withdrawEtaABConfig, object : TypeToken<Any>() {}.type)
            KrakenApplication.updateRuntimeVar("withdrawEtaABConfig", withdrawEtaABConfigObj)
        }

        // Not gated on practicePlayerResultZoneAB, unlike the flat layout; any non-empty text is
        // parsed as SinglePathUserAB.
        if (newProfileClickAB.isNotEmpty()) {
            val newProfileClickABObj = Gson().fromJson<Any>(newProfileClickAB, object : TypeToken<SinglePathUserAB>() {}.type)
            KrakenApplication.updateRuntimeVar("newProfileClickAB", newProfileClickABObj)
        }


        if (lobbysocketMsgConstant.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("lobbysocketMsgConstant", lobbysocketMsgConstant)
        } else {
            KrakenApplication.updateRuntimeVar("lobbysocketMsgConstant", "{INIT: 0,READY: 1, GAME_DATA: 2,DIFF: 4,MTT_JW_REQ: 22,MTT_JW_RES: 23,MTT_START: 28,MJG_REQ: 31,MJG_RES: 32,HEARTBEAT_REQ:33,HEARTBEAT_RES:34, MTT_TOURN_DETAIL_REQ: 37,MTT_TOURN_DETAIL_RES: 38,MTT_TOURN_ROUND_DETAILS_REQ: 14,MTT_TOURN_ROUND_DETAILS_RES: 15, LEADERBOARD_DATA: 80, LEADERBOARD_DATA_DIFF: 82, MY_JOINED_LEADERBOARD: 84, LEADERBOARD_OPTIN_REQ: 85, LEADERBOARD_OPTIN_RES: 86, LEADERBOARD_OPTOUT_REQ: 87, LEADERBOARD_OPTOUT_RES: 88, LEADERBOARD_FIRST_100_RANKS_REQ: 89, LEADERBOARD_FIRST_100_RANKS_RES: 90, LEADERBOARD_MY_RANKS_RES: 9}")
        }
        if (lobbyHeartBeatTimer.isNotEmpty()) {
            try{
                KrakenApplication.updateRuntimeVar("lobbyHeartBeatTimer",lobbyHeartBeatTimer.toInt())
            }catch (e:Exception){
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("lobbyHeartBeatTimer",10)
            }
        }else{
            KrakenApplication.updateRuntimeVar("lobbyHeartBeatTimer",10)
        }
        // Same clamping: negatives become 0, and empty or non-numeric text stores 500.
        if (lobbyConnectionRequestTimeoutMs.isNotEmpty()) {
            try{
                KrakenApplication.updateRuntimeVar("lobbyConnectionRequestTimeout_ms",if(lobbyConnectionRequestTimeoutMs.toInt() >= 0) lobbyConnectionRequestTimeoutMs.toInt() else 0)
            }catch (e:Exception){
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("lobbyConnectionRequestTimeout_ms", 500)
            }
        }else{
            KrakenApplication.updateRuntimeVar("lobbyConnectionRequestTimeout_ms", 500)
        }

        if(curatedJourneyPage.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("curatedJourneyPage", curatedJourneyPage)
        } else {
            KrakenApplication.updateRuntimeVar("curatedJourneyPage", "/player/curatedJourney.html")
        }

        // Passed to UrlUtility only when non-empty.
        if (kycDeeplinkUrls.isNotEmpty()) {
            UrlUtility.setKycUrl(kycDeeplinkUrls)
        }

        // Uses isNotBlank, so whitespace-only text is not passed on.
        if (pointsTournamentTutorialUrl.isNotBlank()) {
            UrlUtility.setPointsTournamentTutorialUrl(pointsTournamentTutorialUrl)
        }

        // Parsed whenever non-empty; Gson has no try block here, so malformed JSON stops the
        // method.
        if (profileGreenDotAB.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("profileGreenDotAB", Gson().fromJson(profileGreenDotAB, SinglePathUserAB::class.java))
        }


        // NaN becomes 100.0; any other Double is stored.
        if (minWithdrawalAmount.isNaN()) {
            KrakenApplication.updateRuntimeVar("minWithdrawalAmount", 100.0)
        } else {
            KrakenApplication.updateRuntimeVar("minWithdrawalAmount", minWithdrawalAmount)
        }


        // Both tutorial path keys receive the same value, "IGD" by default.
        if(tutorialDefaultPath.isNotEmpty()) {
            KrakenApplication.runtimeVars["tutorialDefaultPath"] = tutorialDefaultPath
            KrakenApplication.runtimeVars["USER_TUTORIAL_PATH"] = tutorialDefaultPath
        } else {
            KrakenApplication.runtimeVars["tutorialDefaultPath"] = "IGD"
            KrakenApplication.runtimeVars["USER_TUTORIAL_PATH"] = "IGD"
        }

        if(shouldDoGeoLocationCheck.isNotEmpty()) {
            KrakenApplication.runtimeVars["shouldDoGeoLocationCheck"] = shouldDoGeoLocationCheck.toBoolean()
        } else {
            KrakenApplication.runtimeVars["shouldDoGeoLocationCheck"] = true
        }

        if(acrGtMicroAppUrl.isNotEmpty()){
            KrakenApplication.runtimeVars["acrGtMicroAppUrl"] = acrGtMicroAppUrl
        } else {
            KrakenApplication.runtimeVars["acrGtMicroAppUrl"] = "/rcspa/addcashgt"
        }

        if(acrMicroAppUrl.isNotEmpty()){
            KrakenApplication.runtimeVars["acrMicroAppUrl"] = acrMicroAppUrl
        } else {
            KrakenApplication.runtimeVars["acrMicroAppUrl"] = "/rcspa/addcash"
        }
        

        // No default when empty; a failing conversion is only printed.
        if(enableLogDump.isNotEmpty()){
            try {
                KrakenApplication.runtimeVars["enableLogDump"] = enableLogDump.toBoolean()
            } catch (e:java.lang.Exception) {
                e.printStackTrace()
            }
        }
  
        // 10 is stored only when parsing fails; empty text writes nothing.
        if(loggerFileSizeLimitInKB.isNotEmpty()){
            try {
                KrakenApplication.runtimeVars["loggerFileSizeLimitInKB"] = loggerFileSizeLimitInKB.toInt()
            } catch (e:java.lang.Exception) {
                KrakenApplication.runtimeVars["loggerFileSizeLimitInKB"] = 10
                e.printStackTrace()
            }
        }
        if (rapLogPostUrl.isNotEmpty()) {
            Logger.d("ZKUtil", "rapLogPostUrl:: $rapLogPostUrl")
            KrakenApplication.runtimeVars["rapLogPostUrl"] = rapLogPostUrl
        } else {
            Logger.d("ZKUtil", "rapLogPostUrl is Empty:: $rapLogPostUrl")
            KrakenApplication.updateRuntimeVar("rapLogPostUrl", "player/uploadGameLog")
        }
        // Neither screenshot setting has a default; non-numeric text is reported and ignored.
        if(rapScreenshotEnabled.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars["rapScreenshotEnabled"] = rapScreenshotEnabled.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }

        if(rapScreenshotQuality.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars["rapScreenshotQuality"] = rapScreenshotQuality.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }

        // The RC shared-login flag is handled last in this layout and only when non-blank.
        if (enableSharedLoginForRC.isNotBlank()){
            try{
                PreferenceManager.getInstance().setSharedLoginEnableForRC(enableSharedLoginForRC.toBoolean())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        // Same defaults as parseNativeConfig: loader false, off-screen true,
        // destroySuziBeforeLobby true, manageWebviewInDifferentThread true.
        if(showLoaderPLOPortrait.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("showLoaderPLOPortrait",showLoaderPLOPortrait.toBoolean())
                Logger.e(TAG, "setZKData :: value of showPLOLoader :: $showLoaderPLOPortrait")
            }catch (e:Exception){
                e.printStackTrace()
                Logger.e(TAG, "setZKData :: showPLOLoader to false on exception")
                KrakenApplication.updateRuntimeVar("showLoaderPLOPortrait",false)
            }
        }else{
            Logger.e(TAG, "setZKData :: showPLOLoader to default false")
            KrakenApplication.updateRuntimeVar("showLoaderPLOPortrait",false)
        }
        if (offScreenPLOPortrait.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("offScreenPLOPortrait",offScreenPLOPortrait.toBoolean())
                Logger.e(TAG, "setZKData :: value of offScreenPLOLoad :: $offScreenPLOPortrait")
            }catch (e:Exception){
                e.printStackTrace()
                Logger.e(TAG, "setZKData :: offScreenPLOLoad to true on exception")
                KrakenApplication.updateRuntimeVar("offScreenPLOPortrait",true)
            }
        }else{
            Logger.e(TAG, "setZKData :: offScreenPLOLoad to default true")
            KrakenApplication.updateRuntimeVar("offScreenPLOPortrait",true)
        }
        if(destroySuziBeforeLobby.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("destroySuziBeforeLobby",destroySuziBeforeLobby.toBoolean())
            }catch (e:Exception){
                KrakenApplication.updateRuntimeVar("destroySuziBeforeLobby",true)
            }
        }else{
            KrakenApplication.updateRuntimeVar("destroySuziBeforeLobby",true)
        }

        if (manageWebviewInDifferentThread.isNotEmpty()){
            try {
                KrakenApplication.updateRuntimeVar("manageWebviewInDifferentThread", manageWebviewInDifferentThread.toBoolean())
            } catch (e: Exception) {
                KrakenApplication.updateRuntimeVar("manageWebviewInDifferentThread", true)
            }
        } else {
            KrakenApplication.updateRuntimeVar("manageWebviewInDifferentThread",true)
        }

        // Every parse that reaches the end resets campaign_info, the profile analytics metadata
        // and userSessionVars to fresh values, and rewrites the userAgent string.
        KrakenApplication.updateRuntimeVar("campaign_info", "")
        KrakenApplication.updateRuntimeVar(
                "profilePLOAnalyticsMetadata",
                ProfilePLOAnalyticsMetadata()
        )
        KrakenApplication.updateRuntimeVar("userAgent", "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36")
        KrakenApplication.updateRuntimeVar("userSessionVars", hashMapOf<String, Any>())
    }

    /**
     * With isNewZKStructure, only the nativeConfig member is kept and parsed. If that member is
     * missing or not an object, nativeZkConfigJson and the runtime state stay as they were, and
     * with updateCache the earlier JSON is written to the cache again. Otherwise the whole zkJson
     * becomes the config. Parse exceptions reach the caller and skip the cache write, so a config
     * that fails midway is partly applied but never cached.
     */
    @Throws(JSONException::class)
    fun saveNativeConfig(zkJson: JSONObject, isNewZKStructure:Boolean = false, updateCache:Boolean = true) {
        Logger.d(TAG, "saveNativeConfig:: isNewZKStructure = $isNewZKStructure updateCache = $updateCache")
        if(isNewZKStructure) {
            val nativeConfig = zkJson.optJSONObject("nativeConfig")
            if(nativeConfig != null){
                nativeZkConfigJson = nativeConfig
                parseNativeConfigNew()
            }
        } else {
            nativeZkConfigJson = zkJson
            parseNativeConfig()
        }

        // The cached text is nativeZkConfigJson itself, which for the nested layout is the inner
        // nativeConfig object. saveNativeConfigFromCache parses that text as the root, so it needs
        // the same isNewZKStructure flag that was used when the cache was written.
        if(updateCache) {
            Logger.d(TAG, "saveNativeConfig updateCache")
            ZKUtil.saveNativeZKToSP(nativeZkConfigJson.toString())
        }
    }

    /**
     * Restores a config from cached text without writing the cache back. Every exception is caught
     * and reported. Text that is not a JSON object fails in the JSONObject constructor before the
     * field is assigned, so the previous config stays. A failure during parsing keeps the steps
     * already applied.
     */
    fun saveNativeConfigFromCache(zkData:String, isNewZKStructure: Boolean) {
        Logger.d(TAG, "saveNativeConfigFromCache")
        try {
            // The field is assigned before parsing, so after a parse failure it holds the cached
            // JSON even though only part of it was applied.
            nativeZkConfigJson = JSONObject(zkData)
            Logger.d(TAG, "saveNativeConfigFromCache isNewZKStructure = $isNewZKStructure")
            if(isNewZKStructure) {
                parseNativeConfigNew()
            } else {
                parseNativeConfig()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }

    }

}
