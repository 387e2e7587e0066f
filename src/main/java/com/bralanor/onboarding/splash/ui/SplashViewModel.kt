/*
 * Runs the splash screen's startup as a ViewModel. onViewCreate starts the listeners, then syncs
 * the ZK config, applies cached and fresh upgrade data, fetches A/B configs and runs a progress
 * ticker, while the view reacts to the SharedFlow and StateFlow fields. Leaving the splash depends
 * on four flags, isProgressCompleted, isAPIsExecuted, isConfigABFetched and isUpgradeDataFetched,
 * which completeProgress checks on every call, so whichever step sets the last flag lets it emit
 * completion and the user-activity event. decideUserNavigation chooses between auto-login, a login
 * path and the permission chain; auto-login goes through check-login, optional re-login and
 * processCheckLoginData to startLobbyLoading. Many results go to separate handler and collector
 * classes that are given this ViewModel.
 */
package com.bralanor.onboarding.splash.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.RCPriorityDownloadHandler
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.login.data.model.LoginResponsePAJ2
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.bralanor.onboarding.splash.data.model.ProgressData
import com.bralanor.onboarding.splash.data.model.ReLoginResponse
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback
import com.bralanor.onboarding.splash.util.SplashConstants
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the splash state for one screen and also receives upgrade-dialog clicks through
 * IDialogActionCallback and EDS messages through EDSMessageCallback. The dispatcher defaults to
 * the provider's default dispatcher and can be injected; most launches here use it, except the
 * attribution timer (Main), checkGooglePlayAppUpdate and showTutorialWebview (viewModelScope's own
 * default).
 */
