/*
 * SplashRepository is the single point the splash flow uses to reach storage, network requests,
 * native module callbacks and onboarding configuration. Preference reads and writes go through
 * splashDataSource, almost always against the "sprefLoggedInOnce" file, while runtime values,
 * analytics, metadata building and most configuration go through onboardingConfigHelper. Request
 * methods only pick the HTTP method, content type, URL and body, and hand back the Flow or
 * SharedFlow the data source produces. The native module requests follow the same pattern. Each of
 * those request flows has a matching reset method at the end of the class, meant to be called
 * before issuing the same request again.
 */
package com.bralanor.onboarding.splash.data

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.response.ApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

/**
 * The helper parameter defaults to the OnboardingConfigHelper object itself; passing another
 * instance redirects every call this class forwards to the helper, but preference and request
 * calls still go to splashDataSource.
 */
class SplashRepository(
    private val splashDataSource: SplashDataSource,
    private val onboardingConfigHelper: OnboardingConfigHelper = OnboardingConfigHelper
) {

    companion object {
        /**
         * Used as the Logger tag in saveUpgradeData and getABConfigs; the two re-login calls log
         * under "LoginRepo" instead.
         */
        const val TAG = "SplashRepository"
    }

    /**
     * Set by the splash view model from the GPS settings response.
     */
    var isGpsRequestSuccessfull: Boolean = false

    /**
     * The ZK config retry limit from the runtime vars, or null when none is set.
     */
    fun getZkRetryAttempts(): String? =
        onboardingConfigHelper.getStringRTData("zkRetryAttempts", "").takeIf { it.isNotEmpty() }

    /**
     * Keeps the whitelisted profiles sent over EDS beside the cached AB config.
     */
    fun setABExpUserNamePrefix(configABValue: ConfigABValue, profiles: String): ConfigABValue {
        // The profiles string goes to runtime data under "whitelistProfiles" via the data source,
        // not into the config object.
        saveRuntimeData("whitelistProfiles", profiles)
        // The same instance comes back unmodified, so callers can pass the result straight on as
        // the AB config.
        return configABValue
    }

    fun sendFTIAnalytics() {
        // Category, action and label are fixed strings, so every call reports an identical
        // first-install launch event with no extra data.
        onboardingConfigHelper.trackEvents("app_launch", "splash/firstTimeInstall", "landingScreen/splash", null)
    }

    fun getMrcUrl(): String {
        return onboardingConfigHelper.getMrcUrl()
    }

    private fun getAutoReLoginApiUrl(): String {
        // Plain concatenation with no separator, so the MRC URL must already end with a slash: a
        // base of "X/" yields "X/api/fl/auth/v2/autoLogin". The URL is rebuilt on every call, so a
        // changed MRC URL applies to the next request.
        return getMrcUrl() + "api/fl/auth/v2/autoLogin"
    }

    fun autoReLoginStatus(payload: String): Flow<ApiResponse<String>> {
        Log.e("LoginRepo", "autoReLoginStatus :: Making Post API Call")

        // The payload is sent unchanged as the JSON body of a POST.
        return splashDataSource.autoReLoginStatus(getAutoReLoginApiUrl(), "application/json", data = payload)
    }

    private fun getReLoginApiUrl(): String {
        // Built the same way as the auto-login URL: a base of "X/" yields
        // "X/j_spring_security_check".
        return getMrcUrl() + "j_spring_security_check"
    }

    fun getReLoginStatus(payload: String): Flow<ApiResponse<String>> {
        Log.e("LoginRepo", "loginStep1PostApiCall :: Making Post API Call")

        // The payload goes positionally as the third argument, with a JSON content type.
        return splashDataSource.reLoginPostApiCall(getReLoginApiUrl(), "application/json", payload)
    }

    fun getGeoLocationData(): String = onboardingConfigHelper.getGeoLocationData()

    fun getLatitude(): String = onboardingConfigHelper.getLatitude()

    fun getLongitude(): String = onboardingConfigHelper.getLongitude()

    /**
     * An absent key yields the "" default; the nullable return type comes from the data source's
     * signature.
     */
    fun getUserName(): String? = splashDataSource.getStringDataFromSP(
        "sprefLoggedInOnce",
        "username",
        ""
    )

    /**
     * Read from the same preference file and with the same "" default as the username.
     */
    fun getPassword(): String? = splashDataSource.getStringDataFromSP(
        "sprefLoggedInOnce",
        "password",
        ""
    )

    fun getRememberMe(): Boolean = onboardingConfigHelper.getRememberMe()

    fun getDeviceId(): String = onboardingConfigHelper.getDeviceId()

    /**
     * Uses the same file and default as the other stored credentials.
     */
    fun getLoginChallenge(): String? = splashDataSource.getStringDataFromSP(
        "sprefLoggedInOnce",
        "loginChallenge",
        ""
    )

    fun getUserId() = onboardingConfigHelper.getUserId()

    fun getCheckLoginUrl(): String = onboardingConfigHelper.getCheckLoginUrl()

    fun getCheckLoginSPData(): String? = onboardingConfigHelper.getCheckLoginSPData()

    fun getABConfigValue(): ConfigABValue? = onboardingConfigHelper.getABConfigValue()

    fun getUpgradeDataUrl(): String = onboardingConfigHelper.getUpgradeDataUrl()

    fun getZKSyncUrl(): String = onboardingConfigHelper.getZKConfigUrl()

    fun getLastLoggedInUserId(): Long? = onboardingConfigHelper.getLastLoggedInUserId()

    fun setLastLoggedInUserId(userId: Long) = onboardingConfigHelper.setLastLoggedInUserId(userId)

    /**
     * Reads the key that saveUpgradeData writes, so it returns the last saved upgrade response, or
     * "" before any save.
     */
    fun getCachedUpgradeConfigResponse(): String? =
        splashDataSource.getStringDataFromSP("sprefLoggedInOnce", "upgrade_config_response_key", "")

    /**
     * Reads the key that setLoggedInOnce writes; it is "" until the first write.
     */
    fun getLoggedInOnce(): String? =
        splashDataSource.getStringDataFromSP("sprefLoggedInOnce", "spref_key_LoggedInOnce", "")

    fun getShouldBlockForUpgradeValue(): Boolean? =
        onboardingConfigHelper.shouldBlockForUpgradeOnSplash()

    fun getBuildFlavor(): String? = onboardingConfigHelper.getBuildFlavor()

    fun setActiveFlavorToRC() = onboardingConfigHelper.setActiveFlavorToRC()

    fun getAppVersion(): String = onboardingConfigHelper.getAppVersion()

    fun setRCChannelId(channelId: String) {
        // The key comes from the helper, and the value is stored as runtime data rather than in a
        // preference file.
        saveRuntimeData(key = onboardingConfigHelper.getChannelIdKey(), value = channelId)
    }

    /**
     * -1 is the result when no channel was stored; no method in this class writes
     * "loggedInChannel".
     */
    fun getLoginChannel() =
        splashDataSource.getIntDataFromSP("sprefLoggedInOnce", "loggedInChannel", -1)

    /**
     * -1 is the result until setLoginMedium stores a value under the same key.
     */
    fun getLoginMedium() =
        splashDataSource.getIntDataFromSP("sprefLoggedInOnce", "loggedInMedium", -1)

    fun getEdsNtgThreshold(): Long = onboardingConfigHelper.getEdsNtgThreshold()

    /**
     * Accepts any value type; setABExpUserNamePrefix, setRCChannelId and setSplashLaunchKey all
     * write through here.
     */
    fun saveRuntimeData(key: String, value: Any) = splashDataSource.setRuntimeData(key, value)

    fun saveStringDataInSP(spName: String, key: String, value: String) =
        splashDataSource.setStringDataInSP(spName, key, value)

    fun getCheckLoginData(url: String, reqBody: String): SharedFlow<ApiResponse<String>> =
        splashDataSource.sendCheckLoginRequest("POST", "application/json", url, reqBody, null, "checkLogin")

    fun getUpgradeData(url: String): Flow<ApiResponse<String>> =
        splashDataSource.sendFetchUpgradeDataRequest("GET", "application/json", url, null, null, "getUpgradeData")

    fun syncZKConfigData(url: String): Flow<ApiResponse<String>> =
            splashDataSource.sendSyncConfigDataRequest("GET", "application/json", url, null, null, "getZKConfig")

    fun mobMandatoryAddExtraMetadata(
        regRevampMetaDataStr: String?,
        source: MobMandatoryRegMetadata.Source?
    ): String = MobMandatoryRegMetadata.getMetadataExtra(regRevampMetaDataStr, source)

    fun getMobRegMetadataExtra(
        regRevampMetaData: String,
        source: MobMandatoryRegMetadata.Source?
    ): String = onboardingConfigHelper.getMobRegMetadataExtra(regRevampMetaData, source)

    fun saveUpgradeData(data: String) {
        Logger.d(TAG, "saveUpgradeData")
        // Overwrites any earlier cached upgrade response in full.
        splashDataSource.setStringDataInSP("sprefLoggedInOnce", "upgrade_config_response_key", data)
    }

    fun setUserAgent() = onboardingConfigHelper.setUserAgent()

    fun setEnvironment() = onboardingConfigHelper.setEnvironment()

    fun fireAppUpgradeEvent() = onboardingConfigHelper.fireAppUpgradeEvent()

    fun getABConfigs() : Flow<String> {
        Logger.d(TAG, "getABConfigs")
        // Both the URL and the request body come from the helper when the call is made; the flow
        // carries plain strings, without the ApiResponse wrapper the other requests use.
        return splashDataSource.sendFetchABConfigRequest(
            "POST",
            "application/json",
            onboardingConfigHelper.getABExperimentConfigUrl(),
            onboardingConfigHelper.getABConfigRequestBody(),
            null,
            "getABConfigs"
        )
    }

    fun sendUtmEvents(pref: String?, installedFlavor: String?, isGameLaunched: Boolean) {
        onboardingConfigHelper.sendUtmEvents(pref, installedFlavor, isGameLaunched)
    }

    fun saveABConfigData(data: String) {
        onboardingConfigHelper.saveABConfigData(data)
    }

    fun getConfigData(): String? = onboardingConfigHelper.getConfigData()

    fun getSplashEventFlow(): SharedFlow<String> = splashDataSource.getSplashEventFlow()

    fun setUserNameForDisplay(userName: String) = splashDataSource.setStringDataInSP(
        "sprefLoggedInOnce",
        "PREF_KEY_USERNAME_FOR_DISPLAY",
        userName
    )

    fun setLoggedInOnce(value: String) = splashDataSource.setStringDataInSP(
        "sprefLoggedInOnce",
        "spref_key_LoggedInOnce",
        value
    )

    fun setSplashLaunchKey() =
        saveRuntimeData(key = onboardingConfigHelper.getSplashLaunchRuntimeDataKey(), value = true)


    fun setCurrentActivity(activity: Activity) = onboardingConfigHelper.setCurrentActivity(activity)

    fun setAppsFlyerUserId(userId: Long) = onboardingConfigHelper.setAppsFlyerUserId(userId)

    fun setAppsFlyerSessionId(ssid: String) = onboardingConfigHelper.setAppsFlyerSessionId(ssid)

    fun getLoadingScreenMetaData(currentTime: Long) = onboardingConfigHelper.getLoadingScreenMetaData(currentTime)

    fun getTutorialLoadMetaData(startTime: Long, pauseCount: String?, remainingTime: String?):String? {
        // Start time, pause count and remaining time are passed through unchanged, and the
        // helper's result may be null.
        return onboardingConfigHelper.getTutorialLoadMetaData(startTime, pauseCount, remainingTime)
    }

    fun getTutorialUrl(isReshown: String?, referrer: String?, warm: String?) =
            onboardingConfigHelper.getTutorialUrl(isReshown,referrer,warm)

    fun trackTutorialFailedEvent() {
        onboardingConfigHelper.trackTutorialFailedEvent()
    }

    fun getAPICallMetaData(startTime: Long, source: String): String {
        // Forwards to the helper's geAPICallMetaData.
        return onboardingConfigHelper.geAPICallMetaData(startTime, source)
    }

    fun trackTutorialShownAnalytics(end: String) {
        onboardingConfigHelper.trackTutorialShownEvent(end = end)
    }

    fun sendAnalytics(eventData: String) {
        onboardingConfigHelper.sendAnalytics(eventData)
    }

    fun launchUnity(bundle: Bundle) {
        onboardingConfigHelper.launchUnity(bundle)
    }

    fun setLoginStatus(isLoggedIn: Boolean) = onboardingConfigHelper.setLoginStatus(loggedIn = isLoggedIn)

    fun setFallbackAbConfig(isFallbackConfig: Boolean) {
        // Writes a boolean into the same preference file as the login data.
        splashDataSource.setSPBoolean("sprefLoggedInOnce", "fallback_ab_config", isFallbackConfig)
    }

    fun setLoginMedium(loginMedium: Int)  {
        // Writes the key that getLoginMedium reads.
        splashDataSource.setSPInt("sprefLoggedInOnce", "loggedInMedium", loginMedium)
    }

    fun setAutoAssignUsername(userName: String) {
        splashDataSource.setStringDataInSP("sprefLoggedInOnce", "autoAssignUsername", userName)
    }

    fun setUserId(uid: Long) {
        onboardingConfigHelper.setUserId(uid)
    }

    fun setCheckLoginData(data: String) {
        onboardingConfigHelper.setCheckLoginData(data)
    }

    fun setPassword(password: String) {
        onboardingConfigHelper.setPassword(password)
    }

    fun setUsername(userName: String) {
        onboardingConfigHelper.setUsername(userName)
    }

    fun sendAppsFlyerEvent(appsflyerLoginEvent: String, eventValue: HashMap<String, Any>) {
        onboardingConfigHelper.sendAppsFlyerEvent(appsflyerLoginEvent, eventValue)
    }

    fun updateZKConfig(data: String) {
        onboardingConfigHelper.updateZKData(data)
    }

    fun getNaeParams(): Bundle? = onboardingConfigHelper.getNaeParams()

    fun fetchAppsflyerData(): JSONObject {
        return onboardingConfigHelper.fetchAppsflyerData()
    }

    fun setLoginId(userName: String) {
        onboardingConfigHelper.setLoginId(userName)
    }

    fun getConnectionStatus(): Boolean = onboardingConfigHelper.getConnectionStatus()

    fun initializeEdsConnection() {
        onboardingConfigHelper.initializeEdsConnection()
    }

    fun getInAppUpdateFlow(): SharedFlow<ApiResponse<Boolean>> = splashDataSource.getInAppUpdateFlow()

    fun setMandatoryKycStatus(mandatoryKycStatus: Boolean) {
        onboardingConfigHelper.setMandatoryKycStatus(mandatoryKycStatus)
    }

    fun sendNetworkConfigUpdateEvent() = splashDataSource.sendNetworkConfigUpdateEvent()

    fun getLocationPermissionStatus(payload: String, permissionName: String): SharedFlow<ApiResponse<String>> =
           splashDataSource.sendLocationPermissionEvent("checkPermission", "onboarding_native_callback", null, "onboarding_module_response",
               "onboarding_native_callback", "METADATA_CHECK_LOCATION_PERMISSION", payload)

    fun getNotificationPermissionStatus(payload: String, permissionName: String): SharedFlow<ApiResponse<String>> =
        splashDataSource.sendNotificationPermissionEvent("checkPermission", "onboarding_native_callback", null, "onboarding_module_response",
            "onboarding_native_callback", "METADATA_CHECK_NOTIFICATION_PERMISSION", payload)

    fun getContactsPermissionStatus(payload: String, permissionName: String): SharedFlow<ApiResponse<String>> =
            splashDataSource.sendContactPermissionEvent("checkPermission", "onboarding_native_callback", null, "onboarding_module_response",
            "onboarding_native_callback", "METADATA_CHECK_CONTACT_PERMISSION", payload)

    fun checkGpsStatus(): SharedFlow<ApiResponse<String>> = splashDataSource.getGpsStatusFlow("isgpsenabled", "location", null,
        "onboarding_module_response", "onboarding_native_callback", "METADATA_GPS_STATUS")

    /**
     * Stops the job in the data source that collects native module responses; its effect on flows
     * already handed out is decided there.
     */
    fun cancelModuleResponseFlowJob() =  splashDataSource.cancelModuleResponseFlowJob()

    fun getRegRevampMetaData(geoLocation: String?, source: String?, latitude: String?, longitude: String?, verifyId: String?, index: Int, personalize: Int): String {
        return onboardingConfigHelper.getRegRevampMetaData(geoLocation, source, latitude, longitude, verifyId, index, personalize)
    }

    fun getAnalyticsMetadata(userName: String, failureReason: String, status: String? = null): String? {
        return onboardingConfigHelper.getAnalyticsMetadata(userName, failureReason, status)
    }

    fun resetLoginSharedPrefs() = onboardingConfigHelper.resetLoginSharedPrefs()

    fun getRequestGpsResponse(payload: String): SharedFlow<String> = splashDataSource.getEnableGpsRequestStatusFlow("gpssettings", "location", null,
        "onboarding_module_response", "onboarding_native_callback", "METADATA_ENABLE_GPS_STATUS", payload)

    fun setSSID(ssid: String) {
        onboardingConfigHelper.setSSID(ssid)
    }

    fun setConfigData(data: String) {
        // Writes "config_data" in the login preference file, while getConfigData reads through the
        // helper instead.
        splashDataSource.setStringDataInSP("sprefLoggedInOnce", "config_data", data)
    }

    fun setAttributionData(dataString: String):SharedFlow<ApiResponse<String>> {
        // Despite the setter name, this sends the attribution data as the "RC_INIT_ATTRIBUTION"
        // native event and returns the response flow tagged "RESPONSE_INIT_ATTRIBUTION".
        return splashDataSource.sendInitAttributionEvent("RC_INIT_ATTRIBUTION", "onboarding_native_callback", null, "onboarding_module_response",
            "onboarding_native_callback", "RESPONSE_INIT_ATTRIBUTION", dataString)
    }

    /**
     * Each reset forwards to the data source's reset for one flow; by name they pair with the
     * requests above, such as check-login with getCheckLoginData and upgrade data with
     * getUpgradeData.
     */
    fun resetConfigDataFlowReplayCache() = splashDataSource.resetConfigDataFlowReplayCache()

    fun resetCheckLoginFlowReplayCache() = splashDataSource.resetCheckLoginFlowReplayCache()

    fun resetInAppUpdateFlowReplayCache() = splashDataSource.resetInAppUpdateFlowReplayCache()

    fun resetGpsStatusResponseFlowReplayCache() = splashDataSource.resetGpsStatusResponseFlowReplayCache()

    /**
     * Pairs with getRequestGpsResponse, and the three permission resets below pair with the three
     * permission checks.
     */
    fun resetEnableGpsRequestResponseFlowReplayCache() = splashDataSource.resetEnableGpsRequestResponseFlowReplayCache()

    fun resetLocationPermissionResponseFlowReplayCache() = splashDataSource.resetLocationPermissionResponseFlowReplayCache()

    fun resetNotificationPermissionResponseFlowReplayCache() = splashDataSource.resetNotificationPermissionResponseFlowReplayCache()

    fun resetContactPermissionResponseFlowReplayCache() = splashDataSource.resetContactPermissionResponseFlowReplayCache()

    fun resetUpgradeDataFlowReplayCache() = splashDataSource.resetUpgradeDataFlowReplayCache()

    /**
     * Pairs with setAttributionData.
     */
    fun resetInitAttributionResFlowReplayCache() = splashDataSource.resetInitAttributionResFlowReplayCache()
}
