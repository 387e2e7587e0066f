package com.bralanor.onboarding.splash.ui

import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.RCPriorityDownloadHandler
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.data.model.ProgressData
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Splash-screen state holder. It routes users to login or registration, drives attribution and
 * notification-permission checks, and reports dialog and EDS callbacks through the interfaces it
 * implements.
 */
class SplashViewModel(
    private val splashRepository: SplashRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) : ViewModel(), IDialogActionCallback, EDSMessageCallback {

    // region state variables
    private val _progressDataFlow = MutableSharedFlow<ProgressData>(extraBufferCapacity = 1)
    private val flowType = RummyEnums.FlowType.NEW_FLOW
    private var collectProgressDataJob: Job? = null
    private var isAPIsExecuted = false
    private var regFlow: Boolean? = null
    private var email: String? = null
    private var utmFlow: Boolean? = null
    private var utmParamUserName: String? = null
    // endregion

    private fun decideUserPath(configAB: ConfigABValue?, userPath: RummyEnums.USERPATH) {
        // Only REGISTER and LOGIN lead anywhere. Any other path is only logged, so the user is not
        // moved on from here.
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

    private fun collectProgressData() {
        // Cancel the previous collector first, so that calling this again leaves exactly one
        // coroutine collecting the progress flow.
        collectProgressDataJob?.cancel()
        collectProgressDataJob = viewModelScope.launch(coroutineDispatcher) {
            _progressDataFlow.collect(progressDataCollector())
        }
    }

    /**
     * This returns once the inner coroutine is launched. It does not wait for the permission
     * result. Both outcomes receive the same location response.
     */
    private suspend fun checkNotificationPermission(locationPermissionResponse: String?) {
        val payload = JSONObject().apply {
            put("permissionName", "NOTIFICATION")
            put("originId", PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show())
        }.toString()

        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getNotificationPermissionStatus(payload, "NOTIFICATION")
                .doOnSuccess {
                    onNotificationPermissionSuccess(locationPermissionResponse)
                }
                .doOnFailure {
                    onNotificationPermissionFailure(locationPermissionResponse)
                }.collect()
        }
    }

    private suspend fun checkLocation() {
        Logger.d(TAG, "checkLocation")
        // Set before completing progress, so anything reading the flag during completion already
        // sees the APIs as executed.
        isAPIsExecuted = true
        Logger.d(TAG, "isAPIsExecuted true 1")
        completeProgress(false, "", "registration")
    }

    /**
     * Reads the A/B config nested as rc_whatsapp_integration → configMap → payload. Every parse
     * failure is swallowed and leaves the value null, so bad or missing JSON never stops
     * navigation.
     */
    internal fun delayAndTransitionToLoginFlow(progressData: ProgressData) {
        Log.e(TAG, "delayAndTransitionToLoginFlow :: Function called...")
        viewModelScope.launch(coroutineDispatcher) {
            if (flowType == RummyEnums.FlowType.NEW_FLOW) {
                val gson = Gson()
                var configABValue: ConfigABValue? = null
                var abConfig: JSONObject? = null

                try {
                    // A null configABResponse also leaves abConfig null, which skips all parsing
                    // below.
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
                                // The fallback flag is true when the feature object has no
                                // experimentId. It may still be forced true in the finally block.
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
                                        // The payload is a JSON string inside the JSON, so it has
                                        // to be parsed a second time.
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
                                    // The re-serialized value is stored when present. When the
                                    // payload string failed to parse, an empty string is stored
                                    // instead.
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
                    // This runs even if Gson throws. Whenever no config value came out, the
                    // fallback is forced to true, overriding any false set above.
                    if (configABValue == null) {
                        splashRepository.setFallbackAbConfig(true)
                    }
                    if (configABValue != null) {
                        if (configABValue.animationValidationABPath == ConfigABValue.AnimationValidationABPath.TEST_PATH_2 || configABValue.animationValidationABPath == ConfigABValue.AnimationValidationABPath.TEST_PATH_3) {
                            // Routing happens inside finally, so it is attempted whatever the
                            // parsing result. A null userPath means no navigation at all.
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

    private fun getConfigAB(userpath: RummyEnums.USERPATH) {
        Logger.d(TAG, "getConfigAB")
        decideUserPath(userPath = userpath, configAB = null)
    }

    private fun getRegRevampMetaData(
        activityTitle: String? = null,
        componentTitle: String? = null,
        componentType: String? = null,
        referralAccessType: String? = null,
        osversion: String? = null,
        isLeadExists: Int = -1,
        isRegComplete: Int = -1,
    ): String? {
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

    private suspend fun handleReLoginApiCall(userName: String?) {
        // A null user name is sent as an empty string.
        showError(RummyEnums.ErrorType.DEFAULT, userName ?: "")
    }

    internal fun downloadDynamicSplashImage() {
        // Nothing happens unless the configurable splash is enabled. An image already present is
        // not queued again.
        if (PreferenceManager.getInstance().isConfigurableSplashEnabled) {
            val splashImageUrl =
                PreferenceManager.getInstance().dynamicSplashImageUrl
            if (NativeUtil.checkIfAssetExists(splashImageUrl)) {
                Logger.e(
                    TAG,
                    "downloadDynamicSplashImage :: This Image is already downloaded in memory. Url is :: $splashImageUrl"
                )
            } else {
                // The single URL is queued with priority 1 as a single-asset request.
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

    private fun fireAttributionFailedEvent() {
        NativeUtil.trackEvents(
            "action_failed",
            "user_attribution_failed",
            "attribution_failed_nae",
            splashRepository.getRegRevampMetaData("", null, null, null, null, -1, -1)
        )
    }

    private fun fireUtmEvents(
        status: String?,
        payload: String?,
        mIsAppLaunchUtmFired: Boolean,
    ) {
        splashRepository.sendUtmEvents(status, payload, mIsAppLaunchUtmFired)
    }

    private fun getAttributionData(): String? {
        return PreferenceManager.getInstance().getString(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "ATTRIBUTION_DATA", ""
        )
    }

    private var initAttributionJob: Job? = null
    private var mAttributionAwaitCountDownTimer: CountDownTimer? = null

    internal fun initAttribution(dataString: String?) {
        val pref = PreferenceManager.getInstance()
        val context = KrakenApplication.getApplicationContext()

        // Without the config cache, the whole method is skipped, including the VPN status event
        // below.
        if (!pref.containsKey(context, "com.rummycircle.xml", "configJsonCache")) {
            // Config cache not available, skip attribution
            return
        }

        // Cancel any earlier attribution job, so that repeated calls do not each save data and
        // trigger the callback.
        initAttributionJob?.cancel()
        // Reset the flag before this call's attribution outcome is known.
        KrakenApplication.updateRuntimeVar("isNaeResponseReceived", false)

        val refCodeComplete = pref.ifBafComplete

        Logger.d(TAG, "initAttribution refCodeComplete = $refCodeComplete")
        // When BAF is complete, saved attribution data is replayed instead of fetched. The early
        // return means the VPN status event is only sent on the other path.
        if (refCodeComplete) {
            // Skip attribution for now
            Logger.d(TAG, "initAttribution NOT this time")
            mAttributionAwaitCountDownTimer?.cancel()
            // Clears the repository's replay cache for attribution results on this path.
            splashRepository.resetInitAttributionResFlowReplayCache()
            fireAppUpgradeEvent()
            getAttributionData()?.let { processAttributionResponse(it) }
            showUpgradeDialogOrNavigate()
            return
        } else {
            // Initiate new attribution
            initAttributionJob = viewModelScope.launch(coroutineDispatcher) {
                splashRepository.setAttributionData(dataString).doOnSuccess {
                    // refCodeComplete is always false on this branch.
                    onAttributionDataSaved(refCodeComplete)
                }.collect()
            }
        }

        // Send VPN Status
        if (RunTimeVarsUtility.getBooleanRunTimeVar("sendVpnStatusBiEvent")) {
            // Only reached on the new-attribution path and when the sendVpnStatusBiEvent runtime
            // var is true.
            val data = JSONObject().apply {
                put("user_id", pref.userId.toString())
                put("session_id", pref.ssid)
                put("is_vpn_enabled", NativeUtil.checkVpnStatus().toString())
                put("invocation_point", "rc_splash")
            }
            sendAnalytics("vpn_status", "additional_network_details", "", details = data.toString())
        }
    }

    internal fun initFingerPrintSDK() {
        Logger.d(TAG, "initFingerPrintSdk")
        FingerPrintUtility.initFingerPrintSdk(KrakenApplication.mAppContext)
    }

    private fun initiateWebView() {
    }

    companion object {
        private const val TAG = "SplashViewModel"

    }

}
