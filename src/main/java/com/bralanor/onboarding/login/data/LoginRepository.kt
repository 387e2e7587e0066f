/*
 * Connects the login screens to two collaborators: a LoginDataSource for network calls, cookies,
 * preference writes and webviews, and an OnboardingConfigHelper for base URLs, persisted session
 * fields, device data and analytics. Network methods pair an endpoint URL with the fixed content
 * type "application/json" and a request body string, then return the data source's Flow of
 * ApiResponse unchanged. Endpoint URLs are rebuilt from the current base URL on every read, so a
 * changed base takes effect on the next call. Most remaining methods forward their arguments
 * one-to-one to the config helper or to MobMandatoryRegMetadata.
 */
package com.bralanor.onboarding.login.data

import android.os.Bundle
import android.util.Log

import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.response.ApiResponse

import java.util.HashMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import org.json.JSONObject

/**
 * Holds no mutable state of its own; every value it returns or stores comes from or goes to the
 * two constructor collaborators.
 */
class LoginRepository(
    private val mDataSource : LoginDataSource,
    private val configProvider: OnboardingConfigHelper
){

    /*Prepare API Call URLs by appending Endpoints to base url*/
    private val checkLoginUrl: String get() = "${configProvider.getMrcUrl()}signup/checkLogin?toJson=true"
    /**
     * Each endpoint appends a path with no leading slash, so the base from getMrcUrl must end in
     * "/"; a base "X/" gives "X/api/fl/auth/v2/login", while a base without the slash would merge
     * host and path.
     */
    private val loginUrl: String get() = "${configProvider.getMrcUrl()}api/fl/auth/v2/login"
    private val userLoginUrl: String get() = "${configProvider.getMrcUrl()}api/fl/auth/v2/getLogin"
    /**
     * Internal rather than private, so other code in the same module can read this URL;
     * resendOtpUrl below is internal for the same reason.
     */
    internal val trueCallerLoginUrl: String get() = "${configProvider.getMrcUrl()}api/fl/auth/v3/tcAuthenticate"
    private val registerUserUrl: String get() = "${configProvider.getMrcUrl()}api/fl/auth/v3/getOtp"
    private val authenticateOtpUrl: String get() = "${configProvider.getMrcUrl()}api/fl/auth/v3/authenticate"
    internal val resendOtpUrl: String get() = "${configProvider.getMrcUrl()}api/fl/account/v1/sendOtp"
    private val inviteCodeVerificationUrl: String get() = "${configProvider.getMrcUrl()}api/fl/baf/v1/validateInviteCode"

    /**
     * Joins the base URL and the configured withdraw path by plain concatenation, adding no
     * separator, so the same trailing-slash rule applies.
     */
    internal fun getMinWithdrawApiUrl() : String{
        return configProvider.getMrcUrl() + configProvider.getMinWithdrawUrl()
    }

    fun getMrcUrl() : String{
        return configProvider.getMrcUrl()
    }

    fun getOnlinePlayerCount() : String{
        return configProvider.getOnlinePlayerCount()
    }

    fun trackTutorialShownAnalytics(end: String) {
        configProvider.trackTutorialShownEvent(end)
    }

    fun trackTutorialFailedEvent(){
        configProvider.trackTutorialFailedEvent()
    }

    /**
     * Callers that omit extraFlag and extraData send false and an empty string.
     */
    fun trackEvents(
        eventName: String,
        eventId: String,
        eventUrl: String,
        metadata: String?,
        extraFlag: Boolean = false,
        extraData: String = ""
    ) {
        // The defaults are filled in here, so the config helper always receives explicit values
        // for both trailing arguments.
        configProvider.trackEvents(eventName, eventId, eventUrl, metadata, extraFlag, extraData)
    }

    fun isTrueCallerUsable() : Boolean{
        return configProvider.isTrueCallerUsable()
    }

    fun getLoggedInMedium() : Int{
        return configProvider.getLoggedInMedium()
    }

    fun setLoggedInMedium(medium: Int) {
        configProvider.setLoggedInMedium(medium)
    }

    fun getRememberMe() : Boolean {
        return configProvider.getRememberMe()
    }

    fun getAutoAssignUserName(): String{
        return configProvider.getAutoAssignUserName()
    }

    fun getGeoLocationData(): String{
        return configProvider.getGeoLocationData()
    }

    fun getLatitude(): String{
        return configProvider.getLatitude()
    }

    fun getLongitude(): String{
        return configProvider.getLongitude()
    }

    fun getDeviceId(): String{
        return configProvider.getDeviceId()
    }

    fun setMobileNumber(mobile: String){
        configProvider.setMobileNumber(mobile)
    }

    fun getMobileNumber(): String {
        return configProvider.getMobileNumber()
    }

    fun getConnectionStatus(): Boolean{
        return configProvider.getConnectionStatus()
    }

    /**
     * Returns the same result as mobMandatoryAddExtraMetadata further down; the four-argument
     * overload adds source screen and notification opt-in to the metadata.
     */
    fun getMobMandatoryRegMetadata(metadata: String?, source: MobMandatoryRegMetadata.Source?): String{
        return MobMandatoryRegMetadata.getMetadataExtra(metadata, source)
    }

    fun getParentWidth(): Int{
        return configProvider.getParentWidth()
    }

    fun setVisibilityIntoTutorialWebview(isVisible: Boolean){
        // Webview visibility, loading and closing all go to the data source, not to the config
        // helper.
        mDataSource.setTutorialWebviewVisibility(isVisible)
    }

    fun updateParentWidth(width: Int){
        configProvider.setParentWidth(width)
    }

    fun resendOtpPostApiCall(data: String) : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "fetchMinAmountPostApiCall :: Making Post API Call...")
        // Unlike the other auth endpoints, this one sits under the account path and uses the v1
        // API.
        return mDataSource.resendOtpPostApiCall(resendOtpUrl, "application/json", data)
    }

    fun loadUrlIntoTutorialWebview(url : String){
        // Logs under the "LoginViewModel" tag even though this is repository code, so search both
        // tags when tracing a tutorial load.
        Log.e("LoginViewModel", "loadUrlIntoTutorialWebview :: Url is :: $url")
        mDataSource.loadUrlIntoTutorialWebview(url)
    }

    fun initTutorialWebview(parentWidth: Int, actualUrlHeight: Int) : Flow<String>{
        // Gets the parent width and URL height from the caller; the returned Flow of strings comes
        // straight from the data source.
        return mDataSource.initTutorialWebview(parentWidth, actualUrlHeight)
    }

    fun launchSplashScreen(){
        configProvider.launchSplashScreen()
    }

    fun setNetworkCommonConfig(){
    }
    fun fetchAppsflyerData(): JSONObject {
        return configProvider.fetchAppsflyerData()
    }
    fun createNotificationChannel(){
        configProvider.createNotificationChannel()
    }

    fun checkWhatsAppInstalledStatus() {
        configProvider.checkWhatsAppInstalledStatus()
    }

    fun getAnalyticsMetadata(userName : String, failureReason: String): String?{
        return configProvider.getAnalyticsMetadata(userName, failureReason)
    }

    fun setCheckLoginData(loginData : String){
        configProvider.setCheckLoginData(loginData)
    }

    fun checkLoginPostApiCall() : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "checkLoginPostApiCall :: Making Post API Call...")
        val data = JSONObject()
        data.put("header", "header")
        // The body is always the fixed object {"header":"header"}, so the response depends only on
        // the request context, such as cookies, and not on caller input.
        return mDataSource.checkLoginPostApiCall(checkLoginUrl, "application/json", data.toString())
    }

    fun setLoginId(userName : String){
        configProvider.setLoginId(userName)
    }

    fun setPassword(password: String) {
        configProvider.setPassword(password)
    }

    fun loginStep1PostApiCall(data : String) : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "loginStep1PostApiCall :: Making Post API Call")
        // Step 1 posts to the getLogin endpoint, while loginStep2PostApiCall posts to login; the
        // body string is sent exactly as the caller built it.
        return mDataSource.getUserLoginPostApiCall(userLoginUrl, "application/json", data)
    }

    fun authenticatePostApiCall(data : String) : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "authenticatePostApiCall :: Making Post API Call")
        // OTP verification posts to v3/authenticate, while registerUserPostApiCall posts to
        // v3/getOtp; both forward the caller's JSON unchanged.
        return mDataSource.authenticateOtpPostApiCall(authenticateOtpUrl, "application/json", data)
    }

    fun registerUserPostApiCall(data : String) : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "registerUserPostApiCall :: Making Post API Call")
        return mDataSource.registerUserPostApiCall(registerUserUrl, "application/json", data)
    }

    fun getBuildFlavour() : String{
        return configProvider.getBuildFlavor()
    }

    fun saveOnlinePlayersCount(count : String){
        Logger.d("LoginDataSource", "saveOnlinePlayersCount :: Count is $count")
        // Both the preference file name and the key come from the config helper, and the count is
        // saved as the given string with no parsing.
        mDataSource.setStringDataInSP(configProvider.getOnlinePlayersSPName(), configProvider.getOnlinePlayersSPKey(), count)
    }

    fun resetPreviousSession(){
        // Network cookies are removed first, then the shared preferences are cleared, so neither
        // the cookie jar nor stored session fields carry over into the next login.
        mDataSource.removeNetworkCookies()
        configProvider.clearSharedPreference()
    }

    fun getEdsNtgThreshold(): Long {
        return configProvider.getEdsNtgThreshold()
    }

    fun loginViaTrueCallerPostApiCall(data : String) : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "loginViaTrueCallerPostApiCall :: Making Post API Call")
        // Uses the v3 tcAuthenticate endpoint; the body is whatever the caller serialized.
        return mDataSource.loginViaTrueCaller(trueCallerLoginUrl, "application/json", data)
    }

    fun loginStep2PostApiCall(data : String) : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "loginStep2PostApiCall :: Making Post API Call")
        return mDataSource.loginStep2PostApiCall(loginUrl, "application/json", data)
    }

    fun getIsLaunchedFromSplashScreen(): Boolean{
        return configProvider.getIsLaunchedFromSplashScreen()
    }

    fun registerFirebaseCrash(throwable: Throwable){
    }

    fun getHasUserEighteenConfirmed(): Boolean{
        return configProvider.getHasUserEighteenConfirmed()
    }

    fun setHasUserConfirmedUserEighteen(value: Boolean){
        configProvider.setHasUserConfirmedUserEighteen(value)
    }

    fun getConfirmedEighteenPlus(): Boolean{
        return configProvider.getConfirmedEighteenPlus()
    }
    fun fetchMinAmountPostApiCall() : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "fetchMinAmountPostApiCall :: Making Post API Call...")
        // Sends an empty string as the body, so the request carries no payload fields.
        return mDataSource.fetchMinWithdrawAmountPostApiCall(getMinWithdrawApiUrl(), "application/json", "")
    }

    /**
     * Fetches the live online player count
     * @return flow of online player count
     * */
    fun fetchOnlinePlayers(): Flow<ApiResponse<String>> {
        // Unlike the POST helpers, this sends a GET to a full URL taken straight from config
        // rather than base plus path, with both null arguments passed through and the
        // "syncOnlinePlayers" tag last.
        return mDataSource.sendFetchOnlinePlayersDataRequest(
            "GET", "application/json", configProvider.getSyncPlayerUrl(),null,
            null, "syncOnlinePlayers"
        )
    }

    fun cancelModuleResponseFlowJob() {
        mDataSource.cancelModuleResponseFlowJob()
    }

    fun setLastLoggedInUserId(userId: Long){
        configProvider.setLastLoggedInUserId(userId)
    }

    fun getABConfigFromLocal() : ConfigABValue? {
        return configProvider.getABConfigValue()
    }

    fun getRegistrationPageMetadata(initiationPoint : String, inviteCode : String, cid: String?) : String{
        return configProvider.getRegistrationPageMetadata(initiationPoint, inviteCode, cid)
    }

    fun getAPICallMetaData(responseCode : Long, source: String) : String{
        // Delegates to the helper method spelled geAPICallMetaData, passing the response code and
        // source through unchanged.
        return configProvider.geAPICallMetaData(responseCode, source)
    }

    fun getRegRevampMetaData(
        userName: String?,
        blockName: String?,
        formattedName: String?,
        brands: String?,
        click: String?,
        status: Int,
        isTyNotificationOpted: Int
    ) : String{
        return configProvider.getRegRevampMetaData(userName, blockName, formattedName, brands, click, status, isTyNotificationOpted)
    }

    fun getGooglePickerAnalyticsMetaData(
        emailCount: Int,
        emailSelected: Boolean,
        isFetchEmailCalled: Boolean
    ) : String?{
        return configProvider.getGooglePickerAnalyticsMetaData(emailCount, emailSelected, isFetchEmailCalled)
    }

    fun getLoadingScreenMetaData(loadingScreenDuration : Long) : String?{
        return configProvider.getLoadingScreenMetaData(loadingScreenDuration)
    }

    fun getTutorialLoadMetaData(loadingScreenDuration : Long, source : String) : String?{
        // Always passes null as the third argument, so callers cannot set it through this method.
        return configProvider.getTutorialLoadMetaData(loadingScreenDuration, source, null)
    }

    fun setBafRefCodeFromUTMParams(bafRef : String){
        configProvider.setBafRefCodeFromUTMParams(bafRef)
    }

    fun getBafRefCodeFromUTMParams() : String{
        // Reads from getInviteCode, while the setter above writes through
        // setBafRefCodeFromUTMParams, so the two methods use different helper calls.
        return configProvider.getInviteCode()
    }

    fun showForgotPasswordWebview(){
        // The path is a fixed relative page path; the data source decides how it becomes a full
        // URL.
        mDataSource.showForgotPasswordWebview("/player/account/forgot-password.html")
    }

    fun getUserNameForDisplay(): String {
        return configProvider.getUserDisplayName()
    }

    fun setUserNameForDisplay(userName: String) {
        configProvider.setUserNameForDisplay(userName)
    }

    fun getNaeParams(): Bundle? {
        return configProvider.getNaeParams()
    }

    fun launchUnity(bundle: Bundle) {
        configProvider.launchUnity(bundle)
    }

    fun setSSID(ssid: String){
        // The session id is written twice, once as the runtime variable "ssid" and once through
        // setSSID, so code that reads either store sees the same value.
        configProvider.setStringRuntimeVar("ssid", ssid)
        configProvider.setSSID(ssid)
    }

    fun setUserId(userId: Long){
        configProvider.setUserId(userId)
    }

    fun fireUtmEvents(userId : String, sessionId : String, isFirstLogin : Boolean){
        configProvider.fireUtmEvents(userId, sessionId, isFirstLogin)
    }

    fun setLastReasonCodeWhileLogin(lastReasonCodeWhileLogin: Int?){
        configProvider.setLastReasonCodeWhileLogin(lastReasonCodeWhileLogin)
    }

    fun setLastInputTypeWhileLogin(inputType: Int?){
        configProvider.setLastInputTypeWhileLogin(inputType)
    }

    fun setUserIdInCrashlytics(userId: String){
        configProvider.setUserIdInCrashlytics(userId)
    }

    fun updateCashPlayer(cashPlayer : String){
        // Stored as a string runtime variable under "isCashPlayer"; the caller passes the flag
        // already formatted as text.
        configProvider.setStringRuntimeVar("isCashPlayer", cashPlayer)
    }

    fun showPhoneNumberSelectorDialog() : SharedFlow<ApiResponse<String>>{
        // Returns a SharedFlow rather than a Flow, so the emission type comes from the data
        // source's dialog handling.
        return mDataSource.showPhoneNumberSelectorDialog()
    }

    fun setUserName(userName : String){
        configProvider.setUserName(userName)
    }

    fun setFirstLogin(isFirstLogin: Boolean){
        configProvider.setFirstLogin(isFirstLogin)
    }

    fun setRememberMe(rememberMe : Boolean){
        configProvider.setRememberMe(rememberMe)
    }

    fun verifyInviteCodePostApiCall(inviteCode: String) : Flow<ApiResponse<String>>{
        Log.e("LoginRepo", "verifyInviteCodePostApiCall :: Making Post API Call :: Invite Code is $inviteCode")
        val data = JSONObject()
        // The body is a one-key object, {"inviteCode": value}; JSONObject escapes quotes and other
        // special characters in the code, and the same raw code also appears in the log line
        // above.
        data.put("inviteCode", inviteCode)
        return mDataSource.verifyInviteCodePostApiCall(inviteCodeVerificationUrl, "application/json", data.toString())
    }

    fun setFilledOtpWhileLogin(filledOtpWhileLogin: Boolean) {
        configProvider.setFilledOtpWhileLogin(filledOtpWhileLogin)
    }

    fun setLoggedInOnce(data: String) {
        configProvider.setLoggedInOnce(data)
    }

    fun checkUserAndClearSprefUserSessionData(newCookieUserId: String?, newUserID: Double) {
        // Passes the cookie user id as a nullable string and the new user id as a Double;
        // comparing them and clearing data happens in the helper.
        configProvider.checkUserAndClearSprefUserSessionData(newCookieUserId, newUserID)
    }

    fun setAppsFlyerUserId(userId: Long) {
        configProvider.setAppsFlyerUserId(userId)
    }

    fun setAppsFlyerSessionId(ssid: String) {
        configProvider.setAppsFlyerSessionId(ssid)
    }

    fun setLoginChallenge(loginChallenge:String){
        configProvider.setLoginChallenge(loginChallenge)
    }

    fun saveOtpTransactionId(otpTransactionId: Long) {
        configProvider.saveOtpTransactionId(otpTransactionId)
    }

    fun setLoggedInStatus(isUserLoggedIn: Boolean) {
        configProvider.setLoggedInStatus(isUserLoggedIn)
    }

    fun sendAppsFlyerEvent(appsflyerLoginEvent: String, eventValue: HashMap<String, Any>) {
        configProvider.sendAppsFlyerEvent(appsflyerLoginEvent, eventValue)
    }

    fun setAutoAssignUsername(newAssignedUserName: String) {
        configProvider.setAutoAssignUsername(newAssignedUserName)
    }

    fun sendAnalyticsForInviteCodeCases(
        eventName: String,
        eventId: String,
        eventUrl: String,
        metaData: String
    ) {
        configProvider.sendAnalyticsForInviteCodeCases(eventName,eventId,eventUrl,metaData)
    }

    fun mobMandatoryAddExtraMetadataToTrackingEvent(
        metadata: String,
        key: String?,
        value: String?
    ): String {
       // Adds one key and value to an existing metadata string, with both allowed to be null; the
       // merge itself happens in MobMandatoryRegMetadata.
       return MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, key, value)
    }

    fun getMobMandatoryRegMetadata(
         eventExtra: String?,
         source: MobMandatoryRegMetadata.Source?,
         sourceScreen: MobMandatoryRegMetadata.SourceScreen?,
         isTyNotificationOpted : Boolean
     ): String {
        // Four-argument form: adds source screen and notification opt-in to what the two-argument
        // getMetadataExtra builds.
        return MobMandatoryRegMetadata.getMetadataExtra(eventExtra, source, sourceScreen, isTyNotificationOpted )
    }

    fun mobMandatoryAddExtraMetadata(
         eventExtra: String?,
         source: MobMandatoryRegMetadata.Source?
     ): String {
        // Same call and result as the two-argument getMobMandatoryRegMetadata above.
        return MobMandatoryRegMetadata.getMetadataExtra(eventExtra, source)
    }

    fun showFullScreenWebview(url : String, orientation : String){
        // The orientation string is forwarded unchanged; how it is interpreted is decided in the
        // data source.
        mDataSource.showFullScreenWebview(url, orientation)
    }

    fun closeTutorialWebview(){
        mDataSource.closeTutorialWebview()
    }

    fun initializeEdsConnection() {
        // Starts the connection through the helper; this repository keeps no handle to it and
        // exposes nothing to close it.
        configProvider.initializeEdsConnection()
    }


}
