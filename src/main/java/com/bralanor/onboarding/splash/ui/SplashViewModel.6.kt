package com.bralanor.onboarding.splash.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.bralanor.onboarding.splash.data.model.ProgressData
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

/**
 * Drives the splash screen: takes login, upgrade and A/B config results from the repository and
 * reports outcomes through shared flows. Also receives the upgrade dialog's button callbacks.
 */
class SplashViewModel(
    private val splashRepository: SplashRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : ViewModel(), IDialogActionCallback, EDSMessageCallback {

    internal var utmParamUserName: String? = null
    internal var status: Int = 0
    private var timeStarted: Long = -1
    internal var isProgressCompleted = false
    internal var isAPIsExecuted = false
    val zkRetryCallFlow: SharedFlow<String> = MutableSharedFlow()

    /**
     * These MutableSharedFlows have no replay, so a value emitted while nothing is collecting is
     * dropped, not queued.
     */
    private val _progressDataFlow = MutableSharedFlow<ProgressData>()

    val upgradeDialogFlow: SharedFlow<Boolean> = MutableSharedFlow()
    private val _showDownloadActivityFlow = MutableSharedFlow<Boolean>()
    private val _remindUpgradeLaterFlow = MutableSharedFlow<Boolean>()

    internal var isConfigABFetched: Boolean = false
    private var configABValue: ConfigABValue? = null
    val startUserActivityFlow: SharedFlow<ConfigABValue> = MutableSharedFlow()

    val startLoginStepsFlow: SharedFlow<Bundle> = MutableSharedFlow()
    private var apiCallStartTime: Long = 0L
    var startTutorialCountDownJob: Job? = null

    internal fun getUserEndFlow(userPath: RummyEnums.USERPATH) {
        Logger.d(TAG, "getUserEndFlow")
        // Emits on the injected dispatcher, not viewModelScope's default one.
        viewModelScope.launch(coroutineDispatcher) {
            _progressDataFlow.emit(ProgressData(null, userPath))
        }
    }

    internal suspend fun processCheckLoginData(checkLoginData: String,
                                              secondUserName: String?, secondGuestPassword: String?, flowType: Int, isKycMandatory: Boolean) {
        try {
            // The raw response is stored before parsing, so it is kept even when parsing fails in
            // the catch below.
            splashRepository.saveRuntimeData("loginData", checkLoginData)
            splashRepository.setCheckLoginData(checkLoginData)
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
                setUserData(secondUserName, secondGuestPassword, flowType, isKycMandatory)
                sendGetMinWithdrawalAmountRequest(userId)
                fireUtmEvents(userId, ssid, isKycMandatory)
                splashRepository.setAppsFlyerSessionId(ssid)
                setSSID(ssid)
                saveAutoAssignedUserName(loginResponseEntity.pathCUnique, loginId)
                // User logged In
                splashRepository.initializeEdsConnection()
                // The start time is taken right after the EDS connection begins, to measure from
                // that point.
                AppConstants.setEdsConnectionStartTime(System.currentTimeMillis())

                startTutorialCountDown()
                trackDataForApiAndNotifierTimeDiff(apiCallStartTime)
            } else {
                // A flowType of -1 reports an auto-login failure. Other flows get the generic
                // retry message.
                if (flowType == -1) {
                    showLoginError(Throwable("auto_login_failed"))
                } else {
                    showLoginError(Throwable(com.bralanor.onboarding.R.string.try_again_message.toString()))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This runs outside the try, so its exceptions reach the caller, while version-parsing errors
     * below are caught and logged.
     */
    internal fun processUpgradeData(updateConfigModel: UpdateConfigModel) {
        setUpgradeRuntimeData(updateConfigModel)
        try {
            // The force check comes first, and a forced upgrade also marks isUpgradeRequired as
            // true.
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
            // Only the RC flavor stores the serialized config.
            if (FlavorManager.isActiveFlavorRC()) {
                val upgradeData: String = Gson().toJson(updateConfigModel)
                splashRepository.saveRuntimeData("appUpgradeData", upgradeData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forced only when the exact version string is listed. A blank version never forces.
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

    internal fun minVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        val appVersion = splashRepository.getAppVersion()
        if (appVersion.isNotBlank()) {
            // Expects "major.minor". For example "5.12" gives dotIndex 1, major 5 (via toFloat),
            // minor 12. With no dot, dotIndex is -1 and the minor is parsed from the whole string.
            val dotIndex = appVersion.indexOf(".").toString().toInt()
            val currentMajorVersion = appVersion.toFloat().toInt()
            val currentMinorVersion = appVersion.substring(dotIndex + 1).toInt()
            Logger.d(TAG, "currentMajorVersion = $currentMajorVersion, currentMinorVersion = $currentMinorVersion")
            // Same major version: an upgrade is needed when the current minor version is older
            val maxVersion = updateConfigModel.maxVersion
            if (maxVersion != null && maxVersion.toInt() == currentMajorVersion
                && (updateConfigModel.minVersion?.toInt() ?: 0) > currentMinorVersion) {
                return true
            }
            // A different major version needs an upgrade only when maxVersion is higher. For
            // example, maxVersion 6 against 5.12 is true.
            return (updateConfigModel.maxVersion?.toInt() ?: 0) > currentMajorVersion
        }
        return false
    }

    internal suspend fun processABConfigData(abConfigData: String) {
        Logger.d(TAG, "processABConfigData :: Data is $abConfigData")
        // "ERROR" is not saved, but the previously stored config is still read and progress still
        // completes.
        if (abConfigData == "ERROR") {
            Logger.d(TAG, "processABConfigData = $abConfigData")
        } else {
            splashRepository.saveABConfigData(abConfigData)
        }
        configABValue = splashRepository.getABConfigValue()
        isConfigABFetched = true
        completeProgress(false, "", "registration")
    }

    internal fun isValidForAutoLogin(): Boolean {
        val mobile: String? = splashRepository.getUserName()
        var password: String? = splashRepository.getPassword()
        // Falls back to the login challenge when no password is stored.
        if (password.isNullOrBlank()) password = splashRepository.getLoginChallenge()
        val isRegisteredUser: Boolean = (!mobile.isNullOrBlank()) && (!password.isNullOrBlank())
        // Without stored credentials, these login mediums and login channel 1 still allow auto-login
        return (isRegisteredUser ||
                splashRepository.getLoginMedium() == 892 ||
                splashRepository.getLoginMedium() == 891
                || splashRepository.getLoginChannel() == 1)
    }

    /**
     * Always true.
     */
    internal fun isWebViewInitiated(): Boolean {
        return true
    }

    internal fun launchTutorial(data: String?) {
        Logger.d(TAG, "launchTutorial:: $data")
        startLobbyLoading(false, false, null, null, false)
    }

    fun launchUnityActivity(bundle: Bundle) {
        Logger.d(TAG, "launchUnityActivity")
        splashRepository.launchUnity(bundle)
    }

    internal fun logoutUser() {
        splashRepository.resetLoginSharedPrefs()
    }

    /**
     * Environment, user agent and communicator are set before analytics and the progress counter
     * start. When offline, no config sync runs. Progress and celeb status run in both cases.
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
     * org.json drops a key whose value is null, so a null metadata omits both metadata fields.
     * gameId is the text "null", not a JSON null.
     */
    internal fun sendAnalytics(eventName: String, eventId: String, eventUrl: String, timeStamp: String, metadata: String?) {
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

    companion object {
        private const val TAG = "SplashViewModel"
    }

}
