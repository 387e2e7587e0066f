/*
 * Handles fetched upgrade data. It clears the repository's replay cache, marks the data as fetched
 * and starts progress completion in a view-model coroutine. It saves the data only when
 * verifyAndProcessUpgradeData returns true.
 */
package com.bralanor.onboarding.splash.ui

import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.utility.log.Logger
import kotlinx.coroutines.launch

internal class FetchUpgradeDataSuccess(
    private val model: SplashViewModel
) {
    fun execute(upgradeData: String) {
        Logger.d(TAG, "upgradeData:: $upgradeData")
        model.splashRepository.resetUpgradeDataFlowReplayCache()
        model.isUpgradeDataFetched = true
        // The launch is not awaited, so the verification below may run before progress completes.
        model.viewModelScope.launch(model.coroutineDispatcher) {
            CompleteProgressOnUpgradeDataSuccess(model).execute()
        }
        if (model.verifyAndProcessUpgradeData(upgradeData)) {
            model.splashRepository.saveUpgradeData(upgradeData)
        }
    }

    companion object {
        private const val TAG = "SplashViewModel"
    }
}
