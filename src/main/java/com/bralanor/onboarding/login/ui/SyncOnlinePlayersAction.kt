/*
 * Fetches online players from the repository and sends the success and failure results to their
 * callbacks. The error callback can start another sync, so this forms a retry loop that waits
 * before each retry.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect

internal class SyncOnlinePlayersAction(private val viewModel: LoginViewModel, private val isRetry: Boolean) {
    suspend operator fun invoke() {
        if (isRetry) {
            // The wait grows with the counter: after one failure the counter is 1, so the wait is
            // 10000 ms, and a counter of 2 gives 15000 ms.
            delay(((viewModel.API_RETRY_COUNTER + 1) * 5000).toLong())
        }
        Logger.d("PlaceholderVM", "syncOnlinePlayers")
        // The final collect() consumes the flow, so this call suspends until the fetch flow
        // completes.
        viewModel.mRepository.fetchOnlinePlayers().doOnSuccess { SyncOnlinePlayersSuccessCallback(viewModel)(it) }.doOnFailure { SyncOnlinePlayersErrorCallback(viewModel)(it) }.collect()
    }
}
