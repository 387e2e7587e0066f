package com.bralanor.onboarding.splash.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import javax.inject.Inject

@SuppressLint("CheckResult")
@HiltViewModel
class SplashViewModel @Inject constructor(
    private val splashRepository: SplashRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : ViewModel(), IDialogActionCallback, EDSMessageCallback{

    /**
     * Starts at 0. startLobbyLoading sets it to 100.
     */
    private val _progressPercentage : MutableStateFlow<Int>  = MutableStateFlow(0)
    val progressPercentage : StateFlow<Int>  get() = _progressPercentage

    var getABConfigsJob: Job? = null
    var collectProgressDataJob: Job? = null

    /**
     * With no replay or buffer, an emit while nothing is collecting is dropped, so the collector
     * must be active before showAppUpgradeDialog runs.
     */
    private val _upgradeDialogFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val upgradeDialogFlow: SharedFlow<Boolean> get() = _upgradeDialogFlow

    /**
     * Same rule as the upgrade flow: a login bundle emitted with no active collector is lost.
     */
    private val _startLoginStepsFlow: MutableSharedFlow<Bundle> = MutableSharedFlow()
    val startLoginStepsFlow: SharedFlow<Bundle> get() = _startLoginStepsFlow

    var startTutorialCountDownJob: Job? = null

    var mAttributionAwaitCountDownTimer: CountDownTimer? = null

    internal var status: Int = 0

    internal var configABValue: ConfigABValue? = null

    internal var isAPIsExecuted: Boolean = false

    var countDownTimer: CountDownTimer ?= null
    internal var isConfigABFetched = false

    private var timeStarted: Long = 0L
    internal var utmParamUserName: String? = null

    internal fun getFTI() {
        splashRepository.sendFTIAnalytics()
    }

    companion object {
        internal const val TAG = "SplashViewModel"
    }

    internal fun sendDisclaimerShownAnalytics(userName: String, state: String) {
        NativeUtil.trackEvents(
            eventName = "view_displayed",
            eventId = "splash/disclaimer/shown",
            eventUrl = "landingScreen/splash",
            metaData = splashRepository.getAnalyticsMetadata(
                userName,
                eventData = "",
                loginSource = state
            )
        )
    }

    internal fun sendSplashDisplayedAnalytics(eventName: String, eventId:String, eventUrl: String, timeVisibleMS:Long){
        sendAnalytics(eventName, eventId, eventUrl, eventData = splashRepository.getLoadingScreenMetaData(timeVisibleMS))
    }

    override fun sendZoneMessage(startTime: String?, endTime: String?) {
        Log.d(TAG ,"sendZoneMessage :: Start Time is $startTime :: End Time is $endTime ")
        // This callback is not expected while the splash is showing, so each call is logged as an
        // exception for tracking.
        CrashlyticsUtility.logException(Exception("Tutorial triggered when on splash"))
    }

    internal fun setUserData(userName: String?, password: String?, loggedInMedium: Int, isAutoLogin: Boolean) {
        Logger.d("SplashViewModel", "setUserData(): userName: $userName loggedInMedium: $loggedInMedium isAutoLogin: $isAutoLogin")
        if(isAutoLogin) {
            // The elapsed time is sent as a string in ms. With timeStarted at 1000 and a current
            // time of 4500, it sends "3500".
            val regMetaData = splashRepository.getRegRevampMetaData(userName, (System.currentTimeMillis() - timeStarted).toString(), "lobby", screenTime = null, gamePlayed = null, launchGameType = -1, zoneVersion = -1)
            sendAnalytics(
                "user_timing",
                "landingScreen/splashVisibleTime",
                "splash/autologin/lobby",
                eventData = splashRepository.getMobRegMetadataExtra(regMetaData, null)
            )
        } else {
            // Only a manual login persists the medium, the login status and the logged-in-once
            // flag. Auto login only sends timing analytics.
            splashRepository.setLoginMedium(loggedInMedium)
            splashRepository.setLoginStatus(true)
            splashRepository.setLoggedInOnce("true")
            // Credentials are stored only when both are non-blank and remember-me is on. Otherwise
            // any previously stored ones are left unchanged.
            if (!userName.isNullOrBlank() && !password.isNullOrBlank() && splashRepository.getRememberMe()
            ) {
                splashRepository.setUsername(userName)
                splashRepository.setPassword(password)
            }
            // A non-null but blank userName still reaches the display name, the DB save and the
            // login analytics.
            userName?.let {
                splashRepository.setUserNameForDisplay(it)
                saveUserInDB(userName)
                addEventsForLoginRegister(loggedInMedium, userName)
            }
        }
    }


    internal fun setDataForReverie(userId: String?, loggedInOnce: String?,
                                   isCashPlayer: String?, authSessionId: String?, loginId: String?) {
        // Anything that throws here is only printed. A non-numeric userId makes toLong throw
        // before any user-id setter runs, while the loggedInOnce, isCashPlayer, ssid and loginId
        // values saved above stay written.
        try {
            loggedInOnce?.let {
                splashRepository.saveStringDataInSP("sprefLoggedInOnce", "mobile", loggedInOnce)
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
            // A null userId is recorded to Crashlytics but does not stop the other values from
            // being saved.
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


    internal fun setUpgradeRuntimeData(updateConfigModel: UpdateConfigModel) {
        // If any conversion below throws, the remaining keys are not saved, while keys already
        // written stay, so the stored update data can be partly new and partly old.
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
            // Unlike the four keys above, which keep their previous values when null, these keys
            // are always overwritten, falling back to 0F, "" or an empty list.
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
                updateConfigModel.forceUpdateVersions ?: emptyList()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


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

    internal fun showUpgradeDialogOrNavigate() {
        Logger.d("SplashViewModel", "showUpgradeDialogOrNavigate")
        // Play Store builds with a build flavor always go through the Play update check and never
        // reach the block-for-upgrade dialog.
        if (!splashRepository.getBuildFlavor().isNullOrBlank() && FlavorManager.isAnyPSBuild()) {
            checkGooglePlayAppUpdate()
        } else {
            // A null value counts as no block and leads to normal navigation.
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
            // Each call starts another collector that runs until the ViewModel is cleared, so
            // calling this twice runs inAppUpdateSuccess twice per success.
            splashRepository.inAppUpdateFlow.doOnSuccess { inAppUpdateSuccess() }.collect()
        }
    }

    var initAttributionJob: Job? = null

    internal fun startLobbyLoading(
        isDemoToBeShown: Boolean,
        isAddCashToBeShown: Boolean,
        url: String?,
        source: String?,
        isUserNameAutoAssigned: Boolean
    ) {
        Log.e(TAG, "startLobbyLoading :: Starting to Launch the Lobby...")
        viewModelScope.launch(coroutineDispatcher) {
            // Progress is set to 100 before the login bundle is emitted, so the UI shows
            // completion before navigating.
            emitProgressStatus(100)
            val loginFlags = Bundle().apply {
                putBoolean("loggedIn", true)
                putString("STAGE_NAME", "LAUNCH_LOBBY")
                putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
                putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
                putString("add_cash_url", url)
                putString("loginSource", source)
                putBoolean("IS_USER_NAME_AUTO_ASSIGNED", isUserNameAutoAssigned)
                // The check-login and AB config data are read when the bundle is built, not when
                // the splash started.
                putString("loginData", splashRepository.getCheckLoginSPData())
                putString("abConfigData", splashRepository.getConfigData())
            }
            _startLoginStepsFlow.emit(loginFlags)
        }
    }

    var startListeningToSplashEventsJob: Job? = null
    internal var isProgressCompleted = false
    var sendEnableGpsRequestJob: Job? = null

    fun syncUpgradeData() {
        Logger.d("SplashViewModel", "syncUpgradeData")
        val upgradeConfigResponse = splashRepository.getCachedUpgradeConfigResponse()
        try {
            // The cached response is applied before the network fetch, so stored values are in
            // place first. If processing the cache throws, fetchUpgradeData is skipped for this
            // call.
            if (!upgradeConfigResponse.isNullOrBlank()) {
                verifyAndProcessUpgradeData(upgradeConfigResponse)
            }
            fetchUpgradeData()
        }catch (e: Exception){
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
