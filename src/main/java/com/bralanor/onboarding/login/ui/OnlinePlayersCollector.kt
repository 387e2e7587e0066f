/*
 * Shows each emitted online-player count on the login screen and starts the view model's
 * count-change timer once.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that updates UI when online players count changes
 */
class OnlinePlayersCollector(
    private val activity: LoginActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            activity.mBinding.onlinePlayersCL.noOfPlayersOnlineTV.text = value
            // The activity's mCountDownTimerStarted flag makes only the first emission start the
            // timer; later values just update the text.
            if (!activity.mCountDownTimerStarted) {
                activity.mCountDownTimerStarted = true
                activity.mViewModel.startTimerForOnlinePlayersChange()
            }
        }
    }
}