class SplashViewModel(
    internal val splashRepository: SplashRepository,
    internal val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : ViewModel(), IDialogActionCallback, EDSMessageCallback {

    /**
     * Job of the collector started by collectProgressData; it is cancelled and replaced on each
     * call, so at most one collector of _progressDataFlow is live.
     */
    internal var collectProgressDataJob: Job? = null

    /**
     * One of the four flags checked by completeProgress; processABConfigData sets it once the A/B
     * response arrives, even when that response is "ERROR".
     */
    internal var isConfigABFetched = false
    /**
     * Set in onViewCreate; sendUserActivityAnalytics and setUserData subtract it from the current
     * time to report how long the splash was visible. Until it is set those differences equal the
     * raw current time.
     */
    private var timeStarted: Long = 0L
    /**
     * Set only when autoLogin starts; processCheckLoginData passes it to
     * trackDataForApiAndNotifierTimeDiff after a successful check-login.
     */
    private var apiCallStartTime: Long = 0L

    internal var countDownTimer: CountDownTimer? = null
    /**
     * Counts retries made by retryConfigApiCall. Only that method changes it and it is never
     * reset, so the limit covers the whole life of the ViewModel.
     */
    private var API_RETRY_COUNTER = 0

    /**
     * These shared flows have no replay, and apart from _progressDataFlow no extra buffer, so emit
     * suspends until every current collector has taken the value, and a value emitted while nobody
     * collects is dropped.
     */
    internal val _connectionStatusFlow = MutableSharedFlow<Boolean>()
    val connectionStatusFlow: SharedFlow<Boolean> = _connectionStatusFlow
    internal val _zkRetryCallFlow = MutableSharedFlow<String>()
    val zkRetryCallFlow: SharedFlow<String> = _zkRetryCallFlow
    /**
     * As a StateFlow it keeps only the latest value and skips equal repeats, so a slow collector
     * may miss steps but always sees the newest progress.
     */
    internal val _progressStatusFlow = MutableStateFlow(0)
    val progressStatusFlow: StateFlow<Int> = _progressStatusFlow
    internal val _celebStatusFlow = MutableSharedFlow<Boolean>()
    val celebStatusFlow: SharedFlow<Boolean> = _celebStatusFlow
    internal val _upgradeDialogFlow = MutableSharedFlow<Boolean>()
    val upgradeDialogFlow: SharedFlow<Boolean> = _upgradeDialogFlow
    internal val _showDownloadActivityFlow = MutableSharedFlow<Boolean>()
    val showDownloadActivityFlow: SharedFlow<Boolean> = _showDownloadActivityFlow
    internal val _remindUpgradeLaterFlow = MutableSharedFlow<Boolean>()
    val remindUpgradeLaterFlow: SharedFlow<Boolean> = _remindUpgradeLaterFlow
    /**
     * The one extra buffer slot lets an emit return without waiting for ProgressDataCollector
     * while one value is pending; with no collector at all the value is still lost, because there
     * is no replay.
     */
    internal val _progressDataFlow = MutableSharedFlow<ProgressData>(extraBufferCapacity = 1)
    val progressDataFlow: SharedFlow<ProgressData> = _progressDataFlow
    internal val _startUserActivityFlow = MutableSharedFlow<ConfigABValue>()
    /**
     * Exposed through asSharedFlow, a read-only wrapper, so a caller cannot cast it back to the
     * mutable flow; the other public flows here are plain upcasts of their mutable fields.
     */
    val startUserActivityFlow: SharedFlow<ConfigABValue> = _startUserActivityFlow.asSharedFlow()
    internal val _startLoginStepsFlow = MutableSharedFlow<Bundle>()
    val startLoginStepsFlow: SharedFlow<Bundle> = _startLoginStepsFlow
    internal val _googlePlayUpdateFlow = MutableSharedFlow<Boolean>()
    val googlePlayUpdateFlow: SharedFlow<Boolean> = _googlePlayUpdateFlow
    internal val _showTutorialFlow = MutableSharedFlow<Boolean>()
    val showTutorialFlow: SharedFlow<Boolean> = _showTutorialFlow

    private val _progressPercentage : MutableStateFlow<Int>  = MutableStateFlow(0)
    val progressPercentage : StateFlow<Int>  get() = _progressPercentage

    /**
     * Fourth flag of completeProgress. This class only reads it, so completeProgress cannot pass
     * until some other holder of this ViewModel sets it to true.
     */
    internal var isUpgradeDataFetched: Boolean = false

    /**
     * Set by checkProgress when the progress value reaches exactly 99.
     */
    internal var isProgressCompleted: Boolean = false
    /**
     * Together with hasRecievedZoneMessage it limits the lobby fallback in startTutorialCountDown
     * to one run; launchTutorial and startLobbyLoading do not set it.
     */
    internal var startedLobbyLoad: Boolean = false

    /**
     * Progress counter advanced by updateProgressStatus, which resets it to 0 on each call.
     */
    internal var status: Int = 0

    /**
     * A/B config filled by processABConfigData or setConfigABValue. When it is null,
     * showUserActivity falls back to the repository copy and emitCelebStatus falls back to true.
     */
    internal var configABValue: ConfigABValue? = null
    /**
     * Cancelled and replaced by getABConfigs, so only the latest A/B fetch delivers to
     * ABConfigsCollector.
     */
    internal var getABConfigsJob: Job? = null
    /**
     * A val fixed to NEW_FLOW; decideUserNavigation and delayAndTransitionToLoginFlow branch on
     * it.
     */
    val flowType = RummyEnums.FlowType.NEW_FLOW
    internal var initAttributionJob: Job? = null
    /**
     * processAttributionResponse fills these four fields from the attribution JSON. decideUserPath
     * passes regFlow and email to registerUser and utmFlow and utmParamUserName to loginUser, and
     * decideUserNavigation treats a non-blank utmParamUserName like an earlier login.
     */
    internal var utmParamUserName: String? = null
    internal var utmFlow: Boolean? = null
    internal var regFlow: Boolean? = null
    internal var email: String? = null
    /**
     * Flag of completeProgress set by the login, register, location and error paths; the numbered
     * log line beside each assignment shows which path set it.
     */
    internal var isAPIsExecuted: Boolean = false
    internal var isNaeResponseReceived: Boolean = false
    internal var sendEnableGpsRequestJob: Job? = null
    /**
     * Like startTutorialCountDownJob, it is cancelled before its method relaunches, so repeated
     * calls leave a single live collector.
     */
    internal var startListeningToSplashEventsJob: Job? = null
    internal var startTutorialCountDownJob: Job? = null
    /**
     * Retry limit read once when the ViewModel is built; a null value from the repository gives 5.
     */
    private val API_RETRY_ATTEMPTS = splashRepository.getZkRetryAttempts()?.toInt() ?: 5
    /**
     * Started by startAttributionTimer. It is cancelled before a replacement starts and when
     * initAttribution skips attribution.
     */
    internal var mAttributionAwaitCountDownTimer: CountDownTimer? = null
    /**
     * Set by startTutorialCountDown when it takes the lobby fallback. sendZoneMessage does not set
     * it.
     */
    internal var hasRecievedZoneMessage: Boolean = false

    companion object {
        const val TAG = "SplashViewModel"
        /**
         * Medium used for the check-login that follows a successful re-login. Because it is not
         * -1, a check-login that still reports logged out goes to the generic error instead of
         * back into reLoginUsers.
         */
        private const val AUTO_LOGIN_MEDIUM: Int = 890
    }

    /**
     * Fills in, in place, the device, location and attribution fields shared by buildLoginObject
     * and buildAutoLoginPAJ2APIObject. The channelId "3" is the same value setRCChannelId stores.
     */
    internal fun addCommonLoginRequestParam(requestData: JSONObject) {
        var geoLocState = ""
        requestData.put("fromPage", splashRepository.getMrcUrl()) // get the value from MRC
        requestData.put("channelId", "3")
        requestData.put("isMobileMandatory", true)
        requestData.put("keepMeSignedIn", true)

        requestData.put("deviceId", splashRepository.getDeviceId())
        geoLocState = splashRepository.getGeoLocationData()
        // geoLocState and state are added only when the repository has a non-empty geo value,
        // while longitude and latitude are always added.
        if (geoLocState.isNotEmpty()) {
            requestData.put("geoLocState", geoLocState)
            requestData.put("state", geoLocState)
        }
        requestData.put("longitude", splashRepository.getLongitude())
        requestData.put("latitude", splashRepository.getLatitude())

        // The NAE params are written into the AppsFlyer data object, replacing any key of the same
        // name, and the merged object is sent as the nae field. Each value is turned into text
        // first, so a null value becomes "null".
        val nae = splashRepository.fetchAppsflyerData()

        // Add the NAE params to the AppsFlyer data
        splashRepository.getNaeParams()?.run {
            this.keySet().forEach {
                nae.put(it, this[it].toString())
            }
        }

        requestData.put("nae", nae)
        requestData.put("deviceName", Build.MODEL)
    }

    /**
     * Records apiCallStartTime before any request, so the time reported after check-login covers
     * the whole auto-login. initiateWebView is skipped for the RC-lite flavor.
     */
    internal fun autoLogin() {
        apiCallStartTime = System.currentTimeMillis()
        if (!FlavorManager.isRCLiteFlavor()) {
            initiateWebView()
        }
        autoLoginUser()
    }

    /**
     * A REGISTER_VIA_RC or REGISTER_VIA_FB medium is saved as the matching LOGGED_IN medium before
     * the session check. The check uses empty credentials and medium -1; that -1 makes a
     * logged-out answer lead to reLoginUsers.
     */
    internal fun autoLoginUser() {
        if (splashRepository.getLoginMedium() == SplashConstants.REGISTER_VIA_RC) {
            splashRepository.setLoginMedium(SplashConstants.LOGGED_IN_VIA_RC)
        } else if (splashRepository.getLoginMedium() == SplashConstants.REGISTER_VIA_FB) {
            splashRepository.setLoginMedium(SplashConstants.LOGGED_IN_VIA_FB)
        }
        sendCheckLoginRequest("", "", -1, true)
    }

    /**
     * Re-login for the PAJ2 path. A successful login repeats check-login with AUTO_LOGIN_MEDIUM. A
     * null parse or a failed call shows the generic retry text, and a refused login passes on the
     * server's reason and logs an action_failed event. Exceptions that reach the catch are only
     * logged, so no error path runs for them.
     */
    internal suspend fun autoLoginUserPAJ2(userName: String?, id: String?, autoReLoginToken: String?) {
        try {
            val autoReLogin = buildAutoLoginPAJ2APIObject(id, autoReLoginToken)
            splashRepository.autoReLoginStatus(autoReLogin)
                .doOnSuccess { response ->
                    Logger.e(TAG, "autoLoginUserPAJ2 :: doOnSuccess :: Response is $response")
                    // Gson returns null for empty input; the second branch below handles that
                    // case.
                    val loginResponse = Gson().fromJson(response, LoginResponsePAJ2::class.java)
                    if (loginResponse != null && loginResponse.isLoginSuccessful) {
                        sendCheckLoginRequest(userName, id, AUTO_LOGIN_MEDIUM, false)
                    } else if (loginResponse == null) {
                        handleReLoginApiCall("Please try again...")
                    } else {
                        handleReLoginApiCall(loginResponse.loginError?.reason)
                        sendAnalytics(
                            "action_failed",
                            "login/authentication/firstFactor",
                            "login",
                            System.currentTimeMillis().toString(),
                            splashRepository.mobMandatoryAddExtraMetadata(
                                getRegRevampMetaData(userName, loginResponse.loginError?.reason),
                                null
                            )
                        )
                    }
                }
                .doOnFailure { error ->
                    Logger.e(TAG, "autoLoginUserPAJ2 :: doOnFailure :: Error is $error")
                    handleReLoginApiCall("Please try again...")
                }
                .collect()
        } catch (e: Exception) {
            Logger.e(TAG, "autoLoginUserPAJ2 :: Exception is $e")
        }
    }

    /**
     * A non-blank token wins; otherwise the id is sent as passwd. The trim predicate removes every
     * character up to and including the space, so a token of only spaces or control characters
     * counts as blank. For example, token "  " sends passwd=id.
     */
    internal fun buildAutoLoginPAJ2APIObject(id: String?, autoReLoginToken: String?): String {
        val jsonObject = JSONObject()
        if (autoReLoginToken != null && autoReLoginToken.trim { it <= ' ' }.isNotEmpty()) {
            jsonObject.put("token", autoReLoginToken)
        } else {
            jsonObject.put("passwd", id)
        }

        jsonObject.put("keepMeSignedIn", true)
        jsonObject.put("userId", splashRepository.getUserId())
        addCommonLoginRequestParam(jsonObject)
        return jsonObject.toString()
    }

    /**
     * org.json drops a key when put is given null, so a null username, password or captcha token
     * is left out of the body instead of being sent as null. reLoginUsers passes an empty captcha
     * token, which is sent as "".
     */
    internal fun buildLoginObject(username: String?, password: String?, captchaToken: String?): String {
        val jsonObject = JSONObject()
        jsonObject.put("j_username", username)
        jsonObject.put("j_password", password)
        jsonObject.put("captchaToken", captchaToken)
        addCommonLoginRequestParam(jsonObject)
        return jsonObject.toString()
    }

    /**
     * Only signals the view. It is launched on viewModelScope's default dispatcher rather than
     * coroutineDispatcher.
     */
    internal fun checkGooglePlayAppUpdate() {
        viewModelScope.launch {
            _googlePlayUpdateFlow.emit(true)
        }
    }

    /**
     * Runtime notification permission exists from Android 13 (TIRAMISU). On older versions the
     * chain goes straight on with the location answer it was given.
     */
    internal suspend fun checkIfNotificationPermissionRequired(message: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkNotificationPermission(message)
        } else {
            onLocationPermissionResponseReceived(message)
        }
    }

    /**
     * Any success from the GPS status check goes on to checkLocation whatever the value reports. A
     * failure is only logged and sets no flag.
     */
    internal fun checkIsGpsEnabled() {
        Logger.d(TAG, "checkIsGpsEnabled")
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.checkGpsStatus()
                .doOnSuccess {
                    checkLocation()
                }
                .doOnFailure { error ->
                    Logger.e(TAG, "checkIsGpsEnabled :: doOnFailure :: Error is $error")
                }
                .collect()
        }
    }

    // endregion

    internal fun decideUserPath(configAB: ConfigABValue?, userPath: RummyEnums.USERPATH) {
        // REGISTER uses regFlow and email and LOGIN uses utmFlow and utmParamUserName, all from
        // the attribution fields. Any other path, AUTOLOGIN included, is only logged. configAB is
        // handed on, but registerUser and loginUser do not read it.
        when (userPath) {
            RummyEnums.USERPATH.REGISTER -> {
                registerUser(configAB, regFlow, email)
            }

            RummyEnums.USERPATH.LOGIN -> {
                loginUser(configAB, utmFlow, utmParamUserName)
            }

            else -> {
                Logger.d(TAG, "decideUserPath:: Invalid Path $userPath")
            }
        }
    }

    /**
     * Cancels any earlier collector before starting a new one, so each ProgressData value reaches
     * one ProgressDataCollector. Values emitted before this collector subscribes are lost, which
     * is why onViewCreate calls it through startProgressCounter before any network work.
     */
    internal fun collectProgressData() {
        collectProgressDataJob?.cancel()
        collectProgressDataJob = viewModelScope.launch(coroutineDispatcher) {
            _progressDataFlow.collect(ProgressDataCollector(this@SplashViewModel))
        }
    }

    /**
     * Although marked suspend, it returns as soon as the request is launched and does not wait for
     * the answer. Both result handlers receive the earlier location response together with this
     * ViewModel.
     */
    internal suspend fun checkNotificationPermission(locationPermissionResponse: String?) {
        val payload = JSONObject().apply {
            put("permissionName", "NOTIFICATION")
            put("originId", PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show())
        }.toString()

        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getNotificationPermissionStatus(payload, "NOTIFICATION")
                .doOnSuccess(CheckNotificationPermissionSuccess(this@SplashViewModel, locationPermissionResponse))
                .doOnFailure(CheckNotificationPermissionFailure(this@SplashViewModel, locationPermissionResponse))
                .collect()
        }
    }

    /**
     * Marks the API step done and tries to finish under the registration flow name. If other flags
     * are still false, completion happens later, when another step calls completeProgress.
     */
    internal suspend fun checkLocation() {
        Logger.d(TAG, "checkLocation")
        isAPIsExecuted = true
        Logger.d(TAG, "isAPIsExecuted true 1")
        completeProgress(false, "", "registration")
    }

    /**
     * Parses the A/B response carried in progressData and then decides the user path. Only the
     * rc_whatsapp_integration feature is read: its configMap.payload string is parsed again as
     * JSON, mapped to ConfigABValue and stored re-serialized, or as an empty string when the
     * mapping gives null.
     */
    internal fun delayAndTransitionToLoginFlow(progressData: ProgressData) {
        Log.e(TAG, "delayAndTransitionToLoginFlow :: Function called...")
        viewModelScope.launch(coroutineDispatcher) {
            if (flowType == RummyEnums.FlowType.NEW_FLOW) {
                val gson = Gson()
                var configABValue: ConfigABValue? = null
                var abConfig: JSONObject? = null

                // Each parse step catches its own JSONException and leaves its value null, so a
                // bad layer only skips the steps that depend on it.
                try {
                    abConfig = progressData.configABResponse?.let { JSONObject(it) }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    if (abConfig != null) {
                        if (abConfig.has(RummyEnums.ABExpFeatureList.rc_whatsapp_integration.name)) {
                            var abFeatureJsonObj: JSONObject? = null
                            try {
                                abFeatureJsonObj =
                                    abConfig.getJSONObject(RummyEnums.ABExpFeatureList.rc_whatsapp_integration.name)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            if (abFeatureJsonObj != null && abFeatureJsonObj.has("configMap")) {
                                // The feature counts as fallback config when it has no
                                // experimentId.
                                splashRepository.setFallbackAbConfig(
                                    !abFeatureJsonObj.has(
                                        "experimentId"
                                    )
                                )
                                var configMapJsonObj: JSONObject? = null
                                try {
                                    configMapJsonObj =
                                        abFeatureJsonObj.getJSONObject("configMap")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                                if (configMapJsonObj != null && configMapJsonObj.has("payload")) {
                                    var abPayloadJsonObj: JSONObject? = null
                                    try {
                                        abPayloadJsonObj =
                                            JSONObject(configMapJsonObj.getString("payload"))
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    configABValue = if (abPayloadJsonObj != null) {
                                        gson.fromJson(
                                            abPayloadJsonObj.toString(),
                                            ConfigABValue::class.java
                                        )
                                    } else {
                                        null
                                    }
                                    splashRepository.setConfigData(
                                        if (configABValue != null) gson.toJson(
                                            configABValue
                                        ) else ""
                                    )
                                }
                            }
                        }
                    }
                } finally {
                    // The finally block runs even if a later step throws, so a missing config
                    // always marks fallback and the user path is still decided. All three branches
                    // below call decideUserPath the same way, and a null userPath skips the call.
                    if (configABValue == null) {
                        splashRepository.setFallbackAbConfig(true)
                    }
                    if (configABValue != null) {
                        if (configABValue.animationValidationABPath == ConfigABValue.AnimationValidationABPath.TEST_PATH_2 || configABValue.animationValidationABPath == ConfigABValue.AnimationValidationABPath.TEST_PATH_3) {
                            progressData.userPath?.let {
                                decideUserPath(
                                    configAB = configABValue,
                                    userPath = it
                                )
                            }
                        } else {
                            progressData.userPath?.let {
                                decideUserPath(
                                    configAB = configABValue,
                                    userPath = it
                                )
                            }
                        }
                    } else {
                        progressData.userPath?.let {
                            decideUserPath(
                                configAB = configABValue,
                                userPath = it
                            )
                        }
                    }
                }
            } else {
                progressData.userPath?.let {
                    decideUserPath(
                        configAB = null,
                        userPath = it
                    )
                }
            }
        }
    }

    /**
     * Fetches nothing; it goes straight to decideUserPath with no A/B config.
     */
    internal fun getConfigAB(userpath: RummyEnums.USERPATH) {
        Logger.d(TAG, "getConfigAB")
        decideUserPath(userPath = userpath, configAB = null)
    }

    /**
     * Passes straight through to the repository, with -1 as the default for isLeadExists and
     * isRegComplete when the caller has no value.
     */
    internal fun getRegRevampMetaData(
        activityTitle: String? = null,
        componentTitle: String? = null,
        componentType: String? = null,
        referralAccessType: String? = null,
        osversion: String? = null,
        isLeadExists: Int = -1,
        isRegComplete: Int = -1,
    ): String {
        return splashRepository.getRegRevampMetaData(
            activityTitle,
            componentTitle,
            componentType,
            referralAccessType,
            osversion,
            isLeadExists,
            isRegComplete
        )
    }

    /**
     * The text is named userName here but is not shown or used further: showError ignores its
     * message and only decides between finishing the progress and logging out.
     */
    internal suspend fun handleReLoginApiCall(userName: String?) {
        showError(RummyEnums.ErrorType.DEFAULT, userName ?: "")
    }

    /**
     * Queues the configured splash image as a single-asset request, but only when configurable
     * splash is enabled and the asset is not already present; otherwise it only logs.
     */
    internal fun downloadDynamicSplashImage() {
        if (PreferenceManager.getInstance().isConfigurableSplashEnabled) {
            val splashImageUrl =
                PreferenceManager.getInstance().dynamicSplashImageUrl
            if (NativeUtil.checkIfAssetExists(splashImageUrl)) {
                Logger.e(
                    TAG,
                    "downloadDynamicSplashImage :: This Image is already downloaded in memory. Url is :: $splashImageUrl"
                )
            } else {
                RCPriorityDownloadHandler.addAssetsToDownloadQueue(
                    RCPriorityDownloadHandler.createAssetDownloadRequestPayload(
                        listOf(
                            splashImageUrl
                        )
                    ),
                    1,
                    "SINGLE_ASSET_DOWNLOAD_REQUEST"
                )
                Logger.e(
                    TAG,
                    "downloadDynamicSplashImage :: Started to download :: Url is :: $splashImageUrl"
                )
            }
        }
    }

    /**
     * Sends the attribution-failed event with an empty screen name and the -1 defaults in the
     * metadata.
     */
    internal fun fireAttributionFailedEvent() {
        NativeUtil.trackEvents(
            "action_failed",
            "user_attribution_failed",
            "attribution_failed_nae",
            splashRepository.getRegRevampMetaData("", null, null, null, null, -1, -1)
        )
    }

    /**
     * Forwarded to the repository. processCheckLoginData fills these slots with the user id, the
     * ssid and the auto-login flag.
     */
    internal fun fireUtmEvents(
        status: String?,
        payload: String?,
        mIsAppLaunchUtmFired: Boolean,
    ) {
        splashRepository.sendUtmEvents(status, payload, mIsAppLaunchUtmFired)
    }

    /**
     * Reads the attribution JSON written by saveAttributionData; a missing value comes back as the
     * empty default.
     */
    internal fun getAttributionData(): String? {
        return PreferenceManager.getInstance().getString(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "ATTRIBUTION_DATA", ""
        )
    }

    /**
     * Runs only once the config cache exists. When pref.ifBafComplete is true it skips the
     * network: it stops the wait timer, clears the attribution replay cache, fires the upgrade
     * event, restores the saved attribution and continues to upgrade-or-navigate. Otherwise it
     * posts the attribution data and starts the wait timer.
     */
    internal fun initAttribution(dataString: String?) {
        val pref = PreferenceManager.getInstance()
        val context = KrakenApplication.getApplicationContext()

        if (!pref.containsKey(context, "com.rummycircle.xml", "configJsonCache")) {
            // Config cache not available, skip attribution
            return
        }

        initAttributionJob?.cancel()
        // Marks the NAE response as not yet received at the start of each attempt.
        KrakenApplication.updateRuntimeVar("isNaeResponseReceived", false)

        val refCodeComplete = pref.ifBafComplete

        Logger.d(TAG, "initAttribution refCodeComplete = $refCodeComplete")
        if (refCodeComplete) {
            // Skip attribution for now
            Logger.d(TAG, "initAttribution NOT this time")
            mAttributionAwaitCountDownTimer?.cancel()
            splashRepository.resetInitAttributionResFlowReplayCache()
            fireAppUpgradeEvent()
            // An empty saved value makes JSONObject throw inside processAttributionResponse, which
            // only prints it, so the utm and reg fields keep their earlier values.
            getAttributionData()?.let { processAttributionResponse(it) }
            showUpgradeDialogOrNavigate()
            return
        } else {
            // Initiate new attribution
            initAttributionJob = viewModelScope.launch(coroutineDispatcher) {
                // A null dataString is sent as an empty string. Only the success outcome is
                // handled here, and refCodeComplete is always false on this branch.
                splashRepository.setAttributionData(dataString.orEmpty()).doOnSuccess {
                    InitAttributionSuccess(this@SplashViewModel, refCodeComplete).execute(it)
                }.collect()
            }
            startAttributionTimer()
        }

        // Send VPN Status
        if (RunTimeVarsUtility.getBooleanRunTimeVar("sendVpnStatusBiEvent")) {
            val data = JSONObject().apply {
                put("user_id", pref.userId.toString())
                put("session_id", pref.ssid)
                put("is_vpn_enabled", NativeUtil.checkVpnStatus().toString())
                put("invocation_point", "rc_splash")
            }
            sendAnalytics("vpn_status", "additional_network_details", "", metadata = data.toString())
        }
    }

    internal fun initFingerPrintSDK() {
        Logger.d(TAG, "initFingerPrintSdk")
        FingerPrintUtility.initFingerPrintSdk(KrakenApplication.mAppContext)
    }

    internal fun initiateWebView() {
    }

  /**
   * True for pajbafabPath TEST_PATH_2 or TEST_PATH_5, and false when no A/B config is stored.
   * reLoginUsers chooses the PAJ2 re-login when this or showNewLoginPAJScreen is true.
   */
  internal fun isPasswordNotMandatoryPath(): Boolean {
    splashRepository.getABConfigValue()?.let {
      return it.pajbafabPath ==
        ConfigABValue.PAJBAFABPath.TEST_PATH_2 || it.pajbafabPath ==
        ConfigABValue.PAJBAFABPath.TEST_PATH_5
    }
    return false
  }

  /**
   * The API flag is not set here; checkLocation sets it after the GPS status check succeeds.
   */
  internal suspend fun locationPermissionCheckOnSuccess() {
    Logger.d(TAG, "locationPermissionCheckOnSuccess")
    checkIsGpsEnabled()
    Logger.d(TAG, "isAPIsExecuted true 2")
  }

  /**
   * Sets the API flag, then tries to finish under the login flow name. utmFlow and
   * utmParamUserName reach completeProgress as its isAutoLogin and loginType arguments, which only
   * pass through to showUserActivity.
   */
  internal fun loginUser(
    configValue: ConfigABValue?,
    utmFlow: Boolean? = null,
    utmParamUserName: String? = null
  ) {
    isAPIsExecuted = true
    Logger.d(TAG, "isAPIsExecuted true 6")
    viewModelScope.launch(coroutineDispatcher) {
      completeProgress(utmFlow, utmParamUserName, "login")
    }
  }

  /**
   * Only the exact string SUCCESS goes on to the GPS check. Any other answer, null included, skips
   * GPS and finishes the location step through checkLocation.
   */
  internal suspend fun onLocationPermissionResponseReceived(response: String?) {
    when (response) {
      "SUCCESS" -> locationPermissionCheckOnSuccess()
      else -> checkLocation()
    }
  }

  /**
   * The body only carries a placeholder header field. On success the response and the credentials,
   * with nulls turned into empty strings, go to SendCheckLoginRequestSuccess; any failure goes to
   * the generic error path.
   */
  internal fun sendCheckLoginRequest(
    userName: String?,
    password: String?,
    loggedInMedium: Int,
    isAutoLogin: Boolean
  ) {
    val reqBody = JSONObject()
    reqBody.put("header", "header")
    val checkLoginUrl = splashRepository.getCheckLoginUrl()

    viewModelScope.launch(coroutineDispatcher) {
      splashRepository.getCheckLoginData(checkLoginUrl, reqBody.toString())
        .doOnSuccess {
          Logger.d(TAG, "sendCheckLoginRequest success")
          SendCheckLoginRequestSuccess(this@SplashViewModel, userName.orEmpty(), password.orEmpty(), loggedInMedium, isAutoLogin).execute(it)
        }
        .doOnFailure {
          Logger.e(TAG, "sendCheckLoginRequest :: doOnFailure :: Error is $it")
          handleReLoginApiCall("Please try again...")
        }
        .collect()
    }
  }

  /**
   * Takes in userName, password and a login challenge
   * and hits the re-login API
   * */
  internal suspend fun reLoginUser(userName: String?, password: String?, loginChallenge: String?) {
    splashRepository.getReLoginStatus(buildLoginObject(userName, password, loginChallenge))
      .doOnSuccess {
        Logger.e(TAG, "reLoginUsers :: doOnSuccess :: Response is $it")

        val reLoginResponse = Gson().fromJson(it, ReLoginResponse::class.java)
        // A null parse and a refused login both land here. With a null response the reason is
        // null, so handleReLoginApiCall gets null and the analytics carry a null reason; PAJ2
        // sends the generic text instead.
        if (reLoginResponse?.isLoginSuccessful == true) {
          sendCheckLoginRequest(userName, password, AUTO_LOGIN_MEDIUM, false)
        } else {
          val response = reLoginResponse?.loginError?.reason
          handleReLoginApiCall(response)
          sendAnalytics(
            "action_failed",
            "login/authentication/firstFactor",
            "login",
            System.currentTimeMillis().toString(),
            splashRepository.mobMandatoryAddExtraMetadata(
              getRegRevampMetaData(userName, reLoginResponse?.loginError?.reason),
              null
            )
          )
        }
      }
      .doOnFailure {
        Logger.e(TAG, "reLoginUsers :: doOnFailure :: Error is $it")
        handleReLoginApiCall("Please try again...")
      }.collect()
  }

  /**
   * Reached when a check-login with medium -1 reports logged out. It uses the stored credentials:
   * the PAJ2 variant receives the password as its id and the login challenge as its token, while
   * the classic path sends an empty captcha token.
   */
  internal suspend fun reLoginUsers() {
    Logger.e(TAG, "reLoginUsers :: Method called...")
    sendAnalytics(
      "action_succeeded",
      "auto_login",
      "login/auto_login",
      System.currentTimeMillis().toString(),
      splashRepository.getAnalyticsMetadata("", "")
    )
    val userName = splashRepository.getUserName()
    val password = splashRepository.getPassword()
    val loginChallenge = splashRepository.getLoginChallenge()
    if (isPasswordNotMandatoryPath() || showNewLoginPAJScreen()) {
      autoLoginUserPAJ2(userName, password, loginChallenge)
    } else {
      reLoginUser(userName, password, "")
    }
  }

  /**
   * From decideUserPath, regFlow arrives as utmFlow and email as utmParamUserName, so the email is
   * what reaches completeProgress as loginType.
   */
  internal fun registerUser(
    configValue: ConfigABValue?,
    utmFlow: Boolean? = null,
    utmParamUserName: String? = null
  ) {
    isAPIsExecuted = true
    Logger.d(TAG, "isAPIsExecuted true 5")

    viewModelScope.launch(coroutineDispatcher) {
      // This passes the class-level utmFlow and utmParamUserName, not the parameters of the
      // same name.
      completeProgress(
        this@SplashViewModel.utmFlow,
        utmParamUserName,
        "register"
      )
    }
  }

  /**
   * Waits one second, then either stops once API_RETRY_COUNTER has reached API_RETRY_ATTEMPTS, or
   * counts the attempt, shows the retry message unless downtime mode is on, and calls
   * syncZKConfigData again. With the default limit of 5, calls one to five retry and the sixth
   * only logs.
   */
  internal fun retryConfigApiCall(data: String?) {
    Logger.e(TAG, "retryConfigApiCall :: Data is :: $data")
    Logger.e(
      TAG,
      "retryConfigApiCall :: API_RETRY_COUNTER :: $API_RETRY_COUNTER and API_RETRY_ATTEMPTS :: $API_RETRY_ATTEMPTS"
    )
    viewModelScope.launch(coroutineDispatcher) {
      delay(1000)
      when {
        API_RETRY_COUNTER >= API_RETRY_ATTEMPTS -> {
          viewModelScope.launch(coroutineDispatcher) {
            Logger.e(TAG, "retryConfigApiCall :: Retry attempts exhausted")
          }
        }
        else -> {
          Logger.e(TAG, "retryConfigApiCall :: Retrying network call")
          API_RETRY_COUNTER++
          if (!RunTimeVarsUtility.getBooleanRunTimeVar("IS_DOWN_TIME_ENABLED", false)) {
            _zkRetryCallFlow.emit("There seems to be an issue with the network connection. Not to worry! We are retrying\u2026")
          }
          syncZKConfigData(data)
        }
      }
    }
  }

  /**
   * Called with pathCUnique as the flag and loginId as the name. Only a flag of "false", in any
   * case, combined with a REGISTER medium calls updateUserNameToDB. A non-null name is always
   * saved as the auto-assigned username.
   */
  internal fun saveAutoAssignedUserName(flag: String?, uniqueUserName: String?) {
    if ("false".equals(flag, true)) {
      when (splashRepository.getLoginMedium()) {
        SplashConstants.REGISTER_VIA_RC, SplashConstants.REGISTER_VIA_FB -> {
          uniqueUserName?.let { updateUserNameToDB(it) }
        }
      }
    }
    uniqueUserName?.let { splashRepository.setAutoAssignUsername(it) }
  }

  /**
   * A null value is stored as an empty string, which getAttributionData later returns unchanged.
   */
  internal fun saveAttributionData(data: String?) {
    PreferenceManager.getInstance().setString(
      KrakenApplication.getApplicationContext(),
      "sprefLoggedInOnce",
      "ATTRIBUTION_DATA",
      data ?: ""
    )
  }

  /**
   * Missing keys take the opt defaults, false for the booleans and an empty string for the text
   * fields, so a valid object overwrites all four fields. A null or invalid string throws in the
   * constructor, is printed, and leaves the old values.
   */
  internal fun processAttributionResponse(data: String?) {
    try {
      val jobj = JSONObject(data)
      utmFlow = jobj.optBoolean("utmFlow")
      utmParamUserName = jobj.optString("utmParamUserName")
      regFlow = jobj.optBoolean("regFlow")
      email = jobj.optString("email")
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  internal fun saveUserInDB(userData: String?) {
  }

    internal fun startProgressCounter(){
        collectProgressData()
    }

    /**
     * Only screenName is used. The timing event is sent first, then the A/B config is emitted to
     * the view. When neither the local nor the repository config exists, return@launch leaves
     * before emitting, so the view gets nothing.
     */
    internal fun showUserActivity(isInCompleteProgress: Boolean?, userActivityStatus: String?, screenName: String){
        Logger.d("SplashViewModel", "showUserActivity")
        sendUserActivityAnalytics(screenName)
        viewModelScope.launch(coroutineDispatcher) {
            _startUserActivityFlow.emit(configABValue ?: splashRepository.getABConfigValue() ?: return@launch)
        }
    }

    /**
     * CountDownTimer creates its Handler on the thread that builds it, which needs a Looper, so
     * the timer is built on Main. The added SupervisorJob replaces viewModelScope's job as parent,
     * so clearing the ViewModel does not cancel this coroutine. The wait defaults to 2000 ms.
     */
    internal fun startAttributionTimer() {
        Log.e("SplashViewModel", "startAttributionTimer :: Timer started for Attribution Listner...")
        viewModelScope.launch(Dispatchers.Main + SupervisorJob()) {
            mAttributionAwaitCountDownTimer?.cancel()
            val value = RunTimeVarsUtility.getLongRunTimeVar("attribution_wait_time", 2000L)
            mAttributionAwaitCountDownTimer = AttributionAwaitCountDownTimer(this@SplashViewModel, value).start()
        }
    }

    /**
     * The ssid is written both as runtime data and through the repository setter.
     */
    internal fun setSSID(ssid: String) {
        splashRepository.saveRuntimeData("ssid", ssid)
        splashRepository.setSSID(ssid)
    }

    internal fun setContactPermissionStatus(status: Boolean) {
        splashRepository.saveRuntimeData("isContactPermissionProvided", status)
    }

    internal fun setLocationPermissionStatus(status: Boolean){
        splashRepository.saveRuntimeData("isLocationPermissionProvided", status)

    }

    /**
     * A null status leaves the stored KYC status unchanged.
     */
    internal fun setMandatoryKycStatus(kycStatus: Boolean?) {
        Logger.d("SplashViewModel", "setMandatoryKycStatus :: $kycStatus")
        if (kycStatus != null)
            splashRepository.setMandatoryKycStatus(kycStatus)
        else
            Logger.d("SplashViewModel", "kycStatus is null")
    }

    /**
     * Unlike most requests here it is not launched: the caller's coroutine is held while the
     * repository's GPS flow runs.
     */
    internal suspend fun sendEnableGpsRequest(){
        Logger.d("SplashViewModel", "sendEnableGpsRequest")
        val requestData = JSONObject()
        requestData.put("interval", 10000)
        requestData.put("fastestInterval", 5000)
        requestData.put("priority", 100)
        val reqDataStr = requestData.toString()
        sendEnableGpsRequestJob?.cancel()
        // Collection suspends until the GPS response flow completes; each answer completes the
        // progress.
        splashRepository.getRequestGpsResponse(reqDataStr).collect(SendEnableGpsRequestCollector(this@SplashViewModel))
    }

    internal fun sendGetMinWithdrawalAmountRequest(minWithdrawalAmount: String) {

    }

    /**
     * errorType and errorMessage are not used. A device that never logged in, meaning the flag is
     * blank or not "true" in any case, sets the API flag and finishes under login. A device that
     * logged in before is logged out and sent to loginUser, which also sets the flag and finishes
     * under login.
     */
    internal suspend fun showError(errorType: RummyEnums.ErrorType, errorMessage: String) {
        val loggedInOnce = splashRepository.getLoggedInOnce()
        if (loggedInOnce.isNullOrBlank() || !loggedInOnce.equals(true.toString(), true)) {
            isAPIsExecuted = true
            Logger.d("SplashViewModel", "isAPIsExecuted true 7")
            completeProgress(false, "", "login")
        } else{
            logoutUser()
            loginUser(splashRepository.getABConfigValue(), false, null)
        }
    }

    /**
     * Only the message auto_login_failed, in any case, starts the stored-credential re-login;
     * every other throwable ends in showError.
     */
    internal suspend fun showLoginError(throwable: Throwable) {
        Logger.d("SplashViewModel", "showLoginError:: $throwable")
        if ("auto_login_failed".equals(throwable.message, true))
            reLoginUsers()
        else
            showError(RummyEnums.ErrorType.DEFAULT, "We are facing some issue, Please try again later...")
    }

    /**
     * True for pajbafabPath TEST_PATH_1 or TEST_PATH_4; with no stored A/B config it is false.
     */
    internal fun showNewLoginPAJScreen(): Boolean {
        val abConfigValue = splashRepository.getABConfigValue()
        return abConfigValue != null && (abConfigValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_1
                || abConfigValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_4)
    }

    /**
     * The time since onViewCreate goes in the componentTitle position and screenName in
     * componentType. For example, a splash opened 2500 ms ago reports "2500".
     */
    internal fun sendUserActivityAnalytics(screenName: String){
        val timeDiff = System.currentTimeMillis() - timeStarted
        val metadata = getRegRevampMetaData("", timeDiff.toString(), screenName, null, null, -1, -1)
        val metaDataWithExtraData = splashRepository.getMobRegMetadataExtra(metadata, null)
        sendAnalytics("user_timing", "landingScreen/splashVisibleTime", "splash/$screenName", metadata = metaDataWithExtraData)
    }

    /**
     * Replaces any earlier collector, so calling onViewCreate again does not stack listeners on
     * the splash event flow.
     */
    internal fun startListeningToSplashEvents(){
        startListeningToSplashEventsJob?.cancel()
        startListeningToSplashEventsJob = viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getSplashEventFlow().collect(SplashEventsCollector(this@SplashViewModel))
        }
    }

    // Loads the lobby directly when no zone message has arrived and lobby loading has not started yet.
    internal fun startTutorialCountDown() {
        startTutorialCountDownJob?.cancel()
        startTutorialCountDownJob = viewModelScope.launch(coroutineDispatcher) {
            Logger.d("SplashViewModel", "startTutorialCountDown")
            EdsMessageHandler.setEdsMessageCallback(this@SplashViewModel)
            Logger.d("SplashViewModel", "startTutorialCountDown end")
            // Nothing waits between registering the callback and this check. Unless one of the
            // flags was already set, the lobby starts loading at once and the callback is removed
            // again.
            if (!hasRecievedZoneMessage && !startedLobbyLoad) {
                hasRecievedZoneMessage = true
                startedLobbyLoad = true
                EdsMessageHandler.setEdsMessageCallback(null)
                val threshold = splashRepository.getEdsNtgThreshold()
                val edsnStartTime = AppConstants.edsConnectionStartTime
                // diff is the time since the EDS connection started, or the configured threshold
                // when no start time was recorded. For example, a start 1200 ms ago reports 1200
                // ms.
                val diff = if (edsnStartTime > 0) System.currentTimeMillis() - edsnStartTime else threshold
                sendAnalytics(
                    "action_failed",
                    "splash/login-register/tutorialShown",
                    "splash/login-register/lobby",
                    metadata = splashRepository.getAnalyticsMetadata("", "tutorial message not received within threshold: $diff ms")
                )
                startLobbyLoading(false, false, null, null, false)
            } else if (startedLobbyLoad) {
                EdsMessageHandler.setEdsMessageCallback(null)
            }
            Logger.d("SplashViewModel", "startTutorialCountDown complete")
        }
    }

    internal fun updateUserNameToDB(userName: String) {
    }

    /**
     * Only LOGGED_IN_VIA_RC and REGISTER_VIA_RC send events; other mediums, AUTO_LOGIN_MEDIUM
     * included, send nothing. The registration event also carries the extra registration metadata
     * from the repository.
     */
    internal fun addEventsForLoginRegister(eventType: Int, userName: String) {
        val mapAppsFlyer = HashMap<String, Any>()
        if (eventType == SplashConstants.LOGGED_IN_VIA_RC){
            mapAppsFlyer["login_method"] = "form"
            splashRepository.sendAppsFlyerEvent("af_login", mapAppsFlyer)
            sendAnalytics("action_succeeded",
                "landingScreen/loginForm/loginButton/loginSuccess",
                "/player/nativelobby.html",
                metadata = getRegRevampMetaData(userName, null, null, null, null, -1, -1)
            )
        } else if (eventType == SplashConstants.REGISTER_VIA_RC) {
            mapAppsFlyer["af_registration_method"] = "form"
            splashRepository.sendAppsFlyerEvent("af_complete_registration", mapAppsFlyer)
            val metaData = splashRepository.getMobRegMetadataExtra(getRegRevampMetaData(userName, null, null, null, null, -1, -1), null)
            sendAnalytics("action_succeeded",
                "landingScreen/registrationForm/registerButton/registrationSuccess",
                "/player/nativelobby.html",
                metadata = metaData
            )
        }
    }

    /**
     * Asks the permission layer for the FINE_LOCATION status. The success and failure handlers are
     * separate classes that are given this ViewModel.
     */
    internal fun checkLocationPermission() {
        val jsonObject = JSONObject().apply {
            put("permissionName", "FINE_LOCATION")
            put("originId", PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show())
        }
        val requestData = jsonObject.toString()
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getLocationPermissionStatus(requestData, "FINE_LOCATION")
                .doOnSuccess(CheckLocationPermissionSuccess(this@SplashViewModel))
                .doOnFailure(CheckLocationPermissionFailure(this@SplashViewModel))
                .collect()
        }
    }

    //endregion

    internal fun checkPermission() {
        // Logs the time since TimerUtility's stored timestamp. Contact permission is always
        // recorded as granted here, and the flow moves straight on to the location permission
        // check.
        Log.e("SplashViewModel", "Load time till permission start :: ${System.currentTimeMillis() - TimerUtility.getTimeStampLong()} ms")
        Log.e("SplashViewModel", "checkPermission :: Contact Permission Required :: false")
        Log.e("SplashViewModel", "checkPermission ::  Contact Permission is not required. Moved ahead with location permission...")
        setContactPermissionStatus(true)
        checkLocationPermission()
    }

    /**
     * The 10 ms delay paces each step before it is emitted. Only a value of exactly 99 sets
     * isProgressCompleted and tries to finish, so a sequence that skips 99 never sets that flag.
     */
    internal suspend fun checkProgress(nextProgress: Int) {
        Logger.d("SplashViewModel", "checkProgress")
        delay(10L)
        Logger.d("SplashViewModel", "updateStatus = $nextProgress")
        emitProgressStatus(nextProgress)

        // 99 is the last step before the progress is completed
        if (nextProgress == 99) {
            isProgressCompleted = true
            completeProgress(false, "", "registration")
        }
    }

    /**
     * Passes only when all four flags are true. Each step that sets a flag calls this, so the last
     * one to arrive wins. The flags are never reset here, so any later call passes again and
     * repeats the emit and showUserActivity.
     */
    internal suspend fun completeProgress(isAutoLogin: Boolean?, loginType: String?, flowName: String) {
        Logger.d("SplashViewModel", "completeProgress:: $isProgressCompleted && $isAPIsExecuted && $isConfigABFetched && $isUpgradeDataFetched")
        if (isProgressCompleted && isAPIsExecuted && isConfigABFetched && isUpgradeDataFetched) {
            Logger.d("SplashViewModel", "showUserActivity")
            emitProgressStatus(SplashConstants.COMPLETION_PERCENTAGE)
            showUserActivity(isAutoLogin, loginType, flowName)
        }
    }

    /**
     * Stored credentials, an FB medium or channel 1 lead to autoLogin. A device that logged in
     * once, where toBoolean is true only for "true" in any case, or one with a utm username goes
     * to login: directly when pAJ3ABPath is TEST_PATH_2, and through decideUserPath otherwise.
     * Everyone else starts the permission chain. Exceptions are only printed, so navigation stops
     * there.
     */
    fun decideUserNavigation() {
        Logger.d("SplashViewModel", "decideUserNavigation :: sendDecideUserNavigationEvent")
        try {
            if (isValidForAutoLogin()) {
                Logger.d("SplashViewModel", "autoLogin")
                autoLogin()
            } else if (splashRepository.getLoggedInOnce().toBoolean() || !utmParamUserName.isNullOrBlank()) {
                Logger.d("SplashViewModel", "else if")
                val configAB = splashRepository.getABConfigValue()
                if (configAB?.pAJ3ABPath == ConfigABValue.PAJ3ABPath.TEST_PATH_2) {
                    Logger.d("SplashViewModel", "loginUser")
                    loginUser(configAB, false, "")
                } else {
                    Logger.d("SplashViewModel", "flowType = $flowType")
                    if (flowType == RummyEnums.FlowType.NEW_FLOW) {
                        getConfigAB(RummyEnums.USERPATH.LOGIN)
                    } else {
                        getUserEndFlow(RummyEnums.USERPATH.LOGIN)
                    }

                }
            } else {
                Logger.d("SplashViewModel", "checkPermission")
                checkPermission()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Uses the A/B config's showCelebAnimation when a config is loaded, and true otherwise.
     */
    internal fun emitCelebStatus() {
        viewModelScope.launch(coroutineDispatcher) {
            _celebStatusFlow.emit(
                configABValue?.showCelebAnimation() ?: true
            )
        }
    }

    /**
     * Always emits false; it is called on the paths where no connection was found.
     */
    internal fun emitConnectionStatus() {
        viewModelScope.launch(coroutineDispatcher) {
            _connectionStatusFlow.emit(
                false
            )
        }
    }

    internal suspend fun emitProgressStatus(nextProgress: Int) {
        Logger.d("SplashViewModel", "emitProgressStatus")
        _progressStatusFlow.emit(nextProgress)
    }

    /**
     * Appends &user_id only for a positive last-logged-in id. For example, id 42 gives
     * "<url>&user_id=42", while 0 or null leaves the URL unchanged, so the URL must already carry
     * a query string. Nothing runs when the repository has no URL.
     */
    internal fun fetchUpgradeData() {
        Logger.d("SplashViewModel", "fetchUpgradeData")
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getUpgradeDataUrl()?.let { upgradeDataUrl ->
                val userId = splashRepository.getLastLoggedInUserId() ?: 0L

                val payload = if (userId > 0L) {
                    "$upgradeDataUrl&user_id=$userId"
                } else {
                    upgradeDataUrl
                }

                Log.e("SplashViewModel", "fetchUpgradeData :: Payload is :: $payload")
                splashRepository.getUpgradeData(payload)
                    .doOnSuccess {
                        FetchUpgradeDataSuccess(this@SplashViewModel).execute(it)
                    }
                    .doOnFailure {
                        FetchUpgradeDataFailure(this@SplashViewModel).execute(it)
                    }.collect()
            }
        }
    }

    internal fun fireAppUpgradeEvent() {
        splashRepository.fireAppUpgradeEvent()
    }

    /**
     * Fetches only when connected, replacing any earlier fetch, and results go to
     * ABConfigsCollector. Offline it emits a false connection status instead.
     */
    internal fun getABConfigs() {
        if (isConnected()) {
            getABConfigsJob?.cancel()
            getABConfigsJob = viewModelScope.launch(coroutineDispatcher) {
                Logger.d("SplashViewModel", "getABConfigs")
                splashRepository.getABConfigs()
                    .collect(ABConfigsCollector(this@SplashViewModel))
            }
        } else {
            emitConnectionStatus()
        }

    }

    //region Interface Callbacks

    //EDS Message Callback
    override fun onWhitelistProfilesReceived(profiles: String?) {
        // With a loaded A/B config the profiles are saved as a username prefix against it;
        // otherwise decideUserPath receives AUTOLOGIN, which it only logs. The elvis branch also
        // runs if setABExpUserNamePrefix itself returns null.
        if (!profiles.isNullOrEmpty()) {
            Log.e("SplashViewModel", "onWhitelistProfilesReceived :: profiles :: $profiles")
            splashRepository.getABConfigValue()?.let {
                splashRepository.setABExpUserNamePrefix(it, profiles)
            } ?: getConfigAB(RummyEnums.USERPATH.AUTOLOGIN)
        } else {
            Log.e("SplashViewModel", "onWhitelistProfilesReceived :: Hidden Profiles are Empty")
        }
    }

    override fun onWhitelistFeaturesReceived(features: String?) {

    }

    override fun onSegregateProfilesReceived(profiles: String?) {

    }

    /**
     * Emits a ProgressData with no A/B response and the given path into the flow read by
     * ProgressDataCollector; with no collector running the value is lost.
     */
    internal fun getUserEndFlow(userPath: RummyEnums.USERPATH) {
        Logger.d(TAG, "getUserEndFlow")
        viewModelScope.launch(coroutineDispatcher) {
            _progressDataFlow.emit(ProgressData(null, userPath))
        }
    }

    /**
     * Saves the raw response, then parses it. For a logged-in user it stores identity data through
     * setDataForReverie before setUserData, sends UTM events, saves the ssid and auto-assigned
     * name, starts the EDS connection and then the tutorial fallback. For a logged-out answer the
     * medium decides: -1 goes to re-login and anything else to the generic error.
     */
    internal suspend fun processCheckLoginData(checkLoginData: String,
                                              userName: String?, password: String?, loggedInMedium: Int, isAutoLogin: Boolean) {
        try {
            splashRepository.saveRuntimeData("loginData", checkLoginData)
            splashRepository.setCheckLoginData(checkLoginData)
            // An empty response parses to null, so reading loggedIn throws a NullPointerException,
            // which the catch below turns into the generic retry path.
            val loginResponseEntity = Gson().fromJson<LoginResponseEntity>(checkLoginData,
                object : TypeToken<LoginResponseEntity>() {}.type)
            if (loginResponseEntity.loggedIn) {
                setMandatoryKycStatus(loginResponseEntity.kycMandatory)
                val userId = loginResponseEntity.userID
                val phoneNumber = loginResponseEntity.mobile
                val isCashPlayer = loginResponseEntity.isCashPlayer
                val ssid = loginResponseEntity.ssid
                val loginId = loginResponseEntity.loginId
                setDataForReverie(userId, phoneNumber, isCashPlayer, ssid, loginId)
                setUserData(userName, password, loggedInMedium, isAutoLogin)
                sendGetMinWithdrawalAmountRequest(userId)
                fireUtmEvents(userId, ssid, isAutoLogin)
                splashRepository.setAppsFlyerSessionId(ssid)
                setSSID(ssid)
                saveAutoAssignedUserName(loginResponseEntity.pathCUnique, loginId)
                // User logged In
                splashRepository.initializeEdsConnection()
                // Must be set before startTutorialCountDown, which measures the elapsed time from
                // this value.
                AppConstants.edsConnectionStartTime = System.currentTimeMillis()

                startTutorialCountDown()
                trackDataForApiAndNotifierTimeDiff(apiCallStartTime)
            } else {
                // A loggedInMedium of -1 reports an auto-login failure. Other flows get the generic
                // retry message.
                if (loggedInMedium == -1) {
                    showLoginError(Throwable("auto_login_failed"))
                } else {
                    showLoginError(Throwable(KrakenApplication.getApplicationContext().getString(com.bralanor.onboarding.R.string.try_again_message)))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            handleReLoginApiCall("Please try again...")
        }
    }

    /**
     * Saves the raw upgrade fields first, then decides. An app version in the force list marks the
     * upgrade as forced and required; otherwise minVersionISAvailable marks it required but not
     * forced; otherwise not required. In the RC flavor the whole model is also saved as JSON.
     */
    internal fun processUpgradeData(updateConfigModel: UpdateConfigModel) {
        setUpgradeRuntimeData(updateConfigModel)
        try {
            if (maxVersionISAvailable(updateConfigModel)) {
                Logger.d(TAG, "isForceUpgradeRequired")
                splashRepository.saveRuntimeData("isForceUpgradeRequired", true)
                splashRepository.saveRuntimeData("isUpgradeRequired", true)
            } else if (minVersionISAvailable(updateConfigModel)) {
                Logger.d(TAG, "isUpgradeRequired")
                splashRepository.saveRuntimeData("isForceUpgradeRequired", false)
                splashRepository.saveRuntimeData("isUpgradeRequired", true)
            } else {
                Logger.d(TAG, "upgrade not required")
                splashRepository.saveRuntimeData("isUpgradeRequired", false)
            }
            if (FlavorManager.isActiveFlavorRC()) {
                val upgradeData: String = Gson().toJson(updateConfigModel)
                splashRepository.saveRuntimeData("appUpgradeData", upgradeData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An exact string match against forceUpdateVersions. For example, "5.12" matches only the
     * entry "5.12", not "5.120" or "05.12". A blank app version never matches.
     */
    internal fun maxVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        val appVersion = splashRepository.getAppVersion()
        if (appVersion.isNotBlank()) {
            val forceUpdateVersions = updateConfigModel.forceUpdateVersions
            if (forceUpdateVersions != null && forceUpdateVersions.contains(appVersion)) {
                return true
            }
        }
        return false
    }

    /**
     * An upgrade is needed when maxVersion is a newer major, or the same major with a minVersion
     * above the current minor. For app "5.12": major 5, minor 12; maxVersion 5 with minVersion 14
     * gives true, maxVersion 6 gives true, and maxVersion 5 with minVersion 10 gives false.
     */
    internal fun minVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        val appVersion = splashRepository.getAppVersion()
        if (appVersion.isNotBlank()) {
            val dotIndex = appVersion.indexOf(".")
            // The major is taken by parsing the whole string as a float and truncating it, and the
            // minor from everything after the first dot. "5.12.1" makes both conversions throw,
            // which processUpgradeData catches. With no dot, indexOf returns -1, so "5" yields
            // minor 5.
            val currentMajorVersion = appVersion.toFloat().toInt()
            val currentMinorVersion = appVersion.substring(dotIndex + 1).toInt()
            Logger.d(TAG, "currentMajorVersion = $currentMajorVersion, currentMinorVersion = $currentMinorVersion")
            // Same major version: an upgrade is needed when the current minor version is older
            val maxVersion = updateConfigModel.maxVersion
            if (maxVersion != null && maxVersion.toInt() == currentMajorVersion
                && (updateConfigModel.minVersion?.toInt() ?: 0) > currentMinorVersion) {
                return true
            }
            return (updateConfigModel.maxVersion?.toInt() ?: 0) > currentMajorVersion
        }
        return false
    }

    /**
     * An "ERROR" payload is not saved but still counts as fetched, so progress can finish on
     * whatever A/B config the repository already holds.
     */
    internal suspend fun processABConfigData(abConfigData: String) {
        Logger.d(TAG, "processABConfigData :: Data is $abConfigData")
        if (abConfigData == "ERROR") {
            Logger.d(TAG, "processABConfigData = $abConfigData")
        } else {
            splashRepository.saveABConfigData(abConfigData)
        }
        configABValue = splashRepository.getABConfigValue()
        isConfigABFetched = true
        completeProgress(false, "", "registration")
    }

    /**
     * When no password is stored the login challenge stands in, so a username plus a challenge
     * counts as registered. For example, username set, password blank and challenge set gives
     * true.
     */
    internal fun isValidForAutoLogin(): Boolean {
        val mobile: String? = splashRepository.getUserName()
        var password: String? = splashRepository.getPassword()
        if (password.isNullOrBlank()) password = splashRepository.getLoginChallenge()
        val isRegisteredUser: Boolean = (!mobile.isNullOrBlank()) && (!password.isNullOrBlank())
        // Without stored credentials, these login mediums and login channel 1 still allow auto-login
        return (isRegisteredUser ||
                splashRepository.getLoginMedium() == SplashConstants.REGISTER_VIA_FB ||
                splashRepository.getLoginMedium() == SplashConstants.LOGGED_IN_VIA_FB
                || splashRepository.getLoginChannel() == 1)
    }

    internal fun isWebViewInitiated(): Boolean {
        return true
    }

    /**
     * data is only logged. The lobby loads with no demo, no add-cash screen and no auto-assigned
     * name.
     */
    internal fun launchTutorial(data: String?) {
        Logger.d(TAG, "launchTutorial:: $data")
        startLobbyLoading(false, false, null, null, false)
    }

    fun launchUnityActivity(bundle: Bundle) {
        Logger.d(TAG, "launchUnityActivity")
        splashRepository.launchUnity(bundle)
    }

    /**
     * Clears the stored login prefs; showError uses it for a device that had logged in before.
     */
    internal fun logoutUser() {
        splashRepository.resetLoginSharedPrefs()
    }

    /**
     * The launch key, environment, timeStarted and both listeners are set before any network call,
     * so the progress collector and the splash-event listener are running when the syncs start.
     * Offline, only the false connection status is emitted; the progress ticker and the celeb
     * status run either way.
     */
    fun onViewCreate(intentData: Intent) {
        setSplashLaunchKey()
        splashRepository.setEnvironment()
        splashRepository.setUserAgent()
        OnBoardingCommManager.initMainAppCommunicator()
        timeStarted = System.currentTimeMillis()
        setActiveProductFlavorToRC()
        setRCChannelId()
        startListeningToSplashEvents()
        sendSplashDisplayedAnalytics("view_displayed", "landingScreen/SplashForm", "landingScreen/splash", 0L)
        startProgressCounter()
        if (isConnected()) {
            syncZKConfigData(intentData.dataString)
            syncUpgradeData()
            getABConfigs()
        } else {
            emitConnectionStatus()
        }
        updateProgressStatus()
        emitCelebStatus()
    }

    internal fun isConnected(): Boolean {
        return splashRepository.getConnectionStatus()
    }

    /**
     * Both dialog callbacks only forward the button press to the view as a flow event.
     */
    override fun onUpgradeNowClicked(shouldShowDownloadActivity: Boolean) {
        viewModelScope.launch(coroutineDispatcher) {
            _showDownloadActivityFlow.emit(shouldShowDownloadActivity)
        }
    }

    override fun onRemindMeLaterClicked() {
        viewModelScope.launch(coroutineDispatcher) {
            _remindUpgradeLaterFlow.emit(true)
        }
    }

    /**
     * The same metadata fills both metadata and metadata_extra; a null metadata removes both keys,
     * since org.json drops a key when put is given null. gameId is the literal text "null", and
     * the timestamp default is taken at each call.
     */
    internal fun sendAnalytics(eventName: String, eventId: String, eventUrl: String, timeStamp: String = System.currentTimeMillis().toString(), metadata: String?) {
        val genericEvent = JSONObject()
        genericEvent.put("event", eventName)
        genericEvent.put("id", eventId)
        genericEvent.put("url", eventUrl)
        genericEvent.put("timestamp", timeStamp)
        genericEvent.put("metadata", metadata)
        genericEvent.put("gameId", "null")
        genericEvent.put("metadata_extra", metadata)
        val analyticsEvent = genericEvent.toString()
        Logger.e(TAG, "sendAnalytics :: Analytics Event Fired is :: $analyticsEvent")
        splashRepository.sendAnalytics(analyticsEvent)
    }

    internal fun getFTI() {
        splashRepository.sendFTIAnalytics()
    }

    internal fun sendDisclaimerShownAnalytics(userName: String, state: String) {
        NativeUtil.trackEvents(
            eventName = "view_displayed",
            eventId = "splash/disclaimer/shown",
            eventUrl = "landingScreen/splash",
            splashRepository.getAnalyticsMetadata(
                userName,
                "",
                state
            )
        )
    }

    internal fun sendSplashDisplayedAnalytics(eventName: String, eventId:String, eventUrl: String, timeVisibleMS:Long){
        sendAnalytics(eventName, eventId, eventUrl, metadata = splashRepository.getLoadingScreenMetaData(timeVisibleMS))
    }

    /**
     * A zone message that arrives while the splash is registered is only logged and reported to
     * Crashlytics as a non-fatal exception; it sets no flag here.
     */
    override fun sendZoneMessage(startTime: String?, endTime: String?) {
        Log.d(TAG ,"sendZoneMessage :: Start Time is $startTime :: End Time is $endTime ")
        CrashlyticsUtility.logException(Exception("Tutorial triggered when on splash"))
    }

    /**
     * For auto-login only a timing event is sent and nothing is saved. Otherwise the medium, login
     * status and logged-in-once flag are saved, and credentials are stored only when both are
     * non-blank and remember-me is on. A non-null username is also saved for display, passed to
     * saveUserInDB and used for the login or register events.
     */
    internal fun setUserData(userName: String?, password: String?, loggedInMedium: Int, isAutoLogin: Boolean) {
        Logger.d("SplashViewModel", "setUserData(): userName: $userName loggedInMedium: $loggedInMedium isAutoLogin: $isAutoLogin")
        if(isAutoLogin) {
            val regMetaData = splashRepository.getRegRevampMetaData(userName, (System.currentTimeMillis() - timeStarted).toString(), "lobby", null, null, -1, -1)
            sendAnalytics(
                "user_timing",
                "landingScreen/splashVisibleTime",
                "splash/autologin/lobby",
                metadata = splashRepository.getMobRegMetadataExtra(regMetaData, null)
            )
        } else {
            splashRepository.setLoginMedium(loggedInMedium)
            splashRepository.setLoginStatus(true)
            splashRepository.setLoggedInOnce("true")
            if (!userName.isNullOrBlank() && !password.isNullOrBlank() && splashRepository.getRememberMe()
            ) {
                splashRepository.setUsername(userName)
                splashRepository.setPassword(password)
            }
            userName?.let {
                splashRepository.setUserNameForDisplay(it)
                saveUserInDB(userName)
                addEventsForLoginRegister(loggedInMedium, userName)
            }
        }
    }

    internal fun setDataForReverie(userId: String?, mobile: String?,
                                   isCashPlayer: String?, authSessionId: String?, loginId: String?) {
        // Anything that throws here is only printed. A non-numeric userId makes toLong throw
        // before any user-id setter runs, while the mobile, isCashPlayer, ssid and loginId
        // values saved above stay written.
        try {
            mobile?.let {
                splashRepository.saveStringDataInSP("sprefLoggedInOnce", "mobile", mobile)
            }
            isCashPlayer?.let {
                splashRepository.saveRuntimeData(
                    "isCashPlayer", isCashPlayer
                )
            }
            authSessionId?.let {
                splashRepository.saveRuntimeData(
                    "ssid", authSessionId
                )
            }
            loginId?.let { splashRepository.setLoginId(it) }
            // A null userId is reported to Crashlytics and none of the user-id setters run.
            if (userId == null) {
                FirebaseCrashlytics.getInstance().recordException(
                    java.lang.Exception("SplashViewModel :: setDataForReverie() :: useId from checkLogin is null")
                )
            } else {
                splashRepository.setUserId(userId.toLong())
                splashRepository.setAppsFlyerUserId(userId.toLong())
                authSessionId?.let { splashRepository.setAppsFlyerSessionId(it) }
                splashRepository.setLastLoggedInUserId(userId.toLong())
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each id and version field is saved only when present. The text fields default to empty,
     * minAllowedVersion defaults to 0 and the force list defaults to an empty list. If a
     * conversion throws, it is printed and none of the later fields are saved.
     */
    internal fun setUpgradeRuntimeData(updateConfigModel: UpdateConfigModel) {
        try {
            updateConfigModel.versionName?.let {
                splashRepository.saveRuntimeData(
                    "XML_versionName",
                    it
                )
            }
            updateConfigModel.apkUrl?.let {
                splashRepository.saveRuntimeData("XML_apkurl", it)
            }
            updateConfigModel.maxVersion?.let {
                splashRepository.saveRuntimeData(
                    "XML_maxVersion",
                    it.toInt()
                )
            }
            updateConfigModel.minVersion?.let {
                splashRepository.saveRuntimeData(
                    "XML_minVersion",
                    it.toInt()
                )
            }
            splashRepository.saveRuntimeData(
                "minAllowedVersion",
                updateConfigModel.minAllowedVersion?.toFloat() ?: 0F
            )
            splashRepository.saveRuntimeData(
                "updateTips",
                updateConfigModel.updateTips ?: ""
            )
            splashRepository.saveRuntimeData(
                "updatePointOne",
                updateConfigModel.updatePoint1 ?: ""
            )
            splashRepository.saveRuntimeData(
                "updatePointTwo",
                updateConfigModel.updatePoint2 ?: ""
            )
            splashRepository.saveRuntimeData(
                "updatePointThree",
                updateConfigModel.updatePoint3 ?: ""
            )
            splashRepository.saveRuntimeData(
                "updatePointFour",
                updateConfigModel.updatePoint4 ?: ""
            )
            splashRepository.saveRuntimeData(
                "forceUpdateVersionList",
                updateConfigModel.forceUpdateVersions ?: emptyList<String>()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The same channel id that addCommonLoginRequestParam sends with every login request.
     */
    internal fun setRCChannelId() {
        splashRepository.setRCChannelId("3")
    }

    internal fun setActiveProductFlavorToRC() {
        splashRepository.setActiveFlavorToRC()
    }

    internal fun setSplashLaunchKey() {
        splashRepository.setSplashLaunchKey()
    }

    internal fun showAppUpgradeDialog() {
        Logger.d("SplashViewModel", "showAppUpgradeDialog")
        viewModelScope.launch(coroutineDispatcher) {
            _upgradeDialogFlow.emit(true)
        }
    }

    internal fun showTutorialWebview(tutorialUrl: String?) {
        viewModelScope.launch {
        }
    }

    /**
     * Play-store builds with a known build flavor go to the in-app update check. Other builds show
     * the blocking upgrade dialog when the repository asks for it, or continue to
     * decideUserNavigation; a null block value counts as no block.
     */
    internal fun showUpgradeDialogOrNavigate() {
        Logger.d("SplashViewModel", "showUpgradeDialogOrNavigate")
        if (!splashRepository.getBuildFlavor().isNullOrBlank() && FlavorManager.isAnyPSBuild()) {
            checkGooglePlayAppUpdate()
        } else {
            if (splashRepository.getShouldBlockForUpgradeValue() == true) {
                showAppUpgradeDialog()
            } else {
                decideUserNavigation()
            }
        }
    }

    fun splashDSCancelModuleResponseFlowJob() = splashRepository.cancelModuleResponseFlowJob()

    fun startListeningToInAppUpdateEvents() {
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getInAppUpdateFlow().doOnSuccess { handleInAppUpdateEvent(it) }.collect()
        }
    }

    /**
     * Sets progress to completion, then hands the view a bundle with the login flags plus the
     * saved check-login response and the A/B config string stored by
     * delayAndTransitionToLoginFlow.
     */
    internal fun startLobbyLoading(
        isDemoToBeShown: Boolean,
        isAddCashToBeShown: Boolean,
        url: String?,
        source: String?,
        isUserNameAutoAssigned: Boolean
    ) {
        Log.e(TAG, "startLobbyLoading :: Starting to Launch the Lobby...")
        viewModelScope.launch(coroutineDispatcher) {
            emitProgressStatus(SplashConstants.COMPLETION_PERCENTAGE)
            val loginFlags = Bundle().apply {
                putBoolean("loggedIn", true)
                putString("STAGE_NAME", "LAUNCH_LOBBY")
                putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
                putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
                putString("add_cash_url", url)
                putString("loginSource", source)
                putBoolean("IS_USER_NAME_AUTO_ASSIGNED", isUserNameAutoAssigned)
                putString("loginData", splashRepository.getCheckLoginSPData())
                putString("abConfigData", splashRepository.getConfigData())
            }
            _startLoginStepsFlow.emit(loginFlags)
        }
    }

    /**
     * A cached response is applied first, so the upgrade flags exist before the network answers,
     * and the fresh fetch starts in every case. A parse failure in the cache is absorbed by
     * verifyAndProcessUpgradeData and does not stop the fetch.
     */
    fun syncUpgradeData() {
        Logger.d("SplashViewModel", "syncUpgradeData")
        val upgradeConfigResponse = splashRepository.getCachedUpgradeConfigResponse()
        try {
            if (!upgradeConfigResponse.isNullOrBlank()) {
                verifyAndProcessUpgradeData(upgradeConfigResponse)
            }
            fetchUpgradeData()
        }catch (e: Exception){
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Syncs the ZK config data, or uses the cached config when one is already stored
     */
    fun syncZKConfigData(attributionIdParam: String?) {
        Logger.d("SplashViewModel", "syncZKConfigData")
        viewModelScope.launch(coroutineDispatcher) {
            val zkSyncUrl = splashRepository.getZKSyncUrl()
            Logger.d("SplashViewModel", "getZKSyncUrl:: $zkSyncUrl")

            val containsKey = PreferenceManager.getInstance()
                .containsKey(KrakenApplication.applicationContext, "com.rummycircle.xml", "configJsonCache")
            // With a cached config the network sync is skipped and the follow-up steps run at
            // once: splash image, attribution and the fingerprint SDK. Without one, the sync
            // result goes to syncZKConfigSuccess or syncZKConfigError along with the attribution
            // id.
            if (containsKey) {
                Logger.d("SplashViewModel", "syncConfigData:: Already exists :: $containsKey")
                splashRepository.resetConfigDataFlowReplayCache()
                downloadDynamicSplashImage()
                initAttribution(attributionIdParam.orEmpty())
                initFingerPrintSDK()
                GlobalScope.launch(Dispatchers.IO) {
                    Logger.d("SplashViewModel", "syncZKConfigData in background :: $zkSyncUrl")
                }
            } else {
                splashRepository.syncZKConfigData(zkSyncUrl)
                    .doOnSuccess {
                        syncZKConfigSuccess(it, attributionIdParam)
                    }
                    .doOnFailure {
                        // On failure the attribution id is handed on so the retry uses the same id.
                        syncZKConfigError(it, attributionIdParam)
                    }.collect()
            }
        }
    }

    /**
     * Reports the time since buttonClickedTime. A value of 0 or below, as when autoLogin never
     * ran, sends nothing.
     */
    fun trackDataForApiAndNotifierTimeDiff(buttonClickedTime: Long) {
        if (buttonClickedTime > 0) {
            val apiCallMetaData = splashRepository.getAPICallMetaData(System.currentTimeMillis() - buttonClickedTime, "splash")
            NativeUtil.trackEvents(
                "view_displayed",
                "splash/login-register/timeBetweenButtonClickAndNotifier",
                "splash/login-register/lobby",
                apiCallMetaData
            )
        }
    }

    /**
     * An "ERROR" payload leaves the stored config unchanged.
     */
    internal fun updateConfigData(data: String) {
        Logger.d("SplashViewModel", "updateConfigData")
        if (data != "ERROR") {
            splashRepository.updateZKConfig(data)
        }
    }

    internal fun updateProgressStatus() {
        viewModelScope.launch(coroutineDispatcher) {
            // Runs 99 steps of about 10 ms each, roughly one second, then calls
            // updateProgressStatusOnce. Calling it again restarts the count from 0 while any
            // earlier loop keeps running.
            status = 0
            // Advances the progress by one step every 10 ms until it reaches 99
            while (status < 99) {
                Logger.d("SplashViewModel", "status = $status")
                status++
                val nextStatus = status
                delay(10)
                launch(coroutineDispatcher) {
                    _progressStatusFlow.emit(nextStatus)
                }
            }
            updateProgressStatusOnce()
        }
    }

    /**
     * Returns false and changes nothing when Gson cannot parse the text. Errors inside
     * processUpgradeData are caught there, so those still return true.
     */
    internal fun verifyAndProcessUpgradeData(updateConfigData: String): Boolean {
        return try {
            val updateConfigModel: UpdateConfigModel = Gson().fromJson(
                updateConfigData,
                object : TypeToken<UpdateConfigModel>() {}.type
            )
            processUpgradeData(updateConfigModel)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * A call with exactly two strings, such as the login-failure analytics make, resolves to this
     * overload, because Kotlin prefers a function that needs no default arguments; the second
     * string ends up in the referralAccessType position.
     */
    internal fun getRegRevampMetaData(screenName: String?, metaValue: String?): String? {
        return splashRepository.getRegRevampMetaData(screenName, null, null, metaValue, null, -1, -1)
    }

    internal fun setConfigABValue(intent: Intent) {
        // The intent's abConfigData parcelable takes priority and the repository copy is the
        // fallback; when both are missing the field becomes null.
        configABValue = intent.getParcelableExtra<ConfigABValue>("abConfigData")
            ?: splashRepository.getABConfigValue()
    }
}
