/*
 * Serves the onboarding login and OTP screens as one access point. Session values, analytics,
 * navigation and stored settings go through OnboardingConfigHelper. Network requests and tutorial
 * webview control go through TwoFactorDataSource. Endpoint URLs are rebuilt on each read by
 * joining mrcUrl with a path, so they follow whatever base URL the helper returns at that moment.
 * The repository keeps no state beyond its two constructor references, and its network methods
 * return the data source's Flow<ApiResponse<String>> unchanged.
 */
package com.bralanor.onboarding.two_factor_auth.data

import android.os.Bundle
import android.util.Log

import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.response.ApiResponse

import java.util.HashMap

import kotlinx.coroutines.flow.Flow

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds only the two dependencies. Every property below is a custom getter with no backing field,
 * so each read goes back to configProvider and no value is cached here.
 */
class TwoFactorRepository(private val mDataSource: TwoFactorDataSource,
                          private val configProvider: OnboardingConfigHelper) {

    /**
     * The value is read from the helper on every access, so two reads in one flow can differ if
     * the helper's state changes between them.
     */
    val connectionStatus: Boolean
        get() = configProvider.getConnectionStatus()

    val parentWidth: Int
        get() = configProvider.getParentWidth()

    val transactionId: String
        get() = configProvider.getTransactionId()

    /**
     * The result is nullable, so callers must handle the case where the helper returns no bundle.
     */
    val naeParams: Bundle?
        get() = configProvider.getNaeParams()

    val bafRefCodeFromUTMParams: String
        get() = configProvider.getInviteCode()

    val userNameForDisplay: String
        get() = configProvider.getUserDisplayName()

    val mobileNumber: String
        get() = configProvider.getMobileNumber()

    val onlinePlayerCount: String
        get() = configProvider.getOnlinePlayerCount()

    val buildFlavour: String
        get() = configProvider.getBuildFlavor()

    val geoLocationData: String
        get() = configProvider.getGeoLocationData()

    val deviceId: String
        get() = configProvider.getDeviceId()

    /**
     * A threshold of type Long, passed through from the helper unchanged.
     */
    val edsNtgThreshold: Long
        get() = configProvider.getEdsNtgThreshold()

    /**
     * This is exposed as a function rather than a property, but like the getters it only reads
     * through to the helper.
     */
    fun getIsLaunchedFromSplashScreen(): Boolean {
        return configProvider.getIsLaunchedFromSplashScreen()
    }

    val mrcUrl: String
        get() = configProvider.getMrcUrl()

    val autoAssignUserName: String
        get() = configProvider.getAutoAssignUserName()

    val confirmedEighteenPlus: Boolean
        get() = configProvider.getConfirmedEighteenPlus()

    val rememberMe: Boolean
        get() = configProvider.getRememberMe()

    val isTrueCallerUsable: Boolean
        get() = configProvider.isTrueCallerUsable()

    val longitude: String
        get() = configProvider.getLongitude()

    val latitude: String
        get() = configProvider.getLatitude()

    /**
     * This and the other URL getters join strings with no separator added, so mrcUrl must end with
     * a slash for paths such as "signup/verify" to resolve under it.
     */
    private val registerUserUrl: String
        get() = mrcUrl + "api/fl/auth/v3/getOtp"

    private val resendOtpUrl: String
        get() = mrcUrl + "signup/otpResend"

    private val verifyOtpUrl: String
        get() = mrcUrl + "signup/verify"

    /**
     * Unlike the other endpoints, this path comes from the helper, so the minimum-withdraw
     * endpoint can change without touching this class.
     */
    private val minWithdrawApiUrl: String
        get() = mrcUrl + configProvider.getMinWithdrawUrl()

    val loggedInMedium : Int
        get() = configProvider.getLoggedInMedium()

    val lastInputTypeWhileLogin : Int
        get() = configProvider.getLastInputTypeWhileLogin()

    val lastReasonCodeWhileLogin : Int
        get() = configProvider.getLastReasonCodeWhileLogin()

    private val userLoginUrl: String
        get() = mrcUrl + "api/fl/auth/v2/getLogin"

    private val loginUrl: String
        get() = mrcUrl + "api/fl/auth/v2/login"

    /**
     * This URL already carries the query "?toJson=true", so any extra query parameter must be
     * appended with "&" and not "?".
     */
    private val checkLoginUrl: String
        get() = mrcUrl + "signup/checkLogin?toJson=true"

    private val inviteCodeVerificationUrl: String
        get() = mrcUrl + "api/fl/baf/v1/validateInviteCode"

    private val authenticateOtpUrl: String
        get() = mrcUrl + "api/fl/auth/v3/authenticate"

    /**
     * The result is nullable, so callers that read A/B settings must handle a null config.
     */
    val ABConfigFromLocal: ConfigABValue?
        get() = configProvider.getABConfigValue()

    val loginInitiationPoint: String
        get() = ""


    val userName : String
        get() = configProvider.getUserName()


    fun setAutoAssignUsername(newAssignedUserName: String) {
        configProvider.setAutoAssignUsername(newAssignedUserName)
    }

    fun launchUnity(bundle: Bundle) {
        configProvider.launchUnity(bundle)
    }

    fun setPassword(password: String) {
        configProvider.setPassword(password)
    }

    fun setUserId(userId: Long) {
        configProvider.setUserId(userId)
    }

    fun setLastLoggedInUserId(lastLoginId: Long) {
        configProvider.setLastLoggedInUserId(lastLoginId)
    }

    /**
     * A null argument is handed to the helper as is; this repository does not filter or default
     * it.
     */
    fun setLastInputTypeWhileLogin(lastInputTypeWhileLogin: Int?) {
        configProvider.setLastInputTypeWhileLogin(lastInputTypeWhileLogin)
    }

    fun setLastReasonCodeWhileLogin(lastReasonCodeWhileLogin: Int?) {
        configProvider.setLastReasonCodeWhileLogin(lastReasonCodeWhileLogin)
    }

    fun setUserName(userName: String) {
        configProvider.setUserName(userName)
    }

    fun fetchAppsflyerData(): JSONObject {
        return configProvider.fetchAppsflyerData()
    }

    fun isOtpFilledWhileLogin(): Boolean {
        return configProvider.isOtpFilledWhileLogin()
    }

    fun setFilledOtpWhileLogin(isOtpFilled: Boolean) {
        configProvider.setFilledOtpWhileLogin(isOtpFilled)
    }

    fun setRememberMe(rememberMe: Boolean) {
        configProvider.setRememberMe(rememberMe)
    }

    fun setFirstLogin(firstLogin: Boolean) {
        configProvider.setFirstLogin(firstLogin)
    }

    fun setUserNameForDisplay(userNameForDisplay: String) {
        configProvider.setUserNameForDisplay(userNameForDisplay)
    }

    /**
     * The id is stored twice, first under the runtime key "ssid" and then through the helper's
     * dedicated setter. Code that reads either location therefore sees the same value, and
     * dropping one call would leave the two out of step.
     */
    fun setSSID(ssid: String) {
        configProvider.setStringRuntimeVar("ssid", ssid)
        configProvider.setSSID(ssid)
    }

    fun setAppsFlyerSessionId(ssid: String) {
        configProvider.setAppsFlyerSessionId(ssid)
    }

    fun setAppsFlyerUserId(userId: Long) {
        configProvider.setAppsFlyerUserId(userId)
    }

    fun setLoggedInOnce(loggedInOnce: String) {
        configProvider.setLoggedInOnce(loggedInOnce)
    }

    fun setMobileNumber(mobile: String) {
        configProvider.setMobileNumber(mobile)
    }

    /**
     * Returns the helper's metadata string unchanged. timeDiff and source go straight through with
     * no conversion.
     */
    fun geAPICallMetaData(timeDiff: Long, source: String): String {
        return configProvider.geAPICallMetaData(timeDiff, source)
    }

    fun getRegistrationPageMetadata(initiationPoint: String, inviteCode: String, openedFrom: String?): String {
        return configProvider.getRegistrationPageMetadata(initiationPoint, inviteCode, openedFrom)
    }

    fun getAnalyticsMetadata(userName: String, failureReason: String): String? {
        return configProvider.getAnalyticsMetadata(userName, failureReason)
    }

    fun getAnalyticsMetadata(userName: String): String? {
        return configProvider.getAnalyticsMetadata(userName)
    }

    /**
     * The address, state, pin code, date of birth and PAN arguments may each be null. The two Int
     * flags are forwarded in the same order to the helper.
     */
    fun getRegRevampMetaData(address: String?, state: String?, pinCode: String?, dob: String?, pan: String?,
                             isGooglePickerShown: Int, actionUpdated : Int): String {
        return configProvider.getRegRevampMetaData(address, state, pinCode, dob,pan,isGooglePickerShown, actionUpdated)
    }

    fun getGooglePickerAnalyticsMetaData(resultCode: Int, autofillEnabled: Boolean, isDivCodeShown: Boolean): String? {
        return configProvider.getGooglePickerAnalyticsMetaData(resultCode, autofillEnabled,isDivCodeShown)
    }

    fun setLoginChallenge(loginChallenge: String) {
        configProvider.setLoginChallenge(loginChallenge)
    }

    fun setCheckLoginData(loginData: String) {
        configProvider.setCheckLoginData(loginData)
    }

    fun fireUtmEvents(userId: String, sessionId: String, fcmTokenType: Boolean) {
        configProvider.fireUtmEvents(userId, sessionId, fcmTokenType)
    }

    fun trackEvents(eventName: String, eventId: String, eventUrl: String, metadata: String?) {
        configProvider.trackEvents(eventName, eventId, eventUrl, metadata)
    }

    fun sendAppsFlyerEvent(appsflyerLoginEvent: String, eventValue: HashMap<String, Any>) {
        configProvider.sendAppsFlyerEvent(appsflyerLoginEvent, eventValue)
    }

    fun setLoggedInMedium(medium: Int) {
        configProvider.setLoggedInMedium(medium)
    }

    /**
     * Goes to the data source rather than the helper, like the tutorial webview methods further
     * down.
     */
    fun showFullScreenWebview(url: String, orientation: String) {
        mDataSource.showFullScreenWebview(url, orientation)
    }

    fun checkLoginPostApiCall(): Flow<ApiResponse<String>> {
        Log.e("LoginRepo", "checkLoginPostApiCall :: Making Post API Call...")
        // The body is a one-key JSON object, so the string sent is {"header":"header"} with
        // content type application/json.
        return mDataSource.checkLoginPostApiCall(checkLoginUrl, "application/json", JSONObject().also { json ->
            json.put("header", "header")
        }.toString())
    }

    /**
     * Calls a static function on MobMandatoryRegMetadata and reads no repository or helper state,
     * so the result depends only on the two arguments.
     */
    fun mobMandatoryAddExtraMetadata(metadata: String?, source: MobMandatoryRegMetadata.Source?): String {
        return MobMandatoryRegMetadata.getMetadataExtra(metadata, source)
    }

    fun mobMandatoryAddExtraMetadataToTrackingEvent(metadata: String, source: String?, sourceScreen: String?): String {
        return MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, source, sourceScreen)
    }

    /**
     * This overload is chosen over the one above by the type of the third argument: a Boolean
     * picks this one, a nullable String picks the other.
     */
    fun mobMandatoryAddExtraMetadataToTrackingEvent(metadata: String, source: String?, isCallFromFullSignUp: Boolean): String {
        return MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, source,isCallFromFullSignUp)
    }

    fun trackTutorialShownAnalytics(end: String) {
        configProvider.trackTutorialShownEvent(end)
    }

    fun getTutorialLoadMetaData(startTime: Long, source: String): String? {
        // The helper's third argument is always passed as null, so callers of this method cannot
        // supply it.
        return configProvider.getTutorialLoadMetaData(startTime, source, null)
    }

    fun checkWhatsAppInstalledStatus() {
        configProvider.checkWhatsAppInstalledStatus()
    }

    fun launchSplashScreen() {
        configProvider.launchSplashScreen()
    }

    /**
     * Delegates to the four-argument static builder. Source and sourceScreen may each be null.
     */
    fun getMobMandatoryRegMetadata(metadata: String?, source: MobMandatoryRegMetadata.Source?, sourceScreen:MobMandatoryRegMetadata.SourceScreen?, isCallFromFullSignUp: Boolean): String {
        return MobMandatoryRegMetadata.getMetadataExtra(metadata,source,sourceScreen,isCallFromFullSignUp)
    }

    fun sendAnalyticsForInviteCodeCases(eventName: String, eventId: String, eventUrl: String, metaData: String) {
        configProvider.sendAnalyticsForInviteCodeCases(eventName, eventId, eventUrl, metaData)
    }

    /**
     * Writes the value that the parentWidth getter later reads back from the helper.
     */
    fun updateParentWidth(parentLayoutWidth: Int) {
        configProvider.setParentWidth(parentLayoutWidth)
    }

    fun setLoggedInStatus(loggedInStatus: Boolean) {
        configProvider.setLoggedInStatus(loggedInStatus)
    }

    fun setVisibilityIntoTutorialWebview(visibility: Boolean) {
        mDataSource.setTutorialWebviewVisibility(visibility)
    }

    fun loadUrlIntoTutorialWebview(url: String) {
        mDataSource.loadUrlIntoTutorialWebview(url)
    }

    fun cancelModuleResponseFlowJob() {
        mDataSource.cancelModuleResponseFlowJob()
    }

    fun setBafRefCodeFromUTMParams(bafRefCode: String) {
        configProvider.setBafRefCodeFromUTMParams(bafRefCode)
    }

    fun registerFirebaseCrash(throwable: Throwable) {
    }

    fun initializeEdsConnection() {
        configProvider.initializeEdsConnection()
    }

    fun fetchMinAmountPostApiCall(): Flow<ApiResponse<String>> {
        Log.e("LoginRepo", "fetchMinAmountPostApiCall :: Making Post API Call...")
        // The request is sent with an empty string as its body, while the content type still says
        // application/json.
        return mDataSource.fetchMinWithdrawAmountPostApiCall(minWithdrawApiUrl, "application/json", "")
    }

    fun verifyOtpPostApiCall(data: String): Flow<ApiResponse<String>> {
        Log.e("LoginRepo", "fetchMinAmountPostApiCall :: Making Post API Call...")
        // The body is passed to the data source unchanged. Callers must already have it serialized
        // as a JSON string.
        return mDataSource.verifyOtpPostApiCall(verifyOtpUrl, "application/json", data)
    }

    fun resendOtpPostApiCall(data: String): Flow<ApiResponse<String>> {
        Log.e("LoginRepo", "resendOtpPostApiCall :: Data is :: $data")
        return mDataSource.resendOtpPostApiCall(resendOtpUrl, "application/json", data)
    }

    fun updateCashPlayer(cashPlayer: String) {
        // The cash-player flag is kept as a string runtime variable under the key "isCashPlayer",
        // not as a Boolean.
        configProvider.setStringRuntimeVar("isCashPlayer", cashPlayer)
    }

    fun setUserIdInCrashlytics(userId: String) {
        configProvider.setUserIdInCrashlytics(userId)
    }

    fun initTutorialWebview(tutorialSourceType: Int, isModuleRegistrationHyperRevampVariant: Int): Flow<String> {
        // The arguments reach the data source in the reverse order of this method's parameters:
        // the variant goes first, then the source type. Keep this mapping when changing either
        // signature, because both are Int and a swap would not cause a compile error.
        return mDataSource.initTutorialWebview(isModuleRegistrationHyperRevampVariant, tutorialSourceType)
    }

    fun saveOtpTransactionId(transactionId: Long) {
        configProvider.saveOtpTransactionId(transactionId)
    }

    /**
     * The annotation declares JSONException for Java callers. Nothing in this method catches it,
     * so any such exception from the helper reaches the caller.
     */
    @Throws(JSONException::class)
    fun checkUserAndClearSprefUserSessionData(
        userTokenData: String?,
        accountMigrationFlowCurrentVersion: Double
    ) {
        configProvider.checkUserAndClearSprefUserSessionData(
            userTokenData,
            accountMigrationFlowCurrentVersion
        )
    }

    fun resetPreviousSession() {}

}
