package com.bralanor.onboarding.splash.ui

import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback

import java.util.HashMap

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

class SplashViewModel(
    private val splashRepository: SplashRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : ViewModel(), IDialogActionCallback, EDSMessageCallback {

    var mAttributionAwaitCountDownTimer: CountDownTimer? = null
    private var hasRecievedZoneMessage = false
    private var startedLobbyLoad = false
    private var isAPIsExecuted = false
    private var timeStarted = 0L
    private val _startUserActivityFlow = MutableSharedFlow<ConfigABValue>()

    private var startListeningToSplashEventsJob: Job? = null
    private var startTutorialCountDownJob: Job? = null
    private var sendEnableGpsRequestJob: Job? = null

    private fun startProgressCounter(){
        collectProgressData()
    }

    private fun showUserActivity(isInCompleteProgress: Boolean?, userActivityStatus: String, screenName: String){
        Logger.d("SplashViewModel", "showUserActivity")
        sendUserActivityAnalytics(screenName)
        // The shared flow has no replay, so emit waits for current collectors, and a value emitted
        // with no collector is dropped.
        viewModelScope.launch(coroutineDispatcher) {
            _startUserActivityFlow.emit(getConfigABValue())
        }
    }

    private fun startAttributionTimer() {
        Log.e("SplashViewModel", "startAttributionTimer :: Timer started for Attribution Listner...")
        // The timer is built on Main so its callbacks have a Looper. The explicit SupervisorJob
        // becomes this coroutine's parent, so it is not a child of viewModelScope's job.
        viewModelScope.launch(Dispatchers.Main + SupervisorJob()) {
            // Cancels any running timer so only one attribution timer is active.
            mAttributionAwaitCountDownTimer?.cancel()
            // Falls back to 2000 ms when the runtime var is absent.
            val value = RunTimeVarsUtility.getLongRunTimeVar("attribution_wait_time", 2000L)
            mAttributionAwaitCountDownTimer = AttributionCountDownTimer(this@SplashViewModel, value).start()
        }
    }

    private fun setSSID(str: String) {
        splashRepository.saveRuntimeData("ssid", str)
        splashRepository.setSSID(str)
    }

    private fun setContactPermissionStatus(status: Boolean) {
        splashRepository.saveRuntimeData("isContactPermissionProvided", status)
    }

    private fun setLocationPermissionStatus(status: Boolean){
        splashRepository.saveRuntimeData("isLocationPermissionProvided", status)

    }

    private fun setMandatoryKycStatus(kycStatus: Boolean?) {
        Logger.d("SplashViewModel", "setMandatoryKycStatus :: $kycStatus")
        // A null status is logged and not stored, so the repository keeps its previous value.
        if (kycStatus != null)
            splashRepository.setMandatoryKycStatus(kycStatus)
        else
            Logger.d("SplashViewModel", "kycStatus is null")
    }

    private suspend fun sendEnableGpsRequest(){
        Logger.d("SplashViewModel", "sendEnableGpsRequest")
        val requestData = JSONObject()
        requestData.put("interval", 10000)
        requestData.put("fastestInterval", 5000)
        requestData.put("priority", 100)
        val reqDataStr = requestData.toString()
        sendEnableGpsRequestJob?.cancel()
        // Collection suspends until the GPS response flow completes. None changes nothing, and
        // only Success marks the request successful and completes progress.
        splashRepository.getRequestGpsResponse(reqDataStr).collect {
            when (it){
                is None -> {

                }
                is Error -> {
                    splashRepository.isGpsRequestSuccessfull = false
                    // Only this exact error message is stored as a runtime flag; other errors just
                    // mark the request as failed.
                    if("locationSettingsChangeUnavailable".equals(it.errorMessage)){
                        splashRepository.saveRuntimeData("locationSettingsChangeUnavailable", true)
                    }
                }
                is Success -> {
                    val data = it.data as? String
                    splashRepository.isGpsRequestSuccessfull = true
                    // A missing or non-String payload is passed on as an empty string.
                    completeProgress(true, data?:"", "gpsRequest")
                }
                is Exception -> {
                    splashRepository.isGpsRequestSuccessfull = false
                }
            }
        }
    }

    private fun sendGetMinWithdrawalAmountRequest(minWithdrawalAmount: String) {

    }

    private suspend fun showError(errorType: RummyEnums.ErrorType, errorMessage: String) {
        val loggedInOnce = splashRepository.getLoggedInOnce()
        // A null, blank or any value other than "true" (case-insensitive) counts as never logged
        // in and completes progress as failed. Otherwise the user is logged out and logged in
        // again.
        if (loggedInOnce.isNullOrBlank() || !loggedInOnce.equals(true.toString(), true)) {
            isAPIsExecuted = true
            Logger.d("SplashViewModel", "isAPIsExecuted true 7")
            completeProgress(false, "", "login")
        } else{
            logoutUser()
            loginUser(splashRepository.getABConfigValue(), false, null)
        }
    }

    private suspend fun showLoginError(throwable: Throwable) {
        Logger.d("SplashViewModel", "showLoginError:: $throwable")
        // Matching ignores case; a null message falls through to the generic error.
        if ("auto_login_failed".equals(throwable.message, true))
            reLoginUsers()
        else
            showError(RummyEnums.ErrorType.DEFAULT, "We are facing some issue, Please try again later...")
    }

    private fun showNewLoginPAJScreen(): Boolean {
        val abConfigValue = splashRepository.getABConfigValue()
        // True only for TEST_PATH_1 or TEST_PATH_4; a null config gives false.
        return abConfigValue != null && (abConfigValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_1
                || abConfigValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_4)
    }

    private fun sendUserActivityAnalytics(screenName: String){
        val timeDiff = System.currentTimeMillis() - timeStarted
        val metadata = getRegRevampMetaData("", timeDiff.toString(), screenName, null, null, -1, -1)
        val metaDataWithExtraData = splashRepository.getMobRegMetadataExtra(metadata, null)
        sendAnalytics("user_timing", "landingScreen/splashVisibleTime", "splash/$screenName", metadata = metaDataWithExtraData)
    }

    private fun startListeningToSplashEvents(){
        // Cancels the previous collector so the splash event flow is collected by one job only.
        startListeningToSplashEventsJob?.cancel()
        startListeningToSplashEventsJob = viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getSplashEventFlow().collect {
                when(it){
                    is SplashEvent.EventZoneJoined -> {
                        Logger.d("SplashViewModel", "startUserActivity init")
                        startTutorialCountDown()
                    }
                }
            }
        }
    }

    // Loads the lobby directly when no zone message has arrived and lobby loading has not started yet.
    private fun startTutorialCountDown() {
        // Cancels any earlier countdown so repeated zone-joined events never leave two countdowns
        // running.
        startTutorialCountDownJob?.cancel()
        startTutorialCountDownJob = viewModelScope.launch(coroutineDispatcher) {
            Logger.d("SplashViewModel", "startTutorialCountDown")
            EdsMessageHandler.setEdsMessageCallback(this@SplashViewModel)
            Logger.d("SplashViewModel", "startTutorialCountDown end")
            if (!hasRecievedZoneMessage && !startedLobbyLoad) {
                hasRecievedZoneMessage = true
                startedLobbyLoad = true
                // The EDS callback is cleared once the fallback path is taken, so no later EDS
                // message reaches this ViewModel.
                EdsMessageHandler.setEdsMessageCallback(null)
                val threshold = splashRepository.getEdsNtgThreshold()
                val edsnStartTime = System.currentTimeMillis()
                // Flags are set before any work so this fallback runs at most once per ViewModel;
                // later zone-joined events find them set and skip it.
                val diff = if (edsnStartTime > 0) threshold + (System.currentTimeMillis() - edsnStartTime) else threshold
                sendAnalytics(
                    "action_failed",
                    "splash/login-register/tutorialShown",
                    "splash/login-register/lobby",
                    metadata = splashRepository.getAnalyticsMetadata("", "tutorial message not received within threshold: $diff ms")
                )
                startLobbyLoading(false, false, null, null, false)
            }
            Logger.d("SplashViewModel", "startTutorialCountDown complete")
        }
    }

    private fun updateUserNameToDB(userName: String) {
    }

    internal fun addEventsForLoginRegister(eventType: Int, userName: String) {
        val mapAppsFlyer = HashMap<String, Any>()
        // Only event types 890 and 893 send anything; any other value is ignored.
        if (eventType == 890){
            mapAppsFlyer["login_method"] = "form"
            splashRepository.sendAppsFlyerEvent("af_login", mapAppsFlyer)
            sendAnalytics("action_succeeded",
                "landingScreen/loginForm/loginButton/loginSuccess",
                "/player/nativelobby.html",
                metadata = getRegRevampMetaData(userName, null, null, null, null, -1, -1)
            )
        } else if (eventType == 893) {
            mapAppsFlyer["af_registration_method"] = "form"
            splashRepository.sendAppsFlyerEvent("af_complete_registration", mapAppsFlyer)
            // Unlike the login branch, registration metadata is extended with the extra mobile
            // registration data.
            val metaData = splashRepository.getMobRegMetadataExtra(getRegRevampMetaData(userName, null, null, null, null, -1, -1), null)
            sendAnalytics("action_succeeded",
                "landingScreen/registrationForm/registerButton/registrationSuccess",
                "/player/nativelobby.html",
                metadata = metaData
            )
        }
    }

    internal fun checkLocationPermission() {
        val jsonObject = JSONObject().apply {
            put("permissionName", "FINE_LOCATION")
            put("originId", PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show())
        }
        val requestData = jsonObject.toString()
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getLocationPermissionStatus(requestData, "FINE_LOCATION")
                .doOnSuccess(LocationSuccessHandler(this@SplashViewModel))
                .doOnFailure(LocationFailureHandler(this@SplashViewModel))
                .collect()
        }
    }
}
