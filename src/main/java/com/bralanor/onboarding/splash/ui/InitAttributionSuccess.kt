/*
 * Handles an attribution response. It always cancels the pending attribution-wait timer. Only when
 * refCodeComplete is false does it clear the replay cache, fire the upgrade event, process and
 * save the response, and then show the upgrade dialog or navigate.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class InitAttributionSuccess(
    private val model: SplashViewModel,
    private val refCodeComplete: Boolean
) {
    fun execute(attributionResponse: String) {
        Logger.d(TAG, "initAttribution this time")
        Logger.d(TAG, "initAttribution async")
        /**
         * Cancel countDown timer as data came here.
         */
        if (model.mAttributionAwaitCountDownTimer != null) {
            model.mAttributionAwaitCountDownTimer?.cancel()
        }
        // When refCodeComplete is true, the response is ignored once the timer has been cancelled.
        if (!refCodeComplete) {
            model.splashRepository.resetInitAttributionResFlowReplayCache()
            model.fireAppUpgradeEvent()
            model.processAttributionResponse(attributionResponse)
            model.saveAttributionData(attributionResponse)
            model.showUpgradeDialogOrNavigate()
        }
    }

    companion object {
        private const val TAG = "SplashViewModel"
    }
}
