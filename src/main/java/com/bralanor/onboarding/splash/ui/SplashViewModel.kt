package com.bralanor.onboarding.splash.ui

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.login.data.model.LoginResponsePAJ2
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.data.model.ProgressData
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

class SplashViewModel(
    private val splashRepository: SplashRepository,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : ViewModel(), IDialogActionCallback, EDSMessageCallback {

    private var collectProgressDataJob: Job? = null

    private var isConfigABFetched = false
    private var timeStarted: Long = 0L
    private var apiCallStartTime: Long = 0L

    private var countDownTimer: CountDownTimer? = null
    private var API_RETRY_COUNTER = 0

    /**
     * These lateinit flows must be assigned before first use, or access throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var _connectionStatusFlow: MutableSharedFlow<Boolean>
    private lateinit var connectionStatusFlow: SharedFlow<Boolean>

    private lateinit var _zkRetryCallFlow: MutableSharedFlow<String>
    private lateinit var zkRetryCallFlow: SharedFlow<String>

    private lateinit var _progressStatusFlow: MutableStateFlow<Int>
    private lateinit var progressStatusFlow: StateFlow<Int>

    private lateinit var _celebStatusFlow: MutableSharedFlow<Boolean>
    private lateinit var celebStatusFlow: SharedFlow<Boolean>

    private lateinit var _upgradeDialogFlow: MutableSharedFlow<Boolean>
    private lateinit var upgradeDialogFlow: SharedFlow<Boolean>

    private lateinit var _showDownloadActivityFlow: MutableSharedFlow<Boolean>
    private lateinit var showDownloadActivityFlow: SharedFlow<Boolean>

    internal lateinit var _remindUpgradeLaterFlow: MutableSharedFlow<Boolean>
    private lateinit var remindUpgradeLaterFlow: SharedFlow<Boolean>

    private lateinit var _progressDataFlow: MutableSharedFlow<ProgressData>
    private lateinit var progressDataFlow: SharedFlow<ProgressData>

    private lateinit var _startUserActivityFlow: MutableSharedFlow<ConfigABValue>
    private lateinit var startUserActivityFlow: SharedFlow<ConfigABValue>

    private lateinit var _startLoginStepsFlow: MutableSharedFlow<Bundle>
    private lateinit var startLoginStepsFlow: SharedFlow<Bundle>

    internal var isUpgradeDataFetched: Boolean = false

    companion object {
        const val TAG = "SplashViewModel"
    }

    private var isProgressCompleted: Boolean = false
    private var startedLobbyLoad: Boolean = false

    private var status: Int = 0

    private lateinit var _googlePlayUpdateFlow: MutableSharedFlow<Boolean>
    private lateinit var googlePlayUpdateFlow: SharedFlow<Boolean>

    private lateinit var _showTutorialFlow: MutableSharedFlow<Boolean>
    private lateinit var showTutorialFlow: SharedFlow<Boolean>
    private var configABValue: ConfigABValue? = null
    private var getABConfigsJob: Job? = null
    private lateinit var flowType: RummyEnums.FlowType
    private var initAttributionJob: Job? = null
    private var utmParamUserName: String? = null
    private var utmFlow: Boolean? = null
    private var regFlow: Boolean? = null
    private var email: String? = null
    private var isAPIsExecuted: Boolean = false
    private var isNaeResponseReceived: Boolean = false
    private var sendEnableGpsRequestJob: Job? = null
    private var startListeningToSplashEventsJob: Job? = null
    private var startTutorialCountDownJob: Job? = null
    private var API_RETRY_ATTEMPTS: Int = 0
    private var mAttributionAwaitCountDownTimer: CountDownTimer? = null
    private var hasRecievedZoneMessage: Boolean = false



    private fun addCommonLoginRequestParam(j: JSONObject) {
        var tempVal = ""
        j.put("fromPage", splashRepository.getMrcUrl()) // get the value from MRC
        j.put("channelId", "3")
        j.put("isMobileMandatory", true)
        j.put("keepMeSignedIn", true)

        j.put("deviceId", splashRepository.getDeviceId())
        tempVal = splashRepository.getGeoLocationData()
        // Location state is sent only when known, under both "geoLocState" and "state".
        if (tempVal.isNotEmpty()) {
            j.put("geoLocState", tempVal)
            j.put("state", tempVal)
        }
        j.put("longitude", splashRepository.getLongitude())
        j.put("latitude", splashRepository.getLatitude())

        val nae = splashRepository.fetchAppsflyerData()

        // Add the NAE params to the AppsFlyer data
        splashRepository.getNaeParams()?.run {
            // NAE values are stringified and overwrite AppsFlyer entries with the same key; a null
            // value becomes the text "null".
            this.keySet().forEach {
                nae.put(it, this[it].toString())
            }
        }

        j.put("nae", nae)
        j.put("deviceName", Build.MODEL)
    }

    private fun autoLogin() {
        // Marks the start of the login API timing before the webview and the request are started.
        apiCallStartTime = System.currentTimeMillis()
        // The RC Lite flavor skips webview initialisation and only runs the login.
        if (!FlavorManager.isRCLiteFlavor()) {
            initiateWebView()
        }
        autoLoginUser()
    }

    private fun autoLoginUser() {
        // Remaps the stored login medium (893 becomes 890, 892 becomes 891) before the check-login
        // request; any other value is left unchanged.
        if (splashRepository.getLoginMedium() == 893) {
            splashRepository.setLoginMedium(890)
        } else if (splashRepository.getLoginMedium() == 892) {
            splashRepository.setLoginMedium(891)
        }
        // Empty credentials with -1 as the medium and true as the last flag mark this as the
        // automatic path.
        sendCheckLoginRequest("", "", -1, true)
    }

    private suspend fun autoLoginUserPAJ2(userName: String?, id: String?, autoReLoginToken: String?) {
        try {
            val autoReLogin = buildAutoLoginPAJ2APIObject(id, autoReLoginToken)
            splashRepository.autoReLoginStatus(autoReLogin)
                .doOnSuccess { response ->
                    Logger.e(TAG, "autoLoginUserPAJ2 :: doOnSuccess :: Response is $response")
                    // Gson returns null for an empty body, which is handled below as a generic
                    // retry.
                    val loginResponse = Gson().fromJson(response, LoginResponsePAJ2::class.java)
                    if (loginResponse != null && loginResponse.isLoginSuccessful) {
                        // After a successful re-login, the check-login request is sent with medium
                        // 890 and the automatic flag off.
                        sendCheckLoginRequest(userName, id, 890, false)
                    } else if (loginResponse == null) {
                        handleReLoginApiCall("Please try again...")
                    } else {
                        handleReLoginApiCall(loginResponse.loginError?.reason)
                        // Analytics are sent only when the server explicitly rejects the login,
                        // not for null responses or transport failures.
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
            // The exception is only logged, so no retry or message is triggered from here.
            Logger.e(TAG, "autoLoginUserPAJ2 :: Exception is $e")
        }
    }

    private fun buildAutoLoginPAJ2APIObject(id: String?, autoReLoginToken: String?): String {
        val jsonObject = JSONObject()
        // A token that is null, empty or only whitespace counts as absent, and then the id is sent
        // as "passwd"; the object never carries both fields.
        if (autoReLoginToken != null && autoReLoginToken.trim { it <= ' ' }.isNotEmpty()) {
            jsonObject.put("token", autoReLoginToken)
        } else {
            // JSONObject.put with a null value removes the key, so a null id leaves no "passwd"
            // field at all.
            jsonObject.put("passwd", id)
        }

        jsonObject.put("keepMeSignedIn", true)
        jsonObject.put("userId", splashRepository.getUserId())
        // Common params are added last, so their "keepMeSignedIn" overwrites the one above with
        // the same value.
        addCommonLoginRequestParam(jsonObject)
        return jsonObject.toString()
    }

    private fun buildLoginObject(username: String?, password: String?, captchaToken: String?): String {
        val jsonObject = JSONObject()
        // A null username, password or captcha token drops that key from the body instead of
        // sending JSON null.
        jsonObject.put("j_username", username)
        jsonObject.put("j_password", password)
        jsonObject.put("captchaToken", captchaToken)
        addCommonLoginRequestParam(jsonObject)
        return jsonObject.toString()
    }

    private fun checkGooglePlayAppUpdate() {
        viewModelScope.launch {
            _googlePlayUpdateFlow.emit(true)
        }
    }



    internal suspend fun checkIfNotificationPermissionRequired(message: String) {
        // From Android 13 (TIRAMISU), posting notifications needs a runtime permission; older
        // versions go straight on to the location step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkNotificationPermission(message)
        } else {
            onLocationPermissionResponseReceived(message)
        }
    }

    private fun checkIsGpsEnabled() {
        Logger.d(TAG, "checkIsGpsEnabled")
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.checkGpsStatus()
                .doOnSuccess {
                    // The location check runs only when GPS is reported enabled; a failure is only
                    // logged and the flow stops here.
                    checkLocation()
                }
                .doOnFailure { error ->
                    Logger.e(TAG, "checkIsGpsEnabled :: doOnFailure :: Error is $error")
                }
                .collect()
        }
    }

}
