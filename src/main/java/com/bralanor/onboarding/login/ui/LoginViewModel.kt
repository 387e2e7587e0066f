/*
 * Runs the logic behind the login and mobile-registration screens. Each user action builds a JSON
 * request body, sends it through mRepository inside viewModelScope on coroutineDispatcher, parses
 * the reply with Gson and reports back to the UI through flows. mStartLoginStepsFlow carries
 * JSONObject messages whose STAGE_NAME tells the screen which step comes next, and mErrorFlow
 * carries an error type with its message. A password or OTP login goes through step 1, step 2 and
 * then the check-login call. After that, processPreLobbyLoadingProcess stores the user data, opens
 * the EDS connection and waits for either a zone message or a timed fallback; whichever path runs
 * first claims the lobby launch through the shared hasRecievedZoneMessage and startedLobbyLoad
 * flags. Two CountDownTimers drive the resend-OTP text and the changing online-player count, and
 * the tutorial webview is steered by loading javascript: URLs.
 */
package com.bralanor.onboarding.login.ui

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.login.data.LoginRepository
import com.bralanor.onboarding.login.data.model.GetOtpResponseEntity
import com.bralanor.onboarding.login.data.model.LoginResponseDataPAJ2
import com.bralanor.onboarding.login.data.model.LoginResponseEntityPAJ2
import com.bralanor.onboarding.login.data.model.LoginResponsePAJ2
import com.bralanor.onboarding.login.data.model.ResendOtpRequest
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.truecaller.android.sdk.TrueProfile
import java.text.DecimalFormat
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements EDSMessageCallback so that EdsMessageHandler can call sendZoneMessage once
 * processPreLobbyLoadingProcess registers this instance. Every network call is launched in
 * viewModelScope on the injected coroutineDispatcher, so a test can pass its own dispatcher.
 */
