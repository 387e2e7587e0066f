/*
 * Gives the onboarding module a single access point to data and actions owned by the core app.
 * Each method here forwards to OnBoardingCommManager.coreAppDataHelper. The object holds no state
 * of its own. The helper is looked up again on every call, so whichever helper that property holds
 * at the moment serves the request. Only a few methods add logic before forwarding: two return
 * fixed literals, some replace null arguments with defaults, one overload supplies a null
 * argument, and launchUnity runs two calls in a fixed order.
 */
package com.bralanor.onboarding.common

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton with no fields. Calls from any thread reach the same helper property, so any
 * ordering or thread rules belong to the helper, not to this object.
 */
object OnboardingConfigHelper {

    /**
     * Returned as a literal rather than read from the helper, so the preferences file name stays
     * fixed even if a different helper is installed. It is paired with the key returned by
     * getOnlinePlayersSPKey.
     */
    fun getOnlinePlayersSPName(): String {
        return "sprefLoggedInOnce"
    }

    /**
     * The key within the preferences file named by getOnlinePlayersSPName; it is also a fixed
     * literal that never passes through the helper.
     */
    fun getOnlinePlayersSPKey(): String {
        return "onlineUsers"
    }

    fun setCheckLoginData(data: String) {
        OnBoardingCommManager.coreAppDataHelper.setCheckLoginData(data)
    }

    fun setUserId(userId: Long) {
        OnBoardingCommManager.coreAppDataHelper.setUserId(userId)
    }

    /**
     * Despite the parameter name, the value goes to the helper's setLoginId. It does not go to
     * setUserName.
     */
    fun setLoginId(userName: String) {
        OnBoardingCommManager.coreAppDataHelper.setLoginId(userName)
    }

    fun setPassword(password: String) {
        OnBoardingCommManager.coreAppDataHelper.setPassword(password)
    }

    /**
     * One of three name setters, alongside setUserNameForDisplay and setUsername. Each calls a
     * different helper method, so choosing the wrong one writes to a different slot.
     */
    fun setUserName(userName: String) {
        OnBoardingCommManager.coreAppDataHelper.setUserName(userName)
    }

    fun setUserNameForDisplay(userName: String) {
        OnBoardingCommManager.coreAppDataHelper.setUserNameForDisplay(userName)
    }

    fun resetLoginSharedPrefs() {
        OnBoardingCommManager.coreAppDataHelper.resetLoginSharedPrefs()
    }

    fun setFirstLogin(firstLogin: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setFirstLogin(firstLogin)
    }

    /**
     * setLoginStatus and setLoggedInStatus forward to two separate helper methods. Calling one
     * does not by itself invoke the other.
     */
    fun setLoginStatus(loggedIn: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setLoginStatus(loggedIn)
    }

    fun setLoggedInStatus(loggedIn: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setLoggedInStatus(loggedIn)
    }

    fun setLoggedInMedium(medium: Int) {
        OnBoardingCommManager.coreAppDataHelper.setLoggedInMedium(medium)
    }

    fun setRememberMe(rememberMe: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setRememberMe(rememberMe)
    }

    fun getRememberMe(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.getRememberMe()
    }

    /**
     * Nullable, unlike getUserId, so callers must handle the case where the helper has no previous
     * user id.
     */
    fun getLastLoggedInUserId(): Long? {
        return OnBoardingCommManager.coreAppDataHelper.getLastLoggedInUserId()
    }

    fun setLastLoggedInUserId(userId: Long) {
        OnBoardingCommManager.coreAppDataHelper.setLastLoggedInUserId(userId)
    }

    fun isOEMStore(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.isOEMStore()
    }

    fun setAppsFlyerUserId(userId: Long) {
        OnBoardingCommManager.coreAppDataHelper.setAppsFlyerUserId(userId)
    }

    fun setAppsFlyerSessionId(ssid: String) {
        OnBoardingCommManager.coreAppDataHelper.setAppsFlyerSessionId(ssid)
    }

    fun setSSID(ssid: String) {
        OnBoardingCommManager.coreAppDataHelper.setSSID(ssid)
    }

    fun shouldBlockForUpgradeOnSplash(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.shouldBlockForUpgradeOnSplash()
    }

    fun installApk(apkPath: String) {
        OnBoardingCommManager.coreAppDataHelper.installApk(apkPath)
    }

    fun shouldUpgradeBeforeLogin(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.shouldUpgradeBeforeLogin()
    }

