package com.bralanor.onboarding.splash.ui

import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.splash.data.model.ProgressData
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SplashViewModel(): ViewModel(),
    IDialogActionCallback, EDSMessageCallback {

    //region Private Members

    private val splashRepository = GraphHelper.getSplashActivityRepository()
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
    /**
     * With no replay and no buffer, emit suspends until current collectors take the value, and a
     * value emitted with no collector is lost.
     */
    private val _connectionStatusFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val connectionStatusFlow: SharedFlow<Boolean> = _connectionStatusFlow
    /**
     * A StateFlow ignores a value equal to the current one, so repeating a progress step emits
     * nothing new.
     */
    private val _progressStatusFlow: MutableStateFlow<Int> = MutableStateFlow(0)
    val progressStatusFlow: StateFlow<Int> = _progressStatusFlow
    private val _celebStatusFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val celebStatusFlow: SharedFlow<Boolean> = _celebStatusFlow
    private val _showDownloadActivityFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    private val _remindUpgradeLaterFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    private val _progressDataFlow: MutableSharedFlow<ProgressData> = MutableSharedFlow()
    private val _googlePlayUpdateFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    private val _showTutorialFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    private var utmParamUserName: String? = null
    private var isUpgradeDataFetched: Boolean = false
    var getABConfigsJob: Job? = null
    private var isAPIsExecuted: Boolean = false
    private var isConfigABFetched: Boolean = false
    var startListeningToSplashEventsJob: Job? = null
    var countDownTimer: CountDownTimer? = null
    var mAttributionAwaitCountDownTimer: CountDownTimer? = null
    var initAttributionJob: Job? = null
    var sendEnableGpsRequestJob: Job? = null
    internal var configABValue: ConfigABValue? = null
    private var isProgressCompleted: Boolean = false
    var collectProgressDataJob: Job? = null
    //endregion

    //region Public Members

    val showDownloadActivityFlow: SharedFlow<Boolean> = _showDownloadActivityFlow
    val remindUpgradeLaterFlow: SharedFlow<Boolean> = _remindUpgradeLaterFlow
    val progressDataFlow = _progressDataFlow.asSharedFlow()
    val googlePlayUpdateFlow = _googlePlayUpdateFlow.asSharedFlow()
    val showTutorialFlow = _showTutorialFlow.asSharedFlow()
    //endregion

    //region Constants
    private val flowType: RummyEnums.FlowType = splashRepository.flowType
    //endregion

    internal fun checkPermission() {
        Log.e("SplashViewModel", "Load time till permission start :: ${System.currentTimeMillis() - TimerUtility.timeStamp.toLong()} ms")
        Log.e("SplashViewModel", "checkPermission :: Contact Permission Required :: false")
        Log.e("SplashViewModel", "checkPermission ::  Contact Permission is not required. Moved ahead with location permission...")
        // Contact permission is recorded as granted without prompting, then the location check
        // follows.
        setContactPermissionStatus(true)
        checkLocationPermission()
    }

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

    internal suspend fun completeProgress(isAutoLogin: Boolean?, loginType: String?, flowName: String) {
        Logger.d("SplashViewModel", "completeProgress:: $isProgressCompleted && $isAPIsExecuted && $isConfigABFetched && $isUpgradeDataFetched")
        // Navigation to the user screen happens only once all four flags are true, so every
        // producer must set its flag even on failure or this gate never opens.
        if (isProgressCompleted && isAPIsExecuted && isConfigABFetched && isUpgradeDataFetched) {
            Logger.d("SplashViewModel", "showUserActivity")
            emitProgressStatus(100)
            showUserActivity(isAutoLogin, loginType, flowName)
        }
    }

    fun decideUserNavigation() {
        Logger.d("SplashViewModel", "decideUserNavigation :: sendDecideUserNavigationEvent")
        try {
            // Order matters: auto-login wins, then a returning user or a UTM user name goes to
            // login, and only a fresh user reaches the permission steps.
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
            // Any failure here is only printed, so navigation simply does not proceed.
            e.printStackTrace()
        }

    }

    internal fun emitCelebStatus() {
        viewModelScope.launch(coroutineDispatcher) {
            _celebStatusFlow.emit(
                configABValue?.showCelebAnimation() ?: true
            )
        }
    }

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

    internal fun fetchUpgradeData() {
        Logger.d("SplashViewModel", "fetchUpgradeData")
        viewModelScope.launch(coroutineDispatcher) {
            // If no upgrade URL is available, nothing runs and isUpgradeDataFetched stays false,
            // so completeProgress never passes its gate.
            splashRepository.getUpgradeDataUrl()?.let { upgradeDataUrl ->
                val userId = splashRepository.lastLoggedInUserId ?: 0L

                // A null or non-positive id sends the URL unchanged; an id of 42 turns "u?x=1"
                // into "u?x=1&user_id=42".
                val payload = if (userId > 0L) {
                    "$upgradeDataUrl&user_id=$userId"
                } else {
                    upgradeDataUrl
                }

                Log.e("SplashViewModel", "fetchUpgradeData :: Payload is :: $payload")
                splashRepository.getUpgradeData(payload)
                    .doOnSuccess {
                        isUpgradeDataFetched = true
                    }
                    .doOnFailure {
                        // A failed upgrade fetch still counts as done, so a network error here
                        // never blocks the splash screen.
                        isUpgradeDataFetched = true
                    }.collect()
            }
        }
    }

    internal fun fireAppUpgradeEvent() {
        splashRepository.fireAppUpgradeEvent()
    }

    internal fun getABConfigs() {
        if (isConnected()) {
            // Cancelling the earlier job keeps at most one AB config request in flight.
            getABConfigsJob?.cancel()
            getABConfigsJob = viewModelScope.launch(coroutineDispatcher) {
                Logger.d("SplashViewModel", "getABConfigs")
                splashRepository.getABConfigs()
                    .collect {
                        // The flag is set only when the flow emits; a flow that completes empty
                        // leaves the gate closed.
                        isConfigABFetched = true
                    }
            }
        } else {
            // When offline, the UI is told so instead of requesting configs.
            emitConnectionStatus()
        }

    }

    //region Interface Callbacks

    //EDS Message Callback
    override fun onWhitelistProfilesReceived(profiles: String?) {
        if (!profiles.isNullOrEmpty()) {
            Log.e("SplashViewModel", "onWhitelistProfilesReceived :: profiles :: $profiles")
            // Without a cached AB config the profiles are not stored and the config is fetched
            // instead; the fallback also runs if setABExpUserNamePrefix returns null.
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
    //EDS Message Callback End

    //endregion

    object SplashViewModelFactory : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            Log.e("SplashViewModel", "SplashPresenterFactory :: create")
            // modelClass is not checked, so this factory always yields a SplashViewModel.
            return SplashViewModel() as T
        }
    }
}
