/*
 * Drives the two-factor step of login. It holds the user and login details read from the launching
 * Intent and passes every network call, preference write and analytics event to
 * TwoFactorRepository. Outcomes go out on two SharedFlows: step commands as JSONObjects on
 * mTwoFactorStepsFlow, and typed errors on mErrorFlow. Each is emitted from viewModelScope on the
 * injected dispatcher. As an EDSMessageCallback, sendZoneMessage chooses between showing the
 * tutorial and launching the lobby. Analytics metadata is built from the userName field, so events
 * fired before parseIntentBundle runs, including the one from init, carry an empty user name.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.onboarding.two_factor_auth.data.TwoFactorRepository
import com.bralanor.onboarding.two_factor_auth.data.models.TwoFacAuthInfo
import com.bralanor.onboarding.two_factor_auth.utils.TwoFactorConstants
import com.bralanor.onboarding.two_factor_auth.utils.TwoFactorUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The injected dispatcher is passed to every viewModelScope.launch here, so tests can supply their
 * own; all launched work is cancelled when the ViewModel is cleared.
 */
internal class TwoFactorViewModel(
    internal val mRepository: TwoFactorRepository,
    internal val coroutineDispatcher: CoroutineDispatcher,
) : ViewModel(), EDSMessageCallback {

    /**
     * Carries UI step commands keyed by "STEP_NAME": "SHOW_TUTORIAL" with an optional "END", or
     * "LAUNCH_LOBBY" with its flags. With no replay, a value emitted while nothing collects is
     * dropped.
     */
    var mTwoFactorStepsFlow: MutableSharedFlow<JSONObject> = MutableSharedFlow()

    /**
     * Each error is a pair of an error category and its message; handleApiResponseError is one
     * producer.
     */
    var mErrorFlow: MutableSharedFlow<Pair<RummyEnums.ErrorType, String>> = MutableSharedFlow()

    internal val TAG = "TwoFactorViewModel"
    var supportPhone = ""
    var userName = ""
    var emailId = ""
    var phNumber = ""
    var authType: Int = 0
    var loginSource: Int = 0
    internal var timeStarted: Long = 0

    //BgLoading Related Vars
    internal var hasRecievedZoneMessage = false
    /**
     * Set only by sendZoneMessage, so that a zone message can start the lobby load at most once
     * per ViewModel.
     */
    internal var startedLobbyLoad = false

    /**
     * parseIntentBundle sets authType to 1, which equals auth_otp; the analytics helpers check for
     * 1 or 2 only and treat any other value as the other branch.
     */
    val auth_otp = 1
    val auth_ph = 2

    internal var twoFacAuthInfo: TwoFacAuthInfo? = null

    /**
     * Uses -1 to mean no tutorial load is being timed; initTutorialWebview sets it and
     * trackOnTutorialLoaded reads it, then resets it.
     */
    var tutorialLoadStartTime = -1L

    /**
     * Kept so that a new initTutorialWebview call can cancel the collection still running from an
     * earlier call.
     */
    var initTutorialWebviewJob:Job? = null
    var password = ""
    var loginData = ""

    /**
     * Runs after the declarations above, so auth_ph is already 2, but authType is still 0 and
     * userName is still empty. The event is therefore tagged "login/otpVerification" with
     * empty-user metadata.
     */
    init {
        sendAnalyticsForTwoFacAuthShown(authType)
    }

    internal fun fireUtmEvents(
        deviceInfo: String,
        utmData: String,
        otpSuccess: Boolean
    ) {
        mRepository.fireUtmEvents(deviceInfo,utmData,otpSuccess)
    }

    internal fun getRegRevampMetaData(
        urlRegistered: String?,
        initTime: String?,
        endTime: String?,
        type: String?,
        userName: String?,
        referral_position: Int,
        team_size: Int
    ): String {
        return mRepository.getRegRevampMetaData(
            urlRegistered,
            initTime,
            endTime,
            type,
            userName,
            referral_position,
            team_size
        )
    }

    internal fun sendAnalyticsForTwoFacAuthSuccess(isSuccess: Boolean, authType: Int) {
        // Any authType other than auth_otp counts as phone verification. For example, a failure
        // with authType 2 gives component "login/phoneNumberVerification/authentication" and
        // screen "login/phoneNumberVerification". A success always reports the native lobby page
        // as the screen.
        val componentInfo = if (authType == auth_otp) "login/otpVerification/authentication" else "login/phoneNumberVerification/authentication"
        val action = if (isSuccess) "action_succeeded" else "action_failed"
        val screenName = if (isSuccess) "/player/nativelobby.html" else {
            if (authType == auth_otp) "login/otpVerification" else "login/phoneNumberVerification"
        }
        val metaData = mRepository.getAnalyticsMetadata(userName)
        trackEvents(action, componentInfo, screenName, metaData)
    }

    internal fun trackEvents(
        action: String,
        componentInfo: String,
        stateOfScreen: String,
        metaData: String?
    ) {
        mRepository.trackEvents(action, componentInfo, stateOfScreen, metaData)
    }

    /**
     * A fresh map is built on each call, and only the form-login and form-registration sources
     * send anything. Any other loginSource sends no AppsFlyer event and no tracking event.
     */
    fun addEventsForLoginRegister(loginSource: Int, userName: String) {
        val users = HashMap<String, Any>()
        when (loginSource) {
            // form login
            TwoFactorConstants.LOGGED_IN_VIA_RC -> {
                users["login_method"] = "form"
                mRepository.sendAppsFlyerEvent("af_login", users)
                trackEvents(
                    "action_succeeded",
                    "landingScreen/loginForm/loginButton/loginSuccess",
                    "/player/nativelobby.html",
                    getRegRevampMetaData(userName, null, null, null, null, -1, -1)
                )
            }
            // form registration
            LoginConstants.REGISTER_VIA_RC -> {
                users["af_registration_method"] = "form"
                mRepository.sendAppsFlyerEvent("af_complete_registration", users)
                // Unlike the login branch, registration metadata is also passed through
                // mobMandatoryAddExtraMetadata before it is tracked.
                val screenName =
                    getRegRevampMetaData(
                        userName,
                        null,
                        null,
                        null,
                        null,
                        -1,
                        -1
                    )
                trackEvents(
                    "action_succeeded",
                    "landingScreen/registrationForm/registerButton/registrationSuccess",
                    "/player/nativelobby.html",
                    mRepository.mobMandatoryAddExtraMetadata(screenName, null)
                )
            }
        }
    }

    fun emitRummyError(errorPair: Pair<RummyEnums.ErrorType, String>) {
        // Emission is done in a coroutine because emit suspends; the error is lost if no collector
        // is active at that moment.
        viewModelScope.launch(coroutineDispatcher) {
            mErrorFlow.emit(errorPair)
        }
    }

    /**
     * Maps the repository's last login reason code: 601/605 give OTP, 602/604 give PASSWORD, and
     * 603/606 give one of the combined views. Any other code, such as 0, leaves NULL.
     */
    internal fun getLoginStep2ViewTypeEnumVal(): RummyEnums.LoginStep2ViewType {
        var viewType: RummyEnums.LoginStep2ViewType = RummyEnums.LoginStep2ViewType.NULL
        val errorCode = mRepository.lastReasonCodeWhileLogin
        when (errorCode) {
            601,
            605 -> {
                viewType = RummyEnums.LoginStep2ViewType.OTP
            }
            602,
            604 -> {
                viewType = RummyEnums.LoginStep2ViewType.PASSWORD
            }
            603,
            606 -> {
                // For the combined codes, the default tab follows whether an OTP was already
                // filled during login: filled gives OTP_PASSWORD_OTP_DEFAULT, otherwise
                // OTP_PASSWORD_PASSWORD_DEFAULT.
                val otpFilledWhileLogin = mRepository.isOtpFilledWhileLogin()
                viewType =
                    if (otpFilledWhileLogin) {
                        RummyEnums.LoginStep2ViewType.OTP_PASSWORD_OTP_DEFAULT
                    } else {
                        RummyEnums.LoginStep2ViewType.OTP_PASSWORD_PASSWORD_DEFAULT
                    }
            }
        }
        return viewType
    }

    /**
     * Exposes a read-only view so collectors cannot emit into the step stream.
     */
    fun getTwoFactorStepsFlow(): SharedFlow<JSONObject> {
        return mTwoFactorStepsFlow.asSharedFlow()
    }

    internal fun getUserInputTypeEnumVal(): RummyEnums.UserInputType {
        // The stored input type is used as an ordinal index, so it must lie within the enum's
        // range, or values()[...] throws ArrayIndexOutOfBoundsException.
        return RummyEnums.UserInputType.values()[mRepository.lastInputTypeWhileLogin]
    }



    fun getRegistrationPageMetadata(
        initiationPoint: String,
        inviteCode: String,
        s: String?
    ): String {
        return mRepository.getRegistrationPageMetadata(initiationPoint,inviteCode,s)
    }

    /**
     * Every error is logged and reported as a crash. Only the "login_step_2" stage is also emitted
     * to the UI as a MOBILE error; any other stage string stops after reporting.
     */
    fun handleApiResponseError(error: String, stage: String) {
        Log.e(TAG, "handleApiResponseError :: Error Stage is :: $stage :: Error is $error")
        mRepository.registerFirebaseCrash(Throwable(error))
        when (stage) {
            "login_step_2" -> {
                val errorPair = Pair(RummyEnums.ErrorType.MOBILE, error)
                emitRummyError(errorPair)
            }
        }
    }

    fun handleLoginStep2Success(userName: String, password: String, loggedInMedium: Int,isAutoLogin:Boolean) {
        viewModelScope.launch(coroutineDispatcher) {
            // The success and failure operators attach handlers, and the closing collect() runs
            // the chain inside this coroutine. The login arguments reach only the success handler.
            mRepository.checkLoginPostApiCall()
                .doOnSuccess { handleLoginStep2SuccessResponse(it, userName, password, loggedInMedium, isAutoLogin) }
                .doOnFailure { handleLoginStep2FailureResponse(it) }
                .collect()
        }
    }

    fun initTutorialWebview(height: Int, width: Int) {
        tutorialLoadStartTime = System.currentTimeMillis()
        // Cancelling first leaves a single active collector, and the timestamp set above restarts
        // the load timing for this newest request.
        if(initTutorialWebviewJob != null) {
            initTutorialWebviewJob?.cancel()
        }
        initTutorialWebviewJob = viewModelScope.launch(coroutineDispatcher) {
            mRepository.initTutorialWebview(height, width)
                .collect(TutorialWebviewCollector(this@TwoFactorViewModel))
        }
    }

    internal fun isPasswordNotMandatoryPath():Boolean{
        // True only when a local AB config exists and its PAJB path is TEST_PATH_2 or TEST_PATH_5;
        // a missing config gives false.
        return if(mRepository.ABConfigFromLocal != null){
            (mRepository.ABConfigFromLocal?.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_2 || mRepository.ABConfigFromLocal?.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_5)
        }else false
    }

    /**
     * Called from inside sendZoneMessage's coroutine. With org.json, putting a null value removes
     * the key, so a null endPoint yields a step with no "END" entry.
     */
    internal suspend fun launchTutorialWebviewFromEds(endPoint: String?) {
        mTwoFactorStepsFlow.emit(
            JSONObject().put(
                "STEP_NAME",
                "SHOW_TUTORIAL"
            ).put("END", endPoint)
        )
    }

    fun launchUnityActivity(bundle: Bundle) {
        mRepository.launchUnity(bundle)
    }

    fun loadUrlIntoTutorialWebview(url: String) {
        mRepository.loadUrlIntoTutorialWebview(url)
    }

    fun onResendOtpButtonClicked(otpOnCall: Boolean) {
        Log.e(TAG,"onResendOtpButtonClicked :: ")
        viewModelScope.launch(coroutineDispatcher) {
            // The request body holds the otpOnCall flag, the repository's current transactionId,
            // journeyType 1 and an empty mobile. For example, otpOnCall=true sends
            // {"otpOnCall":true,"transactionId":...,"journeyType":1,"mobile":""}.
            mRepository.resendOtpPostApiCall(
                JSONObject().put("otpOnCall", otpOnCall)
                .put("transactionId",mRepository.transactionId)
                .put("journeyType",1)
                .put("mobile","")
                .toString())
                .doOnSuccess { handleResendOtpSuccessResponse(it) }
                .doOnFailure { handleResendOtpFailureResponse(it) }
                .collect()
        }
    }

    fun onVerifyOtpButtonClicked(verificationText: String, authType: Int) {
        // The click event is tracked before the request is sent, so it is recorded whatever the
        // verification result.
        sendAnalyticsForConfirmAndLoginButtonClicked(authType)
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.verifyOtpPostApiCall(
                JSONObject().put(
                    "verificationText",
                    verificationText
                ).put("authType", authType)
                    .put("deviceId", mRepository.deviceId).toString()
            ).doOnSuccess { handleVerifyOtpSuccessResponse(it, authType) }
                .doOnFailure { onVerifyOtpFailure(authType, it) }.collect()
        }
    }

    fun parseIntentBundle(intent: Intent) {
        // A missing "response" extra makes Gson return null, so twoFacAuthInfo becomes null and
        // none of the fields below change.
        val response = intent.getStringExtra("response")
        val twoFacAuthInfoExtra = Gson().fromJson(response, TwoFacAuthInfo::class.java)
        twoFacAuthInfo = twoFacAuthInfoExtra
        if (twoFacAuthInfoExtra != null) {
            // A parsed payload always switches authType to the OTP value, whatever the payload
            // contains.
            authType = 1
            emailId = twoFacAuthInfoExtra.emailId ?: ""
            phNumber = twoFacAuthInfoExtra.phNumber ?: ""
            supportPhone = twoFacAuthInfoExtra.phoneSupport ?: ""
            userName = intent.getStringExtra("username") ?: ""
            password = intent.getStringExtra("password") ?: ""
            loginSource =
                intent.getIntExtra("login_source", TwoFactorConstants.LOGGED_IN_VIA_RC)
        }
    }

    fun saveAutoAssignedUserName(isPathCUnique:String,newAssignedUserName:String) {
        if(isPathCUnique.equals("isPathCUnique",true)){
            mRepository.loggedInMedium
        }
        mRepository.setAutoAssignUsername(newAssignedUserName)
    }


    fun sendAnalyticsForBackButtonPressed() {
        trackEvents(
            "clicked",
            "login/otpVerification/facingIssuesDialog/backButton",
            "login/otpVerification/facingIssuesDialog/backButtonPressed",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    fun sendAnalyticsForCloseButtonClick() {
        trackEvents(
            "clicked",
            "login/otpVerification/closeButton",
            "login/otpVerification/closeButtonClicked",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    /**
     * Both strings switch together: auth_otp gives the otpVerification paths, and any other value
     * gives the phoneNumberVerification paths.
     */
    fun sendAnalyticsForConfirmAndLoginButtonClicked(authType: Int) {
        val componentInfo = if (authType == auth_otp) "login/otpVerification/verifyButtonClicked" else "login/phoneNumberVerification/verifyButtonClicked"
        val stateOfScreen = if (authType == auth_otp) "login/otpVerification" else "login/phoneNumberVerification"
        trackEvents(
            "clicked",
            componentInfo,
            stateOfScreen,
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    fun sendAnalyticsForDoNotHavePhoneNumberClick() {
        trackEvents(
            "clicked",
            "login/otpVerification/doNotHaveMobileNumber",
            "login/otpVerification/doNotHaveMobileNumberClicked",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    fun sendAnalyticsForDoNotHavePhoneNumberViewDisplay() {
        trackEvents(
            "view_displayed",
            "login/otpVerification/facingIssuesDialog",
            "login/facingIssuesDialogDisplayed",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    fun sendAnalyticsForMobileLostDetailsHide() {
        trackEvents(
            "view_hidden", "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails",
            "login/otpVerification/facingIssuesDialog/mobileNumberLostDetailsViewHidden",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    fun sendAnalyticsForMobileLostDetailsShown() {
        trackEvents(
            "view_displayed", "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails",
            "login/otpVerification/facingIssuesDialog/mobileNumberLostDetailsViewDisplayed",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    fun sendAnalyticsForMobileOutOfReachDetailsHide() {
        trackEvents(
            "view_hidden",
            "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails",
            "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewHidden",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    fun sendAnalyticsForMobileOutOfReachDetailsShown() {
        trackEvents(
            "view_displayed",
            "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails",
            "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewDisplayed",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    fun sendAnalyticsForOtpOnCallClicked() {
        trackEvents(
            "clicked",
            "login/otpVerification/otpOnCallButton",
            "login/otpVerification/getOtpOnCallButtonClicked",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    internal fun sendAnalyticsForResendOtp(isOtpOnCall: Boolean) {
        trackEvents(
            if (isOtpOnCall) "action_succeeded" else "action_failed",
            "login/otpVerification/resendOtp",
            "login/otpVerification",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    /**
     * Only the component string depends on authType; the screen state is "login/otpVerification"
     * in both cases.
     */
    internal fun sendAnalyticsForTwoFacAuthShown(authType: Int) {
        trackEvents(
            "view_displayed",
            if (authType == auth_ph) "login/phoneNumberVerification" else "login/otpVerification",
            "login/otpVerification",
            mRepository.getAnalyticsMetadata(userName)
        )
    }

    /**
     * Callback from EDS carrying a start and an end value; it drives the choice between tutorial
     * and lobby.
     */
    override fun sendZoneMessage(start: String?, end: String?) {
        Log.e(TAG, "sendZoneMessage :: Start Time is $start :: End Time is $end ")
        viewModelScope.launch(coroutineDispatcher) {
            // Clears the callback registered with EdsMessageHandler and resets isPostLoginRegister
            // before acting on the message.
            EdsMessageHandler.setEdsMessageCallback(null)
            hasRecievedZoneMessage = true
            EdsMessageHandler.isPostLoginRegister = false
            // TextUtils.isEmpty treats null as empty, so the tutorial is shown unless both values
            // are empty. For example, start=null with end="LOBBY" shows the tutorial; both null
            // goes to the lobby branch.
            if (!(TextUtils.isEmpty(start) && TextUtils.isEmpty(end))) {
                launchTutorialWebviewFromEds(end)
            } else if (!startedLobbyLoad) {
                    // The flag is set before the lobby step is emitted, so a second zone message
                    // with empty values does not emit LAUNCH_LOBBY again.
                    startedLobbyLoad = true
                    startLobbyLoading(isDemoToBeShown = false, isAddCashToBeShown = false,null,null,false)
                }

        }
    }

    fun setDataForReverie(
        userId: String,
        mobileNumber: String?,
        cashPlayer: String?,
        SSID: String
    ) {
        // Null mobile or cashPlayer values leave the repository's stored values unchanged; the
        // SSID is written on every call.
        if (mobileNumber != null) {
            mRepository.setMobileNumber(mobileNumber)
        }
        if (cashPlayer != null) {
            mRepository.updateCashPlayer(cashPlayer)
        }
        mRepository.setSSID(SSID)

        // An empty userId is only reported to Crashlytics, and none of the id setters run. Any
        // other value must parse as a Long, or toLong() throws NumberFormatException.
        if (userId.length == 0) {
            CrashlyticsUtility.logException(java.lang.Exception("$TAG :: setDataForReverie() :: useId from checkLogin is null"))
        }else{
            mRepository.setLastLoggedInUserId(userId.toLong())
            mRepository.setUserId(userId.toLong())
            mRepository.setAppsFlyerUserId(userId.toLong())
            mRepository.setAppsFlyerSessionId(SSID)
        }
    }

    fun setUserDetails(userName: String, password: String, loggedInMedium: Int,isAutoLogIn:Boolean) {
        // The auto-login path only times the splash screen and does not write login state. For
        // example, timeStarted=1000 and a current time of 4500 gives spentTime "3500". If
        // timeStarted is left at 0, the value is the whole epoch time.
        if(isAutoLogIn){
            val currentTime = System.currentTimeMillis()
            val spentTime = currentTime - timeStarted
            val screenTrackingParam = getRegRevampMetaData(userName,spentTime.toString(),
                "lobby",
                null,null,-1,-1)
            trackEvents("user_timing",
                "landingScreen/splashVisibleTime",
                "splash/autologin/lobby",
                mRepository.mobMandatoryAddExtraMetadata(screenTrackingParam,
                    null))
        }else{
            mRepository.setLoggedInMedium(loggedInMedium)
            mRepository.setLoggedInStatus(true)
            mRepository.setLoggedInOnce("true")
            mRepository.setUserNameForDisplay(userName)

            // Credentials are stored only when both are non-empty and rememberMe is on; the
            // display name and login status are written in every non-auto case.
            if (userName.isNotEmpty() && password.isNotEmpty() && mRepository.rememberMe) {
                mRepository.setUserName(userName)
                mRepository.setPassword(password)
            }

            // Uses loggedInMedium as the login source, so only the form login and registration
            // constants produce events.
            addEventsForLoginRegister(loggedInMedium, userName)
        }
    }

    internal fun showNewLoginPAJScreen():Boolean{
        val ABConfigFromLocal = mRepository.ABConfigFromLocal
        // True only for TEST_PATH_1 or TEST_PATH_4 with a local config present; together with
        // isPasswordNotMandatoryPath it covers four test paths.
        return (ABConfigFromLocal != null && (ABConfigFromLocal.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_1 || ABConfigFromLocal.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_4))
    }

    fun showTutorialWebview() {
        Log.e(TAG, "showTutorialWebview :: Loading Tutorial Webview")
        mRepository.setVisibilityIntoTutorialWebview(true)
        // The query parameters are set before startTutorial is called, so the tutorial starts with
        // the lobby end screen and the eds source already applied.
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.setQueryParams(\"end_screen=LOBBY&source=eds\");")
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.startTutorial();")
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.soundControl(true);")
    }

    /**
     * This returns as soon as the job is launched. It does not wait for the API call.
     */
    suspend fun startFetchingMinWithdrawEvent(userId: String?) {
        // Launched in viewModelScope rather than in the caller's coroutine, so the fetch keeps
        // running after the caller resumes. A null userId is passed on as an empty string.
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.fetchMinAmountPostApiCall(
            )
                .doOnSuccess { onMinWithdrawAmountFetched(userId.orEmpty(), it) }
                .doOnFailure { onMinWithdrawAmountFetchFailed(it) }
                .collect()
        }
    }

    fun startLobbyLoading(
        isDemoToBeShown: Boolean,
        isAddCashToBeShown: Boolean,
        url:String?,
        source:String?,
        isUserNameAutoAssigned: Boolean
    ) {
        Log.e(TAG, "startLobbyLoading :: Starting to Launch the Lobby...")
        viewModelScope.launch(coroutineDispatcher) {
            // Null url or source values are left out of the JSON by org.json. The boolean flags
            // are always present.
            mTwoFactorStepsFlow.emit(
                JSONObject().put(
                    "STEP_NAME",
                    "LAUNCH_LOBBY"
                ).put("IS_DEMO_SHOWN",isDemoToBeShown).put("IS_ADD_CASH_TO_BE_SHOWN",isAddCashToBeShown)
                    .put("URL",url).put("SOURCE",source).put("IS_USER_NAME_AUTO_ASSIGNED",isUserNameAutoAssigned)

            )
        }
    }

    fun trackDataForApiAndNotifierTimeDiff(timeStartedApi: Long) {
        // A start time of 0 or less means none was recorded, and nothing is tracked. For example,
        // a start 1200 ms ago reports 1200 as the notifier delay, tagged "2fa".
        if(timeStartedApi > 0){
            val currentNotifierTime = System.currentTimeMillis() - timeStartedApi
            trackEvents("view_displayed", "splash/login-register/timeBetweenButtonClickAndNotifier", "splash/login-register/lobby", mRepository.geAPICallMetaData(currentNotifierTime,"2fa"))
        }
    }

    fun trackLoginSuccess() {
        // Reads the repository's user name rather than this ViewModel's userName field.
        val userName = mRepository.userName
        val methodOfLogin = getUserInputTypeEnumVal()
        val actualLoginMethod = if(methodOfLogin == RummyEnums.UserInputType.NULL){
            if(isPasswordNotMandatoryPath() || showNewLoginPAJScreen()){
                if(TwoFactorUtils.isValidMobile(userName)) RummyEnums.UserInputType.PHONE else if(TwoFactorUtils.isValidEmail(userName)) RummyEnums.UserInputType.EMAIL else RummyEnums.UserInputType.USERNAME
            }else{
                if(userName.contains("@")) RummyEnums.UserInputType.EMAIL else RummyEnums.UserInputType.USERNAME
            }
        }else{
                methodOfLogin
        }
        val loginViewType = getLoginStep2ViewTypeEnumVal()
        val screenTrackingParam = mRepository.getRegRevampMetaData(userName,null,null,null,null,-1,-1)
        // Each step wraps the previous metadata string and adds one key, in this order:
        // login_with, source_of_login, 2fa=true, initiation_point. Each later call depends on the
        // output of the one before.
        val screenTrackingParamWithLoginType = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(screenTrackingParam,"login_with",actualLoginMethod.name)
        val screenTrackingParamWithSourceOfLogin = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(screenTrackingParamWithLoginType,"source_of_login",loginViewType.name)
        val screenTrackingParamWith2faFlag = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(screenTrackingParamWithSourceOfLogin,"2fa",true)
        val screenTrackingParamWithInitiationPoint = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(screenTrackingParamWith2faFlag,"initiation_point",mRepository.loginInitiationPoint)
        trackEvents(
            "action_succeeded",
            "login_success",
            "/player/nativelobby.html",
            mRepository.mobMandatoryAddExtraMetadata(screenTrackingParamWithInitiationPoint,
                null)
        )
        // A second metadata string passes "" as the type, for the legacy page-style event tracked
        // below with an empty action.
        val screenTrackingParamV1 = mRepository.getRegRevampMetaData(userName,
            null,
            null,
            "",
            null,-1,-1)
        if(userName.contains("@")){
            trackEvents(
                "",
                "/loginbuttonclicked/emailid/loginsuccess.html","/player/nativelobby.html",mRepository.mobMandatoryAddExtraMetadata(screenTrackingParamV1,
                    null))
        }else{
            trackEvents(
                "",
                "/loginbuttonclicked/loginsuccess.html","/player/nativelobby.html",mRepository.mobMandatoryAddExtraMetadata(screenTrackingParamV1,
                    null))
        }
    }

    fun trackOnTutorialLoaded() {
        // The check on a positive value and the reset to -1 together mean each initTutorialWebview
        // call is reported at most once, however often the loaded callback arrives.
        if(tutorialLoadStartTime > 0){
            val currentNotifierTime = System.currentTimeMillis() - tutorialLoadStartTime
            // The metadata object from the repository is converted to a string, because
            // trackEvents takes string metadata.
            trackEvents("view_displayed", "login-register/timeToLoadTutorialInBackground", "login-register/tutorialLoad", mRepository.getTutorialLoadMetaData(currentNotifierTime,"2FA").toString())
            tutorialLoadStartTime = -1
        }
    }

    fun trackTutorialViewShownAnalytics(end: String) {
        mRepository.trackTutorialShownAnalytics(end)
    }

    fun twoFactorDSCancelModuleResponseFlowJob() {
        mRepository.cancelModuleResponseFlowJob()
    }

}