    /**
     * Reads the referral code the helper got from UTM parameters. setBafRefCodeFromUTMParams
     * writes the same value through the helper.
     */
    fun getInviteCode(): String {
        return OnBoardingCommManager.coreAppDataHelper.getBafRefCodeFromUTMParams()
    }

    fun setBafRefCodeFromUTMParams(bafRef: String) {
        OnBoardingCommManager.coreAppDataHelper.setBafRefCodeFromUTMParams(bafRef)
    }

    /**
     * Hands the raw string to the helper's processABConfig, so the helper decides how the data is
     * parsed and kept.
     */
    fun saveABConfigData(data: String) {
        OnBoardingCommManager.coreAppDataHelper.processABConfig(data)
    }

    fun getABExperimentConfigUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.getABExperimentConfigUrl()
    }

    fun getGeoLocationData(): String {
        return OnBoardingCommManager.coreAppDataHelper.getGeoLocationData()
    }

    fun getUserName(): String {
        return OnBoardingCommManager.coreAppDataHelper.getUserName()
    }

    fun getUserId(): Long {
        return OnBoardingCommManager.coreAppDataHelper.getUserId()
    }

    fun getAutoAssignUserName(): String {
        return OnBoardingCommManager.coreAppDataHelper.getAutoAssignUserName()
    }

    fun setAutoAssignUsername(newAssignedUserName: String) {
        OnBoardingCommManager.coreAppDataHelper.setAutoAssignUsername(newAssignedUserName)
    }

    fun getLatitude(): String {
        return OnBoardingCommManager.coreAppDataHelper.getLatitude()
    }

    fun getLongitude(): String {
        return OnBoardingCommManager.coreAppDataHelper.getLongitude()
    }

    fun getAppVersion(): String {
        return OnBoardingCommManager.coreAppDataHelper.getAppVersion()
    }

    fun getDeviceId(): String {
        return OnBoardingCommManager.coreAppDataHelper.getDeviceId()
    }

    fun getUpgradeDataUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.getUpgradeDataUrl()
    }

    fun setUpgradeReminderData(upgradeData: String) {
        OnBoardingCommManager.coreAppDataHelper.setUpgradeReminderData(upgradeData)
    }

    fun getUpgradeReminderData(): UpgradeReminderData? {
        return OnBoardingCommManager.coreAppDataHelper.getUpgradeReminderData()
    }

    fun getChannelId(): String {
        return OnBoardingCommManager.coreAppDataHelper.getChannelId()
    }

    fun getChannelIdKey(): String {
        return OnBoardingCommManager.coreAppDataHelper.getChannelIdKey()
    }

    fun getCheckLoginUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.getCheckLoginUrl()
    }

    fun getCheckLoginSPData(): String? {
        return OnBoardingCommManager.coreAppDataHelper.getCheckLoginSPData()
    }

    fun getConfigData(): String? {
        return OnBoardingCommManager.coreAppDataHelper.getConfigData()
    }

    @Throws(JSONException::class)
    fun checkUserAndClearSprefUserSessionData(loginId: String?, userId: Double) {
        OnBoardingCommManager.coreAppDataHelper.checkUserAndClearSprefUserSessionData(loginId ?: "", userId)
    }

    fun getZKConfigUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.getZKConfigUrl()
    }

    fun getLoggedInMedium(): Int {
        return OnBoardingCommManager.coreAppDataHelper.getLoggedInMedium()
    }

    fun getTransactionId(): String {
        return OnBoardingCommManager.coreAppDataHelper.getTransactionId()
    }

    /**
     * This overload passes an explicit null as the source and calls the helper's two-argument
     * form. The three-argument form is not used here.
     */
    fun getAnalyticsMetadata(userName: String): String? {
        return OnBoardingCommManager.coreAppDataHelper.getAnalyticsMetadata(userName, null)
    }

    /**
     * Always calls the helper's three-argument form. When extra is omitted it defaults to null, so
     * getAnalyticsMetadata("a", "b") forwards ("a", "b", null).
     */
    fun getAnalyticsMetadata(userName: String, source: String?, extra: String? = null): String? {
        return OnBoardingCommManager.coreAppDataHelper.getAnalyticsMetadata(userName, source, extra)
    }

    /**
     * The medium and both consent flags pass through unchanged; the helper builds the metadata
     * string from them.
     */
    fun getGooglePickerAnalyticsMetaData(loggedInMedium: Int, hasAgreedForTnC: Boolean, eighteenPlusConfirmed: Boolean): String? {
        return OnBoardingCommManager.coreAppDataHelper.getGooglePickerAnalyticsMetaData(loggedInMedium, hasAgreedForTnC, eighteenPlusConfirmed)
    }

    /**
     * startResponseTime and source are forwarded as given. Any elapsed-time calculation happens in
     * the helper.
     */
    fun geAPICallMetaData(startResponseTime: Long, source: String): String {
        return OnBoardingCommManager.coreAppDataHelper.geAPICallMetaData(startResponseTime, source)
    }

    fun getAppContext(): Context {
        return OnBoardingCommManager.coreAppDataHelper.getAppContext()
    }

    fun getBuildFlavor(): String {
        return OnBoardingCommManager.coreAppDataHelper.getBuildFlavor()
    }

    fun isTrueCallerUsable(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.isTrueCallerUsable()
    }

    fun sendAppsFlyerEvent(appsflyerLoginEvent: String, eventValue: HashMap<String, Any>) {
        OnBoardingCommManager.coreAppDataHelper.sendAppsFlyerEvent(appsflyerLoginEvent, eventValue)
    }

    fun getOnlinePlayerCount(): String {
        return OnBoardingCommManager.coreAppDataHelper.getOnlinePlayerCount()
    }

    /**
     * Callers may omit the last two arguments. This wrapper always forwards all six, so the helper
     * gets false and the declared default text when they are left out.
     */
    fun trackEvents(
        eventName: String,
        eventId: String,
        eventUrl: String,
        metadata: String?,
        extraFlag: Boolean = false,
        extraData: String = ""
    ) {
        OnBoardingCommManager.coreAppDataHelper.trackEvents(eventName, eventId, eventUrl, metadata, extraFlag, extraData)
    }

    /**
     * Unlike trackEvents here, this passes only the four leading arguments. The remaining values
     * come from the helper's own signature, not from this object's defaults.
     */
    fun sendAnalyticsForInviteCodeCases(eventName: String, eventId: String, eventUrl: String, metaData: String) {
        OnBoardingCommManager.coreAppDataHelper.trackEvents(eventName, eventId, eventUrl, metaData)
    }

    fun sendAnalytics(eventData: String) {
        OnBoardingCommManager.coreAppDataHelper.sendAnalytics(eventData)
    }

    fun getMinWithdrawUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.getMinWithdrawUrl()
    }

    /**
     * All seven values are forwarded in the same order, including the nullable strings. Swapping
     * any of the string arguments would silently mislabel the metadata, because they share one
     * type.
     */
    fun getRegRevampMetaData(regType: String?,
                             two: String?,
                             reason: String?,
                             agreed: String?,
                             email: String?,
                             loopCount: Int,
                             state: Int): String {

        return OnBoardingCommManager.coreAppDataHelper.getRegRevampMetaData(regType, two, reason, agreed, email, loopCount, state)
    }

    /**
     * A null source is passed straight through; no default is applied here.
     */
    fun getMobRegMetadataExtra(regRevampMetaData: String, source: MobMandatoryRegMetadata.Source?): String {
        return OnBoardingCommManager.coreAppDataHelper.getMobRegMetadataExtra(regRevampMetaData, source)
    }

    fun getRegistrationPageMetadata(initiationPoint: String, inviteCode: String, email: String?): String {
        return OnBoardingCommManager.coreAppDataHelper.getRegistrationPageMetadata(initiationPoint, inviteCode, email)
    }

    fun fetchAppsflyerData(): JSONObject {
        return OnBoardingCommManager.coreAppDataHelper.fetchAppsflyerData()
    }

    fun getConfirmedEighteenPlus(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.getConfirmedEighteenPlus()
    }

    fun getHasUserEighteenConfirmed(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.getHasUserEighteenConfirmed()
    }

    fun setMobileNumber(mobile: String) {
        OnBoardingCommManager.coreAppDataHelper.setMobileNumber(mobile)
    }

    fun getMobileNumber(): String {
        return OnBoardingCommManager.coreAppDataHelper.getMobileNumber()
    }

    /**
     * Reads through the helper's getUserNameForDisplay, which pairs with setUserNameForDisplay. It
     * does not pair with setUserName.
     */
    fun getUserDisplayName(): String {
        return OnBoardingCommManager.coreAppDataHelper.getUserNameForDisplay()
    }

    /**
     * Kept apart from setUserName, which has different capitalisation and calls a different helper
     * method.
     */
    fun setUsername(userName: String) {
        OnBoardingCommManager.coreAppDataHelper.setUsername(userName)
    }

    fun setHasUserConfirmedUserEighteen(isConfirmedUserEighteen: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setHasUserConfirmedUserEighteen(isConfirmedUserEighteen)
    }

    /**
     * The return type is inferred from the helper's method, as with the other expression-bodied
     * members below. A change to the helper's return type therefore changes this API too.
     */
    fun getConnectionStatus() = OnBoardingCommManager.coreAppDataHelper.getConnectionStatus()

    fun trackTutorialFailedEvent() {
        OnBoardingCommManager.coreAppDataHelper.trackTutorialFailedEvent()
    }

    fun setCurrentActivity(activity: Activity) {
        OnBoardingCommManager.coreAppDataHelper.setCurrentActivity(activity)
    }

    fun getBrowserUrlForUpdate() = OnBoardingCommManager.coreAppDataHelper.getBrowserUrlForUpdate()

    /**
     * The URL argument is dropped, so callers get neither a view nor an error from this call.
     */
    fun startTutorialWebview(ur: String) {
        // Intentionally does nothing.
    }

    /**
     * The key is forwarded unchanged; the helper decides what metadata a given key maps to.
     */
    fun getLoadingScreenMetaData(key: Long) = OnBoardingCommManager.coreAppDataHelper.getLoadingScreenMetaData(key)

    fun getMrcUrl() = OnBoardingCommManager.coreAppDataHelper.getMrcUrl()

    fun saveOtpTransactionId(transId: Long) {
        OnBoardingCommManager.coreAppDataHelper.saveOtpTransactionId(transId)
    }

    fun isOtpFilledWhileLogin(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.isOtpFilledWhileLogin()
    }

    fun setFilledOtpWhileLogin(filled: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setFilledOtpWhileLogin(filled)
    }

    /**
     * The bridge's event-bus registration is removed first. The bundle is then handed unchanged to
     * loadLobbyForRc. Keeping this order ensures the bridge is already unregistered when the lobby
     * load starts.
     */
    fun launchUnity(bundle: Bundle) {
        KrakenOnBoardingBridge.unregisterEventBus()
        OnBoardingCommManager.coreAppDataHelper.loadLobbyForRc(bundle)
    }

    fun setActiveFlavorToRC() {
        OnBoardingCommManager.coreAppDataHelper.setActiveFlavorToRC()
    }

    fun launchSplashScreen() {
        OnBoardingCommManager.coreAppDataHelper.launchSplashScreen()
    }

    fun getIsLaunchedFromSplashScreen(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.getIsLaunchedFromSplashScreen()
    }

    fun getSyncPlayerUrl() = OnBoardingCommManager.coreAppDataHelper.getSyncPlayerUrl()

    fun getABConfigValue() = OnBoardingCommManager.coreAppDataHelper.getABConfigValue()

    fun getABConfigRequestBody() = OnBoardingCommManager.coreAppDataHelper.getABConfigRequestBody()

    fun getParentWidth() = OnBoardingCommManager.coreAppDataHelper.getParentWidth()

    /**
     * Stores a width through the helper. getParentWidth reads it back through the same helper.
     */
    fun setParentWidth(parentWidth: Int) {
        OnBoardingCommManager.coreAppDataHelper.setParentWidth(parentWidth)
    }

    /**
     * Returns the key under which the helper keeps splash-launch runtime data. It can be combined
     * with getStringRTData to read that entry.
     */
    fun getSplashLaunchRuntimeDataKey() = OnBoardingCommManager.coreAppDataHelper.getSplashLaunchRuntimeDataKey()

    /**
     * Forwards to the helper's generic setRuntimeVar. Only string values can be set through this
     * wrapper.
     */
    fun setStringRuntimeVar(key: String, value: String) {
        OnBoardingCommManager.coreAppDataHelper.setRuntimeVar(key, value)
    }

    /**
     * Both arguments are forwarded unchanged. How the second one is used on lookup is up to the
     * helper.
     */
    fun getStringRTData(key: String, value: String): String {
        return OnBoardingCommManager.coreAppDataHelper.getStringRTData(key, value)
    }

    /**
     * Forwards to the helper's initializeEdsNotifier; nothing is done here before or after the
     * call.
     */
    fun initializeEdsConnection() {
        OnBoardingCommManager.coreAppDataHelper.initializeEdsNotifier()
    }

    fun getEdsNtgThreshold() = OnBoardingCommManager.coreAppDataHelper.getEdsNtgThreshold()

    fun updateZKData(data: String) {
        OnBoardingCommManager.coreAppDataHelper.updateZKData(data)
    }

    fun setLoggedInOnce(data: String) {
        OnBoardingCommManager.coreAppDataHelper.setLoggedInOnce(data)
    }

    /**
     * A null reason code is stored as 0, so null and an explicit 0 reach the helper identically.
     * For example, setLastReasonCodeWhileLogin(null) forwards 0.
     */
    fun setLastReasonCodeWhileLogin(reasonCode: Int?) {
        OnBoardingCommManager.coreAppDataHelper.setLastReasonCodeWhileLogin(reasonCode ?: 0)
    }

    /**
     * Uses the same null-to-0 rule as the reason code, so a null input type and 0 cannot be told
     * apart afterwards.
     */
    fun setLastInputTypeWhileLogin(loginInputType: Int?) {
        OnBoardingCommManager.coreAppDataHelper.setLastInputTypeWhileLogin(loginInputType ?: 0)
    }

    fun getLastReasonCodeWhileLogin(): Int {
        return OnBoardingCommManager.coreAppDataHelper.getLastReasonCodeWhileLogin()
    }

    fun getLastInputTypeWhileLogin(): Int {
        return OnBoardingCommManager.coreAppDataHelper.getLastInputTypeWhileLogin()
    }

    fun getNaeParams() = OnBoardingCommManager.coreAppDataHelper.getNaeParams()

    /**
     * All three nullable values are forwarded as-is. Any handling of missing parts when building
     * the URL happens in the helper.
     */
    fun getTutorialUrl(actionSrc: String?, refPlace: String?, sessionId: String?): String {
        return OnBoardingCommManager.coreAppDataHelper.getTutorialUrl(actionSrc,refPlace, sessionId)
    }

    /**
     * The elapsed time and the nullable state and user are passed through. The result may be null
     * when the helper returns null.
     */
    fun getTutorialLoadMetaData(timeTaken: Long, state: String?, user: String?): String? {
        return OnBoardingCommManager.coreAppDataHelper.getTutorialLoadMetaData(timeTaken, state, user)
    }

    fun trackTutorialShownEvent(end: String) {
        OnBoardingCommManager.coreAppDataHelper.trackTutorialShownEvent(end)
    }

    /**
     * Takes non-null ids and calls the same helper method as sendUtmEvents.
     */
    fun fireUtmEvents(userId: String, sessionId: String, isRegistered: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.fireUtmEvents(userId, sessionId, isRegistered)
    }

    /**
     * Accepts null ids and forwards them unchanged. Unlike the login setters above, no
     * empty-string or zero default is applied.
     */
    fun sendUtmEvents(userId: String?, sessionId: String?, isRegistered: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.fireUtmEvents(userId, sessionId, isRegistered)
    }

    fun fireAppUpgradeEvent() {
        OnBoardingCommManager.coreAppDataHelper.fireAppUpgradeEvent()
    }

    fun checkWhatsAppInstalledStatus() {
        OnBoardingCommManager.coreAppDataHelper.checkWhatsAppInstalledStatus()
    }

    /**
     * Clearing is done entirely by the helper. Which preference files are affected is decided
     * there, not here.
     */
    fun clearSharedPreference() {
        OnBoardingCommManager.coreAppDataHelper.clearSharedPreference()
    }

    fun createNotificationChannel() {
        OnBoardingCommManager.coreAppDataHelper.createNotificationChannel()
    }

    fun setEnvironment() {
        OnBoardingCommManager.coreAppDataHelper.setEnvironment()
    }

    fun setLoginChallenge(loginChallenge: String) {
        OnBoardingCommManager.coreAppDataHelper.setLoginChallenge(loginChallenge)
    }

    fun setMandatoryKycStatus(status: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setMandatoryKycStatus(status)
    }

    fun setUserAgent() {
        OnBoardingCommManager.coreAppDataHelper.setUserAgent()
    }

    /**
     * The id is forwarded as a string, so callers holding the numeric user id must convert it
     * before calling.
     */
    fun setUserIdInCrashlytics(uId: String) {
        OnBoardingCommManager.coreAppDataHelper.setUserIdInCrashlytics(uId)
    }
}
