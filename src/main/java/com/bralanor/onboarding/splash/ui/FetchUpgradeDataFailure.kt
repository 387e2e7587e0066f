/*
 * Handles a failed upgrade-data fetch. It clears the repository's upgrade-data replay cache, marks
 * the data as fetched and completes progress in a view-model coroutine. A null error is reported
 * to Crashlytics as an exception, while a non-null one is only logged.
 */
package com.bralanor.onboarding.splash.ui

import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import kotlinx.coroutines.launch

internal class FetchUpgradeDataFailure(
    private val model: SplashViewModel
) {
    fun execute(error: String?) {
        Logger.d(TAG, "upgradeData:: Failure - $error")
        model.splashRepository.resetUpgradeDataFlowReplayCache()
        model.isUpgradeDataFetched = true
        // The launch is not awaited, so execute returns before progress completion finishes.
        model.viewModelScope.launch(model.coroutineDispatcher) {
            CompleteProgressOnUpgradeDataFailure(model).execute()
        }

        error?.let {
            Logger.d(TAG, "Upgrade data flow returned $it")
        } ?: run {
            CrashlyticsUtility.logException(
                Exception("upgradeData flow returned empty error response!")
            )
        }
    }

    companion object {
        private const val TAG = "SplashViewModel"
    }
}