class LoginViewModel(
    internal val mRepository: LoginRepository,
    internal val coroutineDispatcher: CoroutineDispatcher
) : ViewModel(), EDSMessageCallback {

    /**
     * Log tag used by every Log.e and Logger call in this class.
     */
    internal val TAG = LoginViewModel::class.java.simpleName
    @Volatile
    var IS_LOGIN_PROCESS_STARTED = false
    /**
     * Subtracted from the current time in the auto-login branch of setUserDetails to produce the
     * timeTaken value sent with the splashVisibleTime event.
     */
    internal var timeStarted: Long = 0
    /**
     * Filled by extractABConfig from the launch Bundle, with the locally stored config as
     * fallback. It is read back through getABConfigValue and getABConfigValueAsFlow.
     */
    internal var mABConfig: ConfigABValue? = null
    /**
     * Kept so that initTutorialWebview can cancel the previous collector before it starts a new
     * one; only the latest tutorial initialisation keeps running.
     */
    var initTutorialWebviewJob: Job? = null
    /**
     * A value of -1 means no load time is waiting to be reported. initTutorialWebview sets it to
     * the current time, and trackOnTutorialLoaded reports the difference only while it is above 0
     * and then resets it.
     */
    var tutorialLoadStartTime: Long = -1

    /** Variables required for online players */
    internal val ONLINE_PLAYERS_CHANGE_INTERVAL: Long = 1000
    /**
     * Total length of one online-player timer run. With the 1000 ms tick this gives about 200
     * ticks, after which onFinish starts a fresh timer.
     */
    internal val ONLINE_PLAYERS_CHANGE_INTERVAL_LENGTH: Long = 200000
    /**
     * Read from the repository when the view model is built and refreshed by updatePlayerCount
     * after each saved count. The timer tick parses it with toInt, so
     * startTimerForOnlinePlayersChange only runs when it holds digits only.
     */
    internal var onlinePlayers: String = mRepository.getOnlinePlayerCount()

    /** Variables to Notify the Observers **/
    internal var mOnlinePlayerCountFlow = MutableStateFlow("0")
    /**
     * Starts at the marker "no_started" and is exposed as a SharedFlow by getOtpResendCounterFlow.
     * Being a StateFlow, it does not pass on a value equal to the one it already holds.
     */
    var mResendOtpCounterFlow = MutableStateFlow("no_started")
    /**
     * Like the other MutableSharedFlow fields here, it is built with no replay and no buffer. An
     * emit waits until every current collector has taken the value, and a value emitted while
     * nobody collects is dropped.
     */
    var mInviteCodeResponseFlow = MutableSharedFlow<Pair<Boolean, String>>()
    internal var mLoginViaFlow = MutableSharedFlow<String>()
    var mGooglePhonePickerFlow = MutableSharedFlow<String>()
    /**
     * Each pair is an error category, which picks the field the screen marks, and a nullable
     * message. It is fed through emitRummyError.
     */
    var mErrorFlow = MutableSharedFlow<Pair<RummyEnums.ErrorType, String?>>()
    /**
     * Main channel to the screen. Stages sent from this class are login_step_2, TWO_FACTOR_AUTH,
     * UNREGISTER_AUTO_FETCH_SMS, AUTHENTICATE_API_FAILURE_EVENT, SHOW_TUTORIAL,
     * MOBILE_VERIFICATION_STEP, trackDataForApiAndNotifierTimeDiff and LAUNCH_LOBBY. The other
     * keys in each JSONObject depend on the stage.
     */
    var mStartLoginStepsFlow = MutableSharedFlow<JSONObject>()
    internal var mTrueCallerLoginStepsFlow = MutableSharedFlow<JSONObject>()

    /** Below Variables are used in the Current Running Login-Each Step Calls **/
    var isTutorialShowing = false
    /**
     * Gates showTutorialWebview and turnOnTutorialSound. It is set to true by
     * trackOnTutorialLoaded, launchTutorialWebviewFromEds and processPreLobbyLoadingProcess.
     */
    var isTutorialWebviewLoaded = false
    /**
     * Set by showGooglePhoneNumberPicker. While it is true, further picker requests return at once
     * instead of opening a second dialog.
     */
    var isPhonePickerRequestInProgress = false
    /**
     * Set together with hasRecievedZoneMessage by whichever runs first, sendZoneMessage or the
     * fallback in processPreLobbyLoadingProcess; the other path then skips its LAUNCH_LOBBY
     * emission.
     */
    internal var startedLobbyLoad = false
    /**
     * When sendZoneMessage sets this during the EDS wait, the timed fallback in
     * processPreLobbyLoadingProcess neither fires nor records its failure event.
     */
    internal var hasRecievedZoneMessage = false

    internal var hasUserConfirmedEighteenPlus = false

    /**
     * Stored as text by updateOtpTransactionId and turned back into a Long in
     * onResendOtpButtonClicked. It must therefore hold a number's digits before a resend is
     * requested.
     */
    var otpTransactionId: String = ""
    /**
     * The resend-OTP timer. startResendOtpTimer cancels the old one before it creates the next, so
     * two countdowns never tick together.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Replaced on each restart of the online-player timer and cancelled in onCleared.
     */
    var onlinePlayerCountDownTimer: CountDownTimer? = null
    /**
     * Raw check-login reply kept by processPreLobbyLoadingProcess before it is parsed.
     */
    var loginData: String = ""

    /**
     * Cancelled and replaced by syncOnlinePlayers, so only the latest sync action runs.
     */
    internal var syncOnlinePlayersJob: Job? = null

    /**
     * Resend window in milliseconds. Each onTick shows whole seconds left; for example, 12 500 ms
     * remaining becomes "00:12" because of integer division by 1000.
     */
    internal val TIMER_LIMIT: Long = 30000

    internal val API_RETRY_ATTEMPTS: Int = 3
    internal var API_RETRY_COUNTER: Int = 0
    /**
     * Taken from the get-OTP reply in processRegisterUser. trackOnTutorialLoaded uses it to label
     * the stage "login" or "registration".
     */
    internal var isLogin = false

    /**
     * Adds the fields shared by every login and registration body, changing the given object in
     * place. Each builder calls it after its own fields, so any key set here replaces a key of the
     * same name set earlier, because JSONObject.put overwrites.
     */
    internal fun addCommonLoginRequestParam(joDataForRequest: JSONObject) {
        joDataForRequest.put("fromPage", mRepository.getMrcUrl())
        joDataForRequest.put("channelId", "3")
        joDataForRequest.put("isMobileMandatory", true)
        joDataForRequest.put("keepMeSignedIn", true)
        joDataForRequest.put("deviceId", mRepository.getDeviceId())
        // geoLocState and state are written only when a state code is known, and both get the same
        // value.
        val stateCode = mRepository.getGeoLocationData()
        if (stateCode.isNotEmpty()) {
            joDataForRequest.put("geoLocState", stateCode)
            joDataForRequest.put("state", stateCode)
        }
        joDataForRequest.put("longitude", mRepository.getLongitude())
        joDataForRequest.put("latitude", mRepository.getLatitude())
        // The attribution data and the nae params are merged into one object sent under "nae". A
        // nae key that matches an attribution key replaces it. A null Bundle value becomes the
        // text "null" through Kotlin's toString on a nullable value.
        val appsflyerData = mRepository.fetchAppsflyerData()

        val naeParams = mRepository.getNaeParams()
        if(naeParams != null) {
            for (key in naeParams.keySet()) {
                appsflyerData.put(key, naeParams.get(key).toString())
            }
        }
        joDataForRequest.put("nae", appsflyerData)
        joDataForRequest.put("deviceName", Build.MODEL)
    }

    /**
     * Sends the attribution event and the analytics success event for a finished form login or
     * form registration. Any other loggedInMedium value sends nothing.
     */
    internal fun addEventsForLoginRegister(loggedInMedium: Int, userNameEnteredByUser: String?) {
        val values = HashMap<String, Any>()
        if (loggedInMedium == LoginConstants.LOGGED_IN_VIA_RC) {
            values["login_method"] = "form"
            Logger.d(
                "RC_INIT_ATTRIB",
                "NAE event sent APPSFLYER_LOGIN_EVENT"
            )
            // The login branch tracks loginSuccess with bare rev-amp metadata built from the
            // entered user name; -1 fills the failure and HTTP codes when there was no failure.
            mRepository.sendAppsFlyerEvent("af_login", values)
            //send event on login success
            trackEvents(
                "action_succeeded", "landingScreen/loginForm/loginButton/loginSuccess",
                "/player/nativelobby.html",
                getRegRevampMetaData(
                    userNameEnteredByUser, null, null, null,
                    null, -1, -1
                ), false
            )
        } else if (loggedInMedium == LoginConstants.REGISTER_VIA_RC) {
            values["af_registration_method"] = "form"
            //NAE EVENT for REGISTRATION
            Logger.d(
                "RC_INIT_ATTRIB",
                "NAE event sent APPSFLYER_REGISTRATION_EVENT"
            )
            // Unlike the login branch, registration wraps the rev-amp metadata with
            // getMobMandatoryRegMetadata before tracking registrationSuccess.
            mRepository.sendAppsFlyerEvent("af_complete_registration", values)
            val metadata =
                getRegRevampMetaData(
                    userNameEnteredByUser, null, null, null,
                    null, -1, -1
                )
            val mobMandatoryRegMetadata = mRepository.getMobMandatoryRegMetadata(metadata, null)

            trackEvents(
                "action_succeeded",
                "landingScreen/registrationForm/registerButton/registrationSuccess",
                "/player/nativelobby.html",
                mobMandatoryRegMetadata, false
            )
        }
    }

    /**
     * Step-1 body: the entered login id plus the captcha token when there is one.
     * TextUtils.isEmpty is true for both null and "", so either leaves the token out.
     */
    internal fun buildLoginStep1PAJ2APIObject(
        userNameEnteredByUser: String,
        captchaToken: String?
    ): String {
        val joDataForRequest = JSONObject()
        joDataForRequest.put("loginid", userNameEnteredByUser)
        if (!android.text.TextUtils.isEmpty(captchaToken)) {
            joDataForRequest.put("captchaToken", captchaToken)
        }
        addCommonLoginRequestParam(joDataForRequest)
        return joDataForRequest.toString()
    }

    /**
     * Step-2 body. The secret goes under "otp" for an OTP-only flow and under "passwd" otherwise.
     * A null challenge passed to JSONObject.put removes that key instead of writing null.
     */
    internal fun buildLoginStep2PAJ2APIObject(
        otpOrPassword: String,
        isOtpOnlyLoginFlow: Boolean,
        reasonCode: Int,
        challenge: String?,
        keepMeSignedIn: Boolean,
        captchaToken: String?
    ): String {
        val joDataForRequest = JSONObject()
        // The server tells the two secret kinds apart only by the key name, so isOtpOnlyLoginFlow
        // must match what the user actually typed.
        if (isOtpOnlyLoginFlow) {
            joDataForRequest.put("otp", otpOrPassword)
        } else {
            joDataForRequest.put("passwd", otpOrPassword)
        }
        joDataForRequest.put("reasonCode", reasonCode)
        joDataForRequest.put("challenge", challenge)
        joDataForRequest.put("keepMeSignedIn", keepMeSignedIn)
        if (!android.text.TextUtils.isEmpty(captchaToken)) {
            joDataForRequest.put("captchaToken", captchaToken)
        }
        addCommonLoginRequestParam(joDataForRequest)
        return joDataForRequest.toString()
    }

    /**
     * Registration step-1 body. An empty mobile number or invite code is left out. whatsappAlerts
     * is always written, as JSON null when not given, so the key is present either way.
     */
    internal fun buildStep1APIPayload(
        mobileNumber: String,
        inviteCode: String,
        whatsappAlerts: Boolean?
    ): String {
        val joDataForRequest = JSONObject()
        try {
            if (mobileNumber.isNotEmpty()) joDataForRequest.put("mobile", mobileNumber)
            if (inviteCode.isNotEmpty()) joDataForRequest.put("refCode", inviteCode)
            joDataForRequest.put("whatsappAlerts", whatsappAlerts ?: JSONObject.NULL)
            addCommonLoginRequestParam(joDataForRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return joDataForRequest.toString()
    }

    /**
     * Truecaller registration body. Each empty profile field is left out of trueProfile, and
     * refCode is sent empty with isPlayCircle false.
     */
    fun buildAPIPayloadForTrueCallerReg(
        payload: String,
        signature: String,
        signatureAlgorithm: String
    ): String {
        val joDataForRequest = JSONObject()
        val joTrueProfile = JSONObject()
        try {
            if (!android.text.TextUtils.isEmpty(payload))
                joTrueProfile.put("payload", payload)
            if (!android.text.TextUtils.isEmpty(signature))
                joTrueProfile.put("signature", signature)
            if (!android.text.TextUtils.isEmpty(signatureAlgorithm))
                joTrueProfile.put("signatureAlgorithm", signatureAlgorithm)

            joDataForRequest.put("trueProfile", joTrueProfile)
            joDataForRequest.put("refCode", "")
            joDataForRequest.put(
                "isPlayCircle",
                false
            )
            addCommonLoginRequestParam(joDataForRequest)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return joDataForRequest.toString()
    }

    /**
     * OTP-verification body. With isLogin true it carries reasonCode, challenge and an optional
     * refCode; otherwise it carries only uniqueIdentifier. A null reasonCode removes that key
     * through JSONObject.put.
     */
    internal fun buildStep2APIPayload(
        mobileNumber: String,
        otp: String,
        isLogin: Boolean,
        uniqueIdentifier: String,
        reasonCode: Long?,
        challenge: String,
        inviteCode: String?,
        whatsappAlerts: Boolean?
    ): String {
        val joDataForRequest = JSONObject()
        try {
            joDataForRequest.put("mobile", mobileNumber)
            joDataForRequest.put("otp", otp)
            // Written even when null, as JSONObject.NULL, so the key always appears in the body.
            joDataForRequest.put("whatsappAlerts", whatsappAlerts ?: JSONObject.NULL)
            if (isLogin) {
                joDataForRequest.put("isLogin", isLogin)
                joDataForRequest.put("reasonCode", reasonCode)
                joDataForRequest.put("challenge", challenge)
                //Adding invite code for an existing user
                if (inviteCode != null) joDataForRequest.put("refCode", inviteCode)
            } else {
                joDataForRequest.put("uniqueIdentifier", uniqueIdentifier)
            }
            addCommonLoginRequestParam(joDataForRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return joDataForRequest.toString()
    }

    /**
     * The runtime flag is cleared before the webview module is reinitialised, so coming back from
     * Unity triggers the reinitialisation once per return.
     */
    internal fun checkIfReinitializeModulesRequired() {
        if (RunTimeVarsUtility.getBooleanRunTimeVar(
                "IS_COMING_BACK_FROM_UNITY",
                false
            )
        ) {
            Log.e(TAG, "checkIfReinitializeModulesRequired :: Is Coming Back from Unity...")
            KrakenApplication.updateRuntimeVar("IS_COMING_BACK_FROM_UNITY", false)
            KrakenOnBoardingBridge.reInitializeWebviewModule()
        }
    }

    internal fun checkWhatsAppInstalledStatus() {
        mRepository.checkWhatsAppInstalledStatus()
    }

    internal fun fireUtmEvents(userId: String, ssId: String, isLoginFlow: Boolean) {
        mRepository.fireUtmEvents(userId, ssId, isLoginFlow)
    }

    fun closeWebview() {
        mRepository.closeTutorialWebview()
    }

    /**
     * Maps the numeric input type to the error category: 1 gives MOBILE, 3 gives TRUECALLER, and
     * every other value keeps OTP. For example, processRegisterUser passes 1, so its failures mark
     * the mobile field.
     */
    internal fun handleOnBoardingError(errorMessage: String?, inputType: Int) {
        Log.e(
            TAG,
            "handleOnBoardingError :: Error is " + errorMessage + " :: Error Code is " + inputType
        )
        var errorType = RummyEnums.ErrorType.OTP
        when (inputType) {
            1 -> {
                errorType = RummyEnums.ErrorType.MOBILE
            }
            3 -> {
                errorType = RummyEnums.ErrorType.TRUECALLER
            }
        }
        emitRummyError(Pair(errorType, errorMessage))
    }

    fun getABConfigValue(): ConfigABValue? {
        return mABConfig
    }

    suspend fun invalidInviteCode(errorMessage: String? = "") {
        // A null message emits nothing. An empty string is still emitted as an invalid code.
        errorMessage?.let { mInviteCodeResponseFlow.emit(Pair(false, errorMessage)) }
    }

    /**
     * Both tutorial flags are set before the SHOW_TUTORIAL stage is emitted, so
     * showTutorialWebview and turnOnTutorialSound pass their checks when the screen reacts.
     */
    internal suspend fun launchTutorialWebviewFromEds(end: String?) {
        isTutorialWebviewLoaded = true
        isTutorialShowing = true
        mStartLoginStepsFlow.emit(
            JSONObject().apply {
                put("STAGE_NAME", "SHOW_TUTORIAL")
                put("END", end)
            }
        )
    }

    /**
     * pathCUnique.equals on a nullable String returns false for null. Any non-null loginId is
     * stored as the auto-assigned username, whatever pathCUnique holds.
     */
    internal fun saveAutoAssignedUserName(pathCUnique: String?, loginId: String?) {
        if (pathCUnique.equals("isPathCUnique", ignoreCase = true)) {
            mRepository.getLoggedInMedium()
        }
        loginId?.let { mRepository.setAutoAssignUsername(it) }
    }

    /**
     * Shows the error on the screen first and then emits the failure stage so the screen can send
     * its analytics with the event id, name and message.
     */
    internal suspend fun sendInValidOtpErrorAnalyticsEvent(
        eventId: String,
        eventName: String,
        errorMessage: String,
        errorCode: Int
    ) {
        handleOnBoardingError(errorMessage, errorCode)
        mStartLoginStepsFlow.emit(
            JSONObject().apply {
                put("STAGE_NAME", "AUTHENTICATE_API_FAILURE_EVENT")
                put("EVENT_ID", eventId)
                put("EVENT_NAME", eventName)
                put("EVENT_ERROR", errorMessage)
            }
        )
    }

    /**
     * Starts its own coroutine, so the caller in processPreLobbyLoadingProcess goes on without
     * waiting for the minimum-withdraw reply.
     */
    internal suspend fun startFetchingMinWithdrawEvent(userId: String?) {
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.fetchMinAmountPostApiCall()
                .doOnSuccess {
                    MinWithdrawSuccessCallback(this@LoginViewModel, userId)(it)
                }.doOnFailure { MinWithdrawErrorCallback(this@LoginViewModel)(it) }.collect()
        }
    }

    /**
     * Cancelling the previous job first means repeated calls from initLoginProcess or elsewhere
     * never leave two sync loops running.
     */
    internal fun syncOnlinePlayers(shouldStartLoopImmediately: Boolean = false) {
        syncOnlinePlayersJob?.cancel()
        syncOnlinePlayersJob = viewModelScope.launch(coroutineDispatcher) {
            SyncOnlinePlayersAction(this@LoginViewModel, shouldStartLoopImmediately)()
        }
    }

    internal fun trackTutorialFailedShownAnalytics() {
        mRepository.trackTutorialFailedEvent()
    }

    /**
     * Verifies the OTP with the step-2 registration body. isLogin is passed to both result
     * handlers so they can tell a returning user from a new registration.
     */
    fun authenticateOtp(
        mobileNumber: String,
        otp: String,
        isRetry: Boolean,
        isLogin: Boolean,
        uniqueIdentifier: String,
        reasonCode: Long?,
        challenge: String,
        inviteCode: String?,
        whatsappAlerts: Boolean?
    ) {
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.authenticatePostApiCall(
                buildStep2APIPayload(
                    mobileNumber, otp,
                    isLogin, uniqueIdentifier, reasonCode, challenge, inviteCode, whatsappAlerts
                )
            ).doOnSuccess {
                handleAuthenticateOtpSuccess(isLogin, mobileNumber, it)
            }.doOnFailure {
                handleAuthenticateOtpFailure(isLogin)
            }.collect()
        }
    }

    /**
     * True only when the stored number is exactly 10 characters long. Digits are not checked here.
     */
    fun checkIfValidMobileNumber(): Boolean {
        return (mRepository.getMobileNumber().isNotEmpty() &&
                mRepository.getMobileNumber().length == 10)
    }

    /**
     * Launches a coroutine so that non-suspending validators can report errors. Each call is its
     * own launch, so on a multi-threaded dispatcher two quick errors are not promised to arrive in
     * call order.
     */
    internal fun emitRummyError(error: Pair<RummyEnums.ErrorType, String?>) {
        viewModelScope.launch(coroutineDispatcher) {
            mErrorFlow.emit(error)
        }
    }

    /**
     * The Bundle value wins. The local copy is read only when the Bundle is null or has no
     * abConfigData entry.
     */
    fun extractABConfig(extras: Bundle?) {
        mABConfig = extras?.getParcelable("abConfigData")
        if (mABConfig == null) {
            mABConfig = mRepository.getABConfigFromLocal()
        }
    }

    /**
     * The flow is cold: it reads mABConfig when collected, not when this method is called, so a
     * later extractABConfig is seen by later collectors.
     */
    fun getABConfigValueAsFlow(): Flow<ConfigABValue?> {
        return flow {
            emit(mABConfig)
        }.flowOn(coroutineDispatcher)
    }

    fun getAutoAssignUserName(): String {
        return mRepository.getAutoAssignUserName()
    }

    fun getGooglePhonePickerFlow() = mGooglePhonePickerFlow.asSharedFlow()

    fun getGooglePickerAnalyticsMetaData(
        totalEmails: Int, wasEmailAutoAssigned: Boolean,
        hasUserClosedPickerWithoutSelectingEmail: Boolean
    ): String? {
        return mRepository.getGooglePickerAnalyticsMetaData(
            totalEmails, wasEmailAutoAssigned,
            hasUserClosedPickerWithoutSelectingEmail
        )
    }

    /**
     * Only Play Store flavours depend on the stored 18+ confirmation. Every other flavour counts
     * as confirmed.
     */
    fun getHasUserConfirmedUserEighteen(): Boolean {
        //18Plus Status check only for Play Store Build
        //1> Always Return true for non-play store build
        if (isPlayStoreBuild()) {
            //2> Check for Play Store Build
            return mRepository.getConfirmedEighteenPlus()
        }
        return true
    }

    fun getHasUserEighteenConfirmed(): Boolean {
        return mRepository.getHasUserEighteenConfirmed()
    }

    fun getInviteCodeFlow() = mInviteCodeResponseFlow.asSharedFlow()

    /**
     * Cold flow that emits nothing when the referral code from the UTM params is empty or the
     * literal text "false". Otherwise it emits the code once.
     */
    fun getInviteCodeIfAvailable() = flow {
        //Get Invite Code from UTM Params
        val inviteCode = mRepository.getBafRefCodeFromUTMParams()
        Log.e(TAG, "getInviteCodeIfAvailable :: Invite code is :: " + inviteCode)
        //If invite code is not empty - emit the invite code to the View Layer
        if (inviteCode.isNotEmpty() && inviteCode != "false") {
            emit(inviteCode)
        }
    }

    fun getIsLaunchedFromSplashScreen(): Flow<Boolean> {
        return flow {
            emit(mRepository.getIsLaunchedFromSplashScreen())
        }.flowOn(coroutineDispatcher)
    }

    fun getLoginStepsFlow() = mStartLoginStepsFlow.asSharedFlow()

    fun getLoginViaTextFlow() = mLoginViaFlow.asSharedFlow()

    fun getMobMandatoryRegMetadata(
        regRevampMetaData: String, rc: MobMandatoryRegMetadata.Source,
        rcReg: MobMandatoryRegMetadata.SourceScreen, isSameSource: Boolean
    ): String {
        return mRepository.getMobMandatoryRegMetadata(regRevampMetaData, rc, rcReg, isSameSource)
    }

    fun getMobileNumber(): String {
        return mRepository.getMobileNumber()
    }

    fun getOnlinePlayerCount(): StateFlow<String> {
        return mOnlinePlayerCountFlow.asStateFlow()
    }

    fun getOtpResendCounterFlow(): SharedFlow<String> {
        return mResendOtpCounterFlow.asSharedFlow()
    }

    fun getParentWidthFromDb(): Int {
        return mRepository.getParentWidth()
    }

    fun getRegRevampMetaData(
        phoneNumber: String?, timeTaken: String?, source: String?,
        failureReason: String?, errorMessage: String?,
        failureCode: Int, httpStatusCode: Int
    ): String {
        return mRepository.getRegRevampMetaData(
            phoneNumber, timeTaken, source, failureReason, errorMessage,
            failureCode, httpStatusCode
        )
    }

    fun getRegistrationPageMetadata(
        initiationPoint: String, inviteCode: String,
        widgetLoadMethod: String?
    ): String {
        return mRepository.getRegistrationPageMetadata(initiationPoint, inviteCode, widgetLoadMethod)
    }

    fun getRummyErrorFlow() = mErrorFlow.asSharedFlow()

    fun getUserNameForDisplay(): String {
        return mRepository.getUserNameForDisplay()
    }

    fun handleApiResponseError(apiResponseError: String?, stage: String) {
        Log.e(
            TAG,
            "handleApiResponseError :: Error Stage is :: " + stage + " :: Error is " + apiResponseError
        )
        mRepository.registerFirebaseCrash(Throwable(apiResponseError))
        if (stage == "login_step_1") {
            emitRummyError(Pair(RummyEnums.ErrorType.USERNAME, apiResponseError))
        } else if (stage == "login_step_2") {
            emitRummyError(Pair(RummyEnums.ErrorType.MOBILE, apiResponseError))
        }
    }

    fun handleLoginButtonClick(userName: String, token: String) = flow {
        val metaData = mRepository.getMobMandatoryRegMetadata(
            null,
            MobMandatoryRegMetadata.Source.RC,
            MobMandatoryRegMetadata.SourceScreen.RC_LOGIN, true
        )
        var metadataWithEnteredValue: String? = ""
        when {
            TextUtils.isDigitsOnly(userName) -> {
                //Mobile Number
                emit("mobile")
                metadataWithEnteredValue = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(
                    metaData, "entered_value", "mobile"
                )
            }
            userName.contains("@") -> {
                //Email
                emit("email")
                metadataWithEnteredValue = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(
                    metaData, "entered_value", "email"
                )
            }
            else -> {
                //UserName
                emit("username")
                metadataWithEnteredValue = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(
                    metaData, "entered_value", "username"
                )
            }
        }

        // The click is tracked whether or not the input is valid. Only valid input reaches step 1.
        trackEvents(
            "clicked", "landingscreen/loginform/login_button", "",
            metadataWithEnteredValue
        )
        // Emitting the user name is launched separately and does not hold back the step-1 request
        // that follows.
        if (isValidUserName(userName)) {
            viewModelScope.launch(coroutineDispatcher) {
                emitLoginUserName(userName)
            }
            loginUserStep1PAJ2(userName, token)
        }
    }

    /**
     * Runs after a successful step 2 or OTP login. It saves the challenge and name for
     * remember-me, creates the notification channel and then calls check-login, whose reply
     * decides between the pre-lobby flow and the failure handler.
     */
    fun handleLoginStep2Success(
        userName: String, challenge: String?, password: String, loggedInMedium: Int,
        isAutoLogin: Boolean, isLoginViaTC: Boolean = false, isTCLoginOrRegistration: Boolean = false
    ) {
        setLoginChallengeAndUserNameData(challenge, userName)
        mRepository.createNotificationChannel()
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.checkLoginPostApiCall()
                .doOnSuccess {
                    handleLoginStep2SuccessResponse(userName, password, loggedInMedium, isAutoLogin, isLoginViaTC, it)
                }.doOnFailure {
                    handleLoginStep2Failure(isTCLoginOrRegistration, it)
                }.collect()
        }

    }

    /**
     * Order matters. The player-count sync starts first, the webview module is reinitialised if
     * the app came back from Unity, remember-me is switched on, and only then is the
     * registration-form view event tracked.
     */
    fun initLoginProcess(analyticsDataStr2: String) {
        syncOnlinePlayers()
        checkIfReinitializeModulesRequired()
        initializeLoginProcess()
        sendAnalyticsForLogin(analyticsDataStr2)
    }

    /**
     * Records the start time for trackOnTutorialLoaded and marks the tutorial as not showing until
     * an EDS message or the screen shows it.
     */
    fun initTutorialWebview(height: Int, width: Int) {
        tutorialLoadStartTime = System.currentTimeMillis()
        isTutorialShowing = false
        initTutorialWebviewJob?.cancel()
        initTutorialWebviewJob = viewModelScope.launch(coroutineDispatcher) {
            mRepository.initTutorialWebview(height, width)
                .collect(TutorialWebviewCollector(this@LoginViewModel))
        }
    }

    internal fun initializeLoginProcess() {
        checkWhatsAppInstalledStatus()
        setAutoLogin()
    }

    fun isConnected(): Boolean {
        return mRepository.getConnectionStatus()
    }

    fun isPlayStoreBuild(): Boolean {
        //Used to decide whether 18Plus Validation is required or not
        return FlavorManager.isAnyPSBuild()
    }

    /**
     * matches() must cover the whole string, so "AB12" passes while "ab12", "AB-1" and "" fail.
     */
    fun isValidInviteCode(inviteCode: String): Boolean {
        val pattern = Pattern.compile("^[A-Z0-9]+")
        return pattern.matcher(inviteCode).matches()
    }

    /**
     * Checks only emptiness and a length of exactly 10; both failures emit the same MOBILE message
     * and return false.
     */
    fun isValidMobile(mobileNumber: String): Boolean {
        return when {
            mobileNumber.isEmpty() -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.MOBILE,
                        "Enter a valid Mobile Number"
                    )
                )
                false
            }
            mobileNumber.length != 10 -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.MOBILE,
                        "Enter a valid Mobile Number"
                    )
                )
                false
            }
            else -> true
        }
    }

    /**
     * An empty OTP and a wrong length get different messages. Only a length of exactly 6 passes;
     * the characters are not checked.
     */
    fun isValidOTP(otp: String): Boolean {
        return when {
            otp.isEmpty() -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.OTP,
                        "Please enter OTP"
                    )
                )
                false
            }
            otp.length != 6 -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.OTP,
                        "Invalid OTP entered"
                    )
                )
                false
            }
            else -> true
        }
    }

    /**
     * Checks run in order: empty, then any space, then fewer than 6 characters. For example, "ab
     * c" reports the space rule, not the length rule.
     */
    fun isValidPassword(password: String): Boolean {
        return when {
            password.isEmpty() -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.PASSWORD,
                        "Please enter your Password"
                    )
                )
                false
            }
            password.contains(" ") -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.PASSWORD,
                        "Spaces are not allowed in password"
                    )
                )
                false
            }
            password.length < 6 -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.PASSWORD,
                        "Password must be at least 6 chars."
                    )
                )
                false
            }
            else -> true
        }
    }

    /**
     * The when picks the first matching branch. An address containing '@' that passes the email
     * pattern, or a 10-digit number, falls through to true without the character or length checks.
     * For other input, any character outside A-Z, a-z, 0-9, '_' and '-' fails, and so does a
     * length under 4; "abc" fails and "abcd" passes.
     */
    fun isValidUserName(username: String): Boolean {
        Log.e(TAG, "isValidUserName :: Is Valid UserName :: userName is userName")
        val pattern = Pattern.compile("[^A-Za-z0-9_-]", Pattern.CASE_INSENSITIVE)
        when {
            username.isEmpty() -> {
                Log.e(TAG, "isValidUserName :: UserName is empty")
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.USERNAME,
                        "Please enter your Email ID / Username"
                    )
                )
                return false
            }
            username.contains("@") -> {
                if (Patterns.EMAIL_ADDRESS.matcher(username).matches().not()) {
                    emitRummyError(
                        Pair(
                            RummyEnums.ErrorType.USERNAME,
                            "Please enter a valid Email ID"
                        )
                    )
                    return false
                }
            }
            TextUtils.isDigitsOnly(username) -> {
                if (username.length != 10) {
                    emitRummyError(
                        Pair(
                            RummyEnums.ErrorType.USERNAME,
                            "Enter a valid Mobile Number"
                        )
                    )
                    return false
                }
            }
            pattern.matcher(username).find() -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.USERNAME,
                        "Only alphanumeric characters and .-_ symbols are allowed"
                    )
                )
                return false
            }
            username.length < 4 -> {
                emitRummyError(
                    Pair(
                        RummyEnums.ErrorType.USERNAME,
                        "Username should be 4-12 chars."
                    )
                )
                return false
            }
        }
        return true
    }

    fun launchSplashScreen() {
        mRepository.launchSplashScreen()
    }

    fun launchUnityActivity(bundle: Bundle) {
        mRepository.launchUnity(bundle)
    }

    fun loginDSCancelModuleResponseFlowJob() {
        mRepository.cancelModuleResponseFlowJob()
    }

    /**
     * After the optional reset, sends the step-1 body and passes the raw reply to the success or
     * failure handler along with the entered name.
     */
    internal fun loginUserStep1PAJ2(userName: String, token: String) {
        // Reset the session when no captcha token is given
        if (token.isEmpty())
            mRepository.resetPreviousSession()

        viewModelScope.launch(coroutineDispatcher) {
            mRepository.loginStep1PostApiCall(
                buildLoginStep1PAJ2APIObject(
                    userName,
                    token
                )
            ).doOnSuccess {
                handleLoginUserStep1Success(userName, it)
            }.doOnFailure {
                handleLoginUserStep1Failure(it)
            }.collect()
        }
    }

    /**
     * The check-and-set sits inside synchronized so that two fast submissions cannot both pass;
     * the second returns from the launch without sending a request. processLoginUserStep2 resets
     * the flag once a reply has been parsed.
     */
    fun loginUserStep2PAJ2(
        userNameEnteredByUser: String?, otpOrPassword: String, isOtpOnlyLoginFlow: Boolean,
        reasonCode: Int, challenge: String?, keepMeSignedIn: Boolean, token: String
    ) {
        Log.e(TAG, "loginUserStep2PAJ2 :: Login Step 2 Called...")
        viewModelScope.launch(coroutineDispatcher) {
            //Validation to check if login process is already started
            synchronized(this@LoginViewModel) {
                if (IS_LOGIN_PROCESS_STARTED) return@launch
                IS_LOGIN_PROCESS_STARTED = true
            }
            mRepository.loginStep2PostApiCall(
                buildLoginStep2PAJ2APIObject(
                    otpOrPassword, isOtpOnlyLoginFlow,
                    reasonCode, challenge, keepMeSignedIn, token
                )
            ).doOnSuccess {
                handleLoginUserStep2Success(userNameEnteredByUser.orEmpty(), otpOrPassword, isOtpOnlyLoginFlow, it)
            }.doOnFailure {
                loginUserStep2PAJ2Failure(it)
            }.collect()
        }
    }

    fun onBoardUserViaTC(mTrueProfile: TrueProfile) {
        viewModelScope.launch(coroutineDispatcher) {
            onBoardUserViaTCFlow(mTrueProfile)
        }
    }

    /**
     * The stored transaction id is parsed back to a Long and serialised with the other fields by
     * Gson into the resend body.
     */
    fun onResendOtpButtonClicked(isOtpOnCall: Boolean, journeyType: Int, mobile: String) {
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.resendOtpPostApiCall(
                Gson().toJson(
                    ResendOtpRequest(
                        isOtpOnCall, otpTransactionId.toLong(), journeyType, mobile
                    )
                )
            ).doOnSuccess {
                resendOtpSuccess(it)
            }.doOnFailure {
                resendOtpFailure(it)
            }.collect()
        }
    }

    /**
     * Continues only when the reply parsed, success is true, data is present and either authStatus
     * is 10 or reasonCode is 3. The stored input type and reason code are then saved, and the
     * login_step_2 stage is emitted with what step 2 needs.
     */
    internal suspend fun processLoginUserStep1(userNameEnteredByUser: String, apiResponse: String) {
        Log.e(TAG, "processLoginUserStep1 :: userName is :: $userNameEnteredByUser")
        val loginResponseEntityPAJ2: LoginResponseEntityPAJ2? = Gson().fromJson(
            apiResponse,
            LoginResponseEntityPAJ2::class.java
        )
        val loginResponseDataPAJ2: LoginResponseDataPAJ2? = loginResponseEntityPAJ2?.data
        if (loginResponseEntityPAJ2 != null && loginResponseEntityPAJ2.success
            && loginResponseDataPAJ2 != null
            && (loginResponseDataPAJ2.authStatus == 10 || loginResponseDataPAJ2.reasonCode == 3)
        ) {
            Log.e(TAG, "loginUserStep1PAJ2 :: doOnSuccess :: Inside If Block")
            mRepository.setLoggedInOnce("true")
            mRepository.setLastInputTypeWhileLogin(loginResponseEntityPAJ2.data?.userInput)
            mRepository.setLastReasonCodeWhileLogin(loginResponseEntityPAJ2.data?.reasonCode)
            Log.e(
                TAG,
                "loginUserStep1PAJ2 :: doOnSuccess :: Sending callback to Activity"
            )
            mStartLoginStepsFlow.emit(
                JSONObject().apply {
                    put("STAGE_NAME", "login_step_2")
                    put("REASON_CODE", loginResponseEntityPAJ2.data?.reasonCode)
                    put("USER_INPUT", loginResponseEntityPAJ2.data?.userInput)
                    put("CHALLENGE", loginResponseEntityPAJ2.data?.challenge)
                    put(
                        "TRANSACTION_ID",
                        loginResponseEntityPAJ2.data?.transactionId.toString()
                    )
                    put("USER_NAME", userNameEnteredByUser)
                }
            )
        } else {
            Log.e(TAG, "loginUserStep1PAJ2 :: doOnSuccess :: Else Condition")
            val errorMessage = loginResponseEntityPAJ2?.errorMessage
            trackEventForDefaultLoginErrors(userNameEnteredByUser,errorMessage)
            handleApiResponseError(errorMessage, "login_step_1")
        }
    }

    /**
     * Gson returns null for an empty reply, which shows a generic retry error. A successful login
     * goes on to check-login. A failure with the two-factor code emits TWO_FACTOR_AUTH with the
     * typed password; any other failure stops SMS auto-fetch and shows the error. The in-progress
     * flag is reset in every branch.
     */
    suspend fun processLoginUserStep2(
        userNameEnteredByUser: String?,
        passwordEnteredByUser: String,
        isOtpOnlyLoginFlow: Boolean,
        apiResponse: String
    ) {
        val loginResponsePAJ2: LoginResponsePAJ2? = Gson().fromJson(
            apiResponse,
            LoginResponsePAJ2::class.java
        )
        if (loginResponsePAJ2 == null) {
            handleApiResponseError(
                "Please try again...",
                "login_step_2"
            )
            IS_LOGIN_PROCESS_STARTED = false
        } else if (loginResponsePAJ2.isLoginSuccessful) {
            mRepository.setFilledOtpWhileLogin(isOtpOnlyLoginFlow)
            IS_LOGIN_PROCESS_STARTED = false
            // In an OTP-only flow the typed value is an OTP, so a blank password is passed on and
            // no OTP is ever saved as a stored password.
            val password = if (isOtpOnlyLoginFlow) "" else passwordEnteredByUser
            handleLoginStep2Success(
                userNameEnteredByUser.toString(),
                loginResponsePAJ2.challenge.toString(), password, LoginConstants.LOGGED_IN_VIA_RC, false
            )
        } else {
            trackEventForDefaultLoginErrors(userNameEnteredByUser,loginResponsePAJ2.errorMessage)
            if (loginResponsePAJ2.errorCode == LoginConstants.CODE_TWO_FAC_AUTH_REQUIRED) {
                mStartLoginStepsFlow.emit(
                    JSONObject().apply {
                        put("STAGE_NAME", "TWO_FACTOR_AUTH")
                        put("USER_NAME", userNameEnteredByUser)
                        put("PASSWORD", passwordEnteredByUser)
                        put(
                            "LOGIN_ERROR",
                            Gson().toJson(loginResponsePAJ2.loginError)
                        )
                        put("LOGIN_ERROR_CODE", loginResponsePAJ2.errorCode)
                        put("SOURCE", LoginConstants.LOGGED_IN_VIA_RC)
                    }
                )
            } else {
                mStartLoginStepsFlow.emit(
                    JSONObject().apply {
                        put(
                            "STAGE_NAME",
                            "UNREGISTER_AUTO_FETCH_SMS"
                        )
                    }
                )
                handleApiResponseError(
                    loginResponsePAJ2.errorMessage,
                    "login_step_2"
                )
            }
            IS_LOGIN_PROCESS_STARTED = false
        }
    }

    /**
     * The literal "ERROR" marks a failed fetch and returns false. Any other value is handed to
     * saveOnlinePlayersData, which drops non-numeric text without saving.
     */
    internal fun processOnlinePlayerData(data: String): Boolean {
        Logger.d(TAG, "processOnlinePlayerData = $data")
        if (data == "ERROR") {
            Logger.d(TAG, "processOnlinePlayerData = $data")
            return false
        }
        saveOnlinePlayersData(data)
        return true
    }

    /**
     * Runs after check-login. A loggedIn value of false ends in a login_step_2 error, with
     * "auto_login_failed" when loggedInMedium is -1. Otherwise it stores the user data, starts the
     * follow-up calls and opens EDS, then waits up to the EDS threshold before falling back to the
     * lobby.
     */
    internal suspend fun processPreLobbyLoadingProcess(
        userId: String,
        challenge: String,
        loggedInMedium: Int,
        isAutoLogin: Boolean,
        isRegisterUser: Boolean = false,
        loginData: String
    ) {
        mRepository.setUserIdInCrashlytics(userId)
        this.loginData = loginData
        Log.d(TAG, "processPreLobbyLoadingProcess")
        mRepository.setCheckLoginData(this.loginData)
        val loginResponseEntity: LoginResponseEntity =
            Gson().fromJson(loginData, LoginResponseEntity::class.java)
        if (loginResponseEntity.loggedIn == false) {
            if (loggedInMedium == -1) {
                handleApiResponseError(
                    "auto_login_failed",
                    "login_step_2"
                )
            } else {
                handleApiResponseError(
                    "We are facing some issue, Please try again later\u2026",
                    "login_step_2"
                )
            }
        } else {
            // The KYC status set here is read again below through LoginUtils.isMandatoryKycPending
            // to decide whether to wait for EDS.
            LoginUtils.setMandatoryKycStatus(loginResponseEntity.kycMandatory)
            mStartLoginStepsFlow.emit(
                JSONObject().apply {
                    put("STAGE_NAME", "trackDataForApiAndNotifierTimeDiff")
                }
            )

            setDataForReverie(
                loginResponseEntity.userID,
                loginResponseEntity.mobile,
                loginResponseEntity.isCashPlayer, loginResponseEntity.ssid,
                loginResponseEntity.loginId
            )

            setUserDetails(userId, challenge, loggedInMedium, isAutoLogin)

            // The asset-pack status event is sent only while dynamicRNAssetPack is not installed.
            if (!AssetDeliveryManager.isPackInstalled("dynamicRNAssetPack")) {
                NativeUtil.sendMecStatusNaeEvent()
                Logger.e("EDS_MEC", "sending download status from LVD")
            }
            startFetchingMinWithdrawEvent(loginResponseEntity.userID)
            fireUtmEvents(loginResponseEntity.userID, loginResponseEntity.ssid, isAutoLogin)
            mRepository.setSSID(loginResponseEntity.ssid)
            saveAutoAssignedUserName(
                loginResponseEntity.pathCUnique,
                loginResponseEntity.loginId
            )

            // The connection start time is recorded right after the connection is opened so it can
            // later be compared with message arrival.
            mRepository.initializeEdsConnection()
            AppConstants.edsConnectionStartTime = System.currentTimeMillis()
            // After a registration the stored referral code is cleared, so
            // getInviteCodeIfAvailable does not offer it again.
            if (isRegisterUser) mRepository.setBafRefCodeFromUTMParams("")
            // Only when KYC is not pending does this instance become the EDS callback and suspend
            // for the threshold, giving sendZoneMessage that long to claim the lobby launch or
            // start the tutorial. With KYC pending there is no wait and the fallback below runs at
            // once.
            if (!LoginUtils.isMandatoryKycPending) {
                EdsMessageHandler.setEdsMessageCallback(this)
                val edsNtgThreshold = mRepository.getEdsNtgThreshold()
                delay(edsNtgThreshold)
            }
            isTutorialWebviewLoaded = true
            // Fallback path. If no zone message arrived and no lobby load started, this claims
            // both flags, unregisters the callback so a late message is ignored, tracks a
            // tutorialShown failure and emits LAUNCH_LOBBY with default options.
            if (!hasRecievedZoneMessage && !startedLobbyLoad) {
                hasRecievedZoneMessage = true
                startedLobbyLoad = true
                EdsMessageHandler.setEdsMessageCallback(null)
                var timeTaken = mRepository.getEdsNtgThreshold()
                val time = System.currentTimeMillis()
                if (time > 0) {
                    timeTaken += System.currentTimeMillis() - time
                }
                Log.e(TAG, "processPreLobbyLoadingProcess :: tutorial message not received within threshold: $timeTaken ms")
                trackEvents(
                    "action_failed", "splash/login-register/tutorialShown",
                    "splash/login-register/lobby",
                    mRepository.getAnalyticsMetadata(
                        "",
                        "tutorial message not received within threshold: $timeTaken ms"
                    ),
                    false
                )
                startLobbyLoading(false, false, null, null,  false)
            }
        }
    }

    /**
     * First-login is recorded before the reply is checked. On success, a login reply uses
     * transactionId and a registration reply uses otpTransactionId, with 0 when absent, and
     * MOBILE_VERIFICATION_STEP carries what the OTP screen needs. On failure the server message,
     * or a generic one, is shown as a MOBILE error.
     */
    internal suspend fun processRegisterUser(mobileNumber: String?, apiResponse: String) {
        mRepository.setFirstLogin(true)
        val getOtpResponseEntity: GetOtpResponseEntity =
            Gson().fromJson(apiResponse, GetOtpResponseEntity::class.java)
        if (getOtpResponseEntity.success == true) {
            getOtpResponseEntity.data?.let {
                val transactionId: Long
                transactionId = if (it.isLogin == true) {
                    it.transactionId ?: 0L
                } else {
                    it.otpTransactionId ?: 0L
                }
                isLogin = it.isLogin ?: false
                mStartLoginStepsFlow.emit(
                    JSONObject().apply {
                        put("STAGE_NAME", "MOBILE_VERIFICATION_STEP")
                        put("MOBILE", mobileNumber)
                        put(
                            "IS_LOGIN",
                            it.isLogin
                        )
                        put("UNIQUE_IDENTIFIER", it.uniqueIdentifier)
                        // toString on a nullable reason code gives "null" when the field is
                        // missing, so the screen receives text either way.
                        put("REASON_CODE", it.reasonCode.toString())
                        put("CHALLENGE", it.challenge)
                        put("TRANSACTION_ID", transactionId)
                    }
                )
            }
        } else {
            if (getOtpResponseEntity.errorMessage != null) {
                handleOnBoardingError(
                    getOtpResponseEntity.errorMessage.toString(),
                    1
                )
            } else {
                handleOnBoardingError(
                    "We are facing some issue, Please try again later\u2026",
                    1
                )
            }
        }
    }

    /**
     * Sends the registration step-1 body and routes the reply to registerUserSuccess with the
     * number, or to registerUserFailure.
     */
    fun registerUser(mobileNumber: String, inviteCode: String, whatsappAlerts: Boolean?) {
        Log.e(
            TAG,
            "registerUser :: Mobile Number is $mobileNumber :: Invite Code is $inviteCode"
        )
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.registerUserPostApiCall(
                buildStep1APIPayload(mobileNumber, inviteCode, whatsappAlerts)
            ).doOnSuccess {
                registerUserSuccess(mobileNumber, it)
            }.doOnFailure {
                registerUserFailure()
            }.collect()
        }
    }

    /**
     * Only non-empty, digits-only counts are kept. For example, "12345" is saved, re-read into
     * onlinePlayers and emitted, while "12,345" is ignored.
     */
    internal fun saveOnlinePlayersData(count: String) {
        Logger.d("PlaceholderVM", "saveOnlinePlayersData = $count")
        if (count.isNotEmpty() && TextUtils.isDigitsOnly(count)) {
            mRepository.saveOnlinePlayersCount(count)
            updatePlayerCount()
            viewModelScope.launch(coroutineDispatcher) {
                mOnlinePlayerCountFlow.emit(count)
            }
        }
    }

    fun sendAnalyticsForInviteCodeCases(
        eventName: String, eventId: String,
        eventUrl: String, metaData: String
    ) {
        mRepository.sendAnalyticsForInviteCodeCases(eventName, eventId, eventUrl, metaData)
    }

    /**
     * Sent with event batching bypassed, and analyticsDataStr2 is passed as the widget load
     * method.
     */
    internal fun sendAnalyticsForLogin(analyticsDataStr2: String) {
        trackEvents(
            "landingScreen_registrationForm_view_displayed",
            "", "landingScreen/registrationFormLoaded", getRegRevampMetaData(
                "", null, null,
                null, null, -1, -1
            ), true, analyticsDataStr2
        )
    }

    /**
     * Reports the time from app start to the login screen only when a startup timestamp exists,
     * and resets that timestamp after reporting.
     */
    fun sendSplashPerfAnalytics() {
        val appStartupTime = TimerUtility.getAppStartupTimeStamp()
        if (appStartupTime != null) {
            val timeTakenForLogin: Long = System.currentTimeMillis() - appStartupTime
            trackEvents(
                "view_displayed", "splash_to_login",
                "splash", mRepository.getLoadingScreenMetaData(timeTakenForLogin),
                false
            )
            TimerUtility.resetAppStartupTime()
        }
    }

    /**
     * Both flows build the same metadata with the Truecaller source tagged as registration. Only
     * the event name differs, login_failed or registration_failed.
     */
    internal fun sendTrueCallerFailureAnalytics(
        isLoginFlow: Boolean, errMsg: String?,
        phoneNumber: String,
    ) {
        val metadata = mRepository.getRegRevampMetaData(
            phoneNumber, "", null,
            errMsg, null, -1, -1
        )
        val mobMandatoryRegMetadata = mRepository.getMobMandatoryRegMetadata(
            metadata, MobMandatoryRegMetadata.Source.RC,
            MobMandatoryRegMetadata.SourceScreen.RC_REG, false
        )
        if (isLoginFlow) {
            trackEvents(
                "login_failed", "action_failed",
                "", mobMandatoryRegMetadata, false
            )
        } else {
            trackEvents(
                "registration_failed", "action_failed",
                "", mobMandatoryRegMetadata, false
            )
        }
    }

    /**
     * Called by EdsMessageHandler. The body runs in a launched coroutine: it unregisters the
     * callback, marks the zone message as received and clears the post-login-register flag. With
     * no start and no end it claims the lobby launch if nobody has; otherwise it starts the
     * tutorial with the given end screen.
     */
    override fun sendZoneMessage(start: String?, end: String?) {
        Log.e(TAG, "parseEdsTypes :: sendZoneMessage :: Message Received at LoginViewModel")
        Log.e(
            TAG,
            "sendZoneMessage :: Start Time is $start :: End Time is $end "
        )
        viewModelScope.launch(coroutineDispatcher) {
            EdsMessageHandler.setEdsMessageCallback(null)
            hasRecievedZoneMessage = true
            EdsMessageHandler.isPostLoginRegister = false
            if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                if (!startedLobbyLoad) {
                    startedLobbyLoad = true
                    startLobbyLoading(false, false, null, null, false)
                }
            } else {
                /** Launch the tutorial webview with the received end screen. */
                launchTutorialWebviewFromEds(end)
            }
        }
    }

    internal fun setAutoLogin() {
        mRepository.setRememberMe(true)
    }

    /**
     * A null mobile or cash-player value leaves the stored one unchanged. The SSID and login id
     * are always saved. An empty userId is logged to Crashlytics and stops before the id fields;
     * any other userId must parse as a Long.
     */
    internal fun setDataForReverie(userId: String, mobile: String?, cashPlayer: String?, SSID: String, loginId: String) {
        if (mobile != null) {
            mRepository.setMobileNumber(mobile)
        }
        if (cashPlayer != null) {
            mRepository.updateCashPlayer(cashPlayer)
        }
        mRepository.setSSID(SSID)
        mRepository.setLoginId(loginId)
        if (userId.isEmpty()) {
            CrashlyticsUtility.logException(
                Exception(
                    TAG +
                            " :: setDataForReverie() :: useId from checkLogin is null"
                )
            )
            return
        }
        mRepository.setLastLoggedInUserId(userId.toLong())
        mRepository.setUserId(userId.toLong())
        mRepository.setAppsFlyerUserId(userId.toLong())
        mRepository.setAppsFlyerSessionId(SSID)
    }

    fun setHasUserConfirmedUserEighteen(hasUserConfirmedEighteenPlus: Boolean) {
        Logger.e(
            TAG, "Setting 18+ Click status to the User as :: " + hasUserConfirmedEighteenPlus
        )
        mRepository.setHasUserConfirmedUserEighteen(hasUserConfirmedEighteenPlus)
    }

    /**
     * Stores anything only when both values are non-empty and remember-me is on in the repository.
     */
    internal fun setLoginChallengeAndUserNameData(challenge: String?, userName: String?) {
        if (challenge != null && challenge.isNotEmpty() && userName != null
            && userName.isNotEmpty() && mRepository.getRememberMe()
        ) {
            mRepository.setLoginChallenge(challenge)
            mRepository.setUserName(userName)
            mRepository.setPassword(challenge)
        }
    }

    fun setParentWidthInDb(parentWidth: Int) {
        mRepository.updateParentWidth(parentWidth)
    }

    /**
     * An auto-login only tracks splash timing. Any other login saves the medium, the logged-in
     * flags and the display name, stores the credentials only when both are non-empty and
     * remember-me is on, and then sends the login or registration events.
     */
    internal fun setUserDetails(
        userName: String,
        password: String,
        loggedInMedium: Int,
        isAutoLogin: Boolean
    ) {
        if (isAutoLogin) {
            val metadata = getRegRevampMetaData(
                userName, (System.currentTimeMillis() - timeStarted).toString(),
                "lobby", null, null, -1,
                -1
            )
            trackEvents(
                "user_timing", "landingScreen/splashVisibleTime",
                "splash/autologin/lobby",
                mRepository.getMobMandatoryRegMetadata(metadata, null), false
            )
        } else {
            mRepository.setLoggedInMedium(loggedInMedium)
            mRepository.setLoggedInStatus(true)
            mRepository.setLoggedInOnce("true")
            mRepository.setUserNameForDisplay(userName)
            // Set UserName and Password for lastLoggedIn User ID
            //Save the last Logged In User Credentials Only if user has selected the remember me option
            if (userName.isNotEmpty() && password.isNotEmpty() && mRepository.getRememberMe()) {
                mRepository.setUserName(userName)
                mRepository.setPassword(password)
            }
            addEventsForLoginRegister(loggedInMedium, userName)
        }
    }

    fun showFullScreenWebView(url: String, orientation: String) {
        mRepository.showFullScreenWebview(url, orientation)
    }

    /**
     * Only the success result is handled here, through PhoneNumberPickerCallback;
     * isPhonePickerRequestInProgress stays set after this method returns.
     */
    fun showGooglePhoneNumberPicker() {
        if (isPhonePickerRequestInProgress) {
            Logger.d(TAG, "Phone picker already requested!")
            return
        }
        isPhonePickerRequestInProgress = true
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.showPhoneNumberSelectorDialog().doOnSuccess {
                PhoneNumberPickerCallback(this@LoginViewModel)(it)
            }.collect()
        }
    }

    /**
     * Does nothing until the webview has loaded. The query parameters are set before startTutorial
     * so the tutorial starts with that end screen; for example, end "lobby" loads
     * tutorial.setQueryParams("end_screen=lobby&source=eds").
     */
    fun showTutorialWebview(end: String) {
        if (!isTutorialWebviewLoaded) {
            Log.e(TAG, "showTutorialWebview :: Webview is not loaded yet...")
            return
        }
        isTutorialShowing = true
        mRepository.setVisibilityIntoTutorialWebview(true)
        mRepository.loadUrlIntoTutorialWebview(
            "javascript:tutorial.setQueryParams(\"" + "end_screen=" + end + "&source=eds\");"
        )
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.startTutorial();")
        turnOnTutorialSound()
    }

    /**
     * Emits the LAUNCH_LOBBY stage from a launched coroutine. A null url or source removes that
     * key, because JSONObject.put with null removes the mapping.
     */
    internal fun startLobbyLoading(isDemoToBeShown: Boolean, isAddCashToBeShown: Boolean,
        url: String?, source: String?, isUserNameAutoAssigned: Boolean) {
        Log.e(TAG, "startLobbyLoading :: Starting to Launch the Lobby...")
        viewModelScope.launch(coroutineDispatcher) {
            mStartLoginStepsFlow.emit(
                JSONObject().apply {
                    put("STAGE_NAME", "LAUNCH_LOBBY")
                    put("IS_DEMO_SHOWN", isDemoToBeShown)
                    put("IS_ADD_CASH_TO_BE_SHOWN", isAddCashToBeShown)
                    put("URL", url)
                    put("SOURCE", source)
                    put("IS_USER_NAME_AUTO_ASSIGNED", isUserNameAutoAssigned)
                }
            )
        }
    }

    /**
     * Ticks every second for TIMER_LIMIT. Each tick and the finish are handed to their actions
     * through launched coroutines, since the CountDownTimer callbacks themselves do not suspend.
     */
    fun startResendOtpTimer() {
        Log.e(TAG, "startResendOtpTimer :: Started Otp Timer...")
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(TIMER_LIMIT, 1000) {
            override fun onFinish() {
                viewModelScope.launch(coroutineDispatcher) {
                    ResendOtpFinishedAction(this@LoginViewModel)()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                val formatTime = String.format(
                    Locale.ENGLISH, "00:%02d",
                    millisUntilFinished / 1000
                )
                val timerText = "Resend OTP in  " + formatTime
                viewModelScope.launch(coroutineDispatcher) {
                    ResendOtpTickAction(this@LoginViewModel, timerText)()
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Each tick picks a value near the stored count without changing it. For example, 12000 gives
     * 12000 + (0..8) - 50, so 11950 to 11958, shown as "11,950" to "11,958". Counts of 50 or less
     * leave the display unchanged. onFinish starts a new timer, so the loop continues until
     * onCleared cancels it.
     */
    internal fun startTimerForOnlinePlayersChange() {
        val rand = Random()
        if (onlinePlayers.isNotEmpty() && TextUtils.isDigitsOnly(onlinePlayers)) {
            onlinePlayerCountDownTimer?.cancel()
            val timer: CountDownTimer =
                object : CountDownTimer(ONLINE_PLAYERS_CHANGE_INTERVAL_LENGTH, ONLINE_PLAYERS_CHANGE_INTERVAL) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (onlinePlayers.toInt() > 50) {
                            val newAmount = onlinePlayers.toInt() + rand.nextInt(9) - 50
                            val formattedString =
                                DecimalFormat("##,##,###").format(newAmount)

                            viewModelScope.launch(coroutineDispatcher) {
                                OnlinePlayersTickAction(this@LoginViewModel, formattedString)()
                            }
                        }
                    }

                    override fun onFinish() {
                        startTimerForOnlinePlayersChange()
                    }
                }
            onlinePlayerCountDownTimer = timer
            timer.start()
        }
    }

    /**
     * Calling onFinish by hand after cancel runs the finish action at once, as if the countdown
     * had ended.
     */
    fun stopResendOtpTimer() {
        Log.e(TAG, "stopResendOtpTimer :: Stop Resend Otp Button...")
        countDownTimer?.cancel()
        countDownTimer?.onFinish()
    }

    /**
     * A non-positive start time means nothing was measured, so no event is sent.
     */
    fun trackDataForApiAndNotifierTimeDiff(startTime: Long, apiCallSource: String) {
        if (startTime > 0) {
            trackEvents(
                "view_displayed", "splash/login-register/timeBetweenButtonClickAndNotifier",
                "splash/login-register/lobby",
                mRepository.getAPICallMetaData(
                    System.currentTimeMillis() - startTime, apiCallSource
                ), false
            )
        }
    }

    fun trackEventForDefaultLoginErrors(userName: String?, errorMessage: String?) {
        val metadata =
            getRegRevampMetaData(
                userName, null, null, errorMessage, null, -1, -1
            )

        trackEvents(
            "action_failed", "login/authentication/firstFactor", "login",
            mRepository.getMobMandatoryRegMetadata(metadata, null), false
        )

    }

    /**
     * Null event name, id, URL and widget load method are sent as empty strings; metaData is
     * passed on unchanged, null included.
     */
    fun trackEvents(
        eventName: String?,
        eventId: String?,
        eventUrl: String?,
        metaData: String?,
        isBypassEventBatching: Boolean = false,
        widgetLoadMethod: String? = ""
    ) {
        mRepository.trackEvents(
            eventName.orEmpty(), eventId.orEmpty(), eventUrl.orEmpty(), metaData,
            isBypassEventBatching, widgetLoadMethod.orEmpty()
        )
    }

    /**
     * The load flag is set on every call. The timing event is sent only for the first call after
     * initTutorialWebview, because tutorialLoadStartTime is reset to -1 once reported.
     */
    fun trackOnTutorialLoaded() {
        val endTime = System.currentTimeMillis()
        isTutorialWebviewLoaded = true
        val timeTakenToShowLastFrame = endTime - tutorialLoadStartTime
        val stage = if (isLogin) "login" else "registration"
        if (tutorialLoadStartTime > 0) {
            trackEvents(
                "view_displayed",
                "login-register/timeToLoadTutorialInBackground",
                "login-register/tutorialLoad",
                mRepository.getTutorialLoadMetaData(timeTakenToShowLastFrame, stage),
                false
            )
            tutorialLoadStartTime = -1
        }
    }

    fun trackTutorialViewShownAnalytics(end: String) {
        mRepository.trackTutorialShownAnalytics(end)
    }

    fun turnOffTutorialSound() {
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.soundControl(false);")
    }

    fun turnOnTutorialSound() {
        Log.e(
            TAG,
            "turnOnTutorialSound :: Method Called. isTutorialShowing value is :: $isTutorialShowing"
        )
        // Sound is turned on only when the tutorial has loaded and is marked as showing, so a
        // hidden or unloaded tutorial stays silent.
        if (isTutorialWebviewLoaded && isTutorialShowing)
            mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.soundControl(true);")
    }

    fun updateOtpTransactionId(otpTransactionId: Long) {
        this.otpTransactionId = otpTransactionId.toString()
    }

    internal fun updatePlayerCount() {
        onlinePlayers = mRepository.getOnlinePlayerCount()
    }

    /**
     * Stops the self-restarting online-player timer so it does not keep launching ticks after the
     * view model is cleared.
     */
    override fun onCleared() {
        onlinePlayerCountDownTimer?.cancel()
        super.onCleared()
    }

    /**
     * Runs the invite-code check in a coroutine on the injected dispatcher; results reach the
     * screen through the invite-code flow.
     */
    fun verifyInviteCode(inviteCode: String) {
        viewModelScope.launch(coroutineDispatcher) {
            verifyInviteCodeInBackground(inviteCode)
        }
    }
}
