/*
 * On a successful config sync, stores the data and starts fingerprint and attribution setup, with
 * a null dataString passed as empty. It then clears the replay cache, signals a network config
 * update and fetches the splash image.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal fun SplashViewModel.syncZKConfigSuccess(data: String, dataString: String?) {
    updateConfigData(data)
    initFingerPrintSDK()
    initAttribution(dataString.orEmpty())
    Logger.d("SplashViewModel", "syncConfigData:: doOnSuccess :: $data")
    splashRepository.resetConfigDataFlowReplayCache()
    Logger.d("SplashViewModel", "Update network config")
    splashRepository.sendNetworkConfigUpdateEvent()
    downloadDynamicSplashImage()
}
