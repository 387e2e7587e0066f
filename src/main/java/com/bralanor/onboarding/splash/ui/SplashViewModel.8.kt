package com.bralanor.onboarding.splash.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.data.model.ProgressData
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Exposes one-shot UI events as SharedFlows without replay, so an event emitted while nothing is
 * collecting is lost, and progress as a StateFlow that keeps its latest value.
 */
class SplashViewModel(
    private val splashRepository: SplashRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : ViewModel(), IDialogActionCallback, EDSMessageCallback {

    private var configABValue: ConfigABValue? = null
    private val _connectionStatusFlow = MutableSharedFlow<Boolean>()
    val connectionStatusFlow: SharedFlow<Boolean> = _connectionStatusFlow
    private val _zkRetryCallFlow = MutableSharedFlow<String>()
    val zkRetryCallFlow: SharedFlow<String> = _zkRetryCallFlow
    private val _progressStatusFlow = MutableStateFlow(0)
    val progressStatusFlow: StateFlow<Int> = _progressStatusFlow
    private val _celebStatusFlow = MutableSharedFlow<Boolean>()
    val celebStatusFlow: SharedFlow<Boolean> = _celebStatusFlow
    private val _upgradeDialogFlow = MutableSharedFlow<Boolean>()
    val upgradeDialogFlow: SharedFlow<Boolean> = _upgradeDialogFlow
    private val _showDownloadActivityFlow = MutableSharedFlow<Boolean>()
    val showDownloadActivityFlow: SharedFlow<Boolean> = _showDownloadActivityFlow
    private val _remindUpgradeLaterFlow = MutableSharedFlow<Boolean>()
    val remindUpgradeLaterFlow: SharedFlow<Boolean> = _remindUpgradeLaterFlow
    private val _progressDataFlow = MutableSharedFlow<ProgressData>()
    val progressDataFlow: SharedFlow<ProgressData> = _progressDataFlow
    private val _startUserActivityFlow = MutableSharedFlow<ConfigABValue>()
    val startUserActivityFlow: SharedFlow<ConfigABValue> = _startUserActivityFlow.asSharedFlow()
    private val _startLoginStepsFlow = MutableSharedFlow<Bundle>()
    val startLoginStepsFlow: SharedFlow<Bundle> = _startLoginStepsFlow
    private val _googlePlayUpdateFlow = MutableSharedFlow<Boolean>()
    val googlePlayUpdateFlow: SharedFlow<Boolean> = _googlePlayUpdateFlow
    private val _showTutorialFlow = MutableSharedFlow<Boolean>()
    val showTutorialFlow: SharedFlow<Boolean> = _showTutorialFlow
    val flowType = RummyEnums.FlowType.NEW_FLOW
    private val API_RETRY_ATTEMPTS = 1

    companion object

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
            // With a cached config, the network sync is skipped and the init steps run at once.
            // Without one, they run only after the sync succeeds.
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
                // collect() runs the success and failure chain, and this coroutine waits here
                // until it finishes.
                splashRepository.syncZKConfigData(zkSyncUrl)
                    .doOnSuccess {
                        downloadDynamicSplashImage()
                        initAttribution(attributionIdParam.orEmpty())
                        initFingerPrintSDK()
                    }
                    .doOnFailure {
                        // On failure the attribution id is handed to the collector so it can retry
                        // with the same id. A null id is sent as an empty string.
                        _zkRetryCallFlow.emit(attributionIdParam.orEmpty())
                    }.collect()
            }
        }
    }

    fun trackDataForApiAndNotifierTimeDiff(buttonClickedTime: Long) {
        // A value of zero or less means no click time was recorded, so nothing is tracked. For
        // example, a click at 1000 ms and now at 1350 ms sends a difference of 350.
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

    internal fun updateConfigData(data: String) {
        Logger.d("SplashViewModel", "updateConfigData")
        // The "ERROR" marker is ignored so the stored ZK config is kept.
        if (data != "ERROR") {
            splashRepository.updateZKConfig(data)
        }
    }

    internal fun updateProgressStatus() {
        viewModelScope.launch(coroutineDispatcher) {
            status = 0
            // Advances the progress by one step every 10 ms until it reaches 99
            while (status < 99) {
                Logger.d("SplashViewModel", "status = $status")
                status++
                delay(10)
                launch(coroutineDispatcher) {
                    _progressStatusFlow.emit(status)
                }
            }
        }
    }

    /**
     * Any parse or processing exception returns false rather than propagating, and true means
     * processUpgradeData returned normally. An empty string parses to null, which fails the
     * non-null declaration and also returns false.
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

    private fun getRegRevampMetaData(screenName: String?, metaValue: String?): String? {
        // Only the screen name and meta value are passed. The other fields are sent as null or -1.
        return splashRepository.getRegRevampMetaData(screenName, null, null, metaValue, null, -1, -1)
    }

    internal fun setConfigABValue(intent: Intent) {
        // The intent's value wins, and the repository's value is used only when the extra is
        // absent.
        configABValue = intent.getParcelableExtra<ConfigABValue>("abConfigData")
            ?: splashRepository.getABConfigValue()
    }

}
