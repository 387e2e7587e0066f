/*
 * Ignores the error text. While the counter is below the attempt limit, it increments the counter
 * and calls syncOnlinePlayers with retry set.
 */
package com.bralanor.onboarding.login.ui

internal class SyncOnlinePlayersErrorCallback(private val viewModel: LoginViewModel) {
    suspend operator fun invoke(error: String) {
        // Retry until the attempt limit is reached
        if (viewModel.API_RETRY_COUNTER < viewModel.API_RETRY_ATTEMPTS) {
            viewModel.API_RETRY_COUNTER++
            viewModel.syncOnlinePlayers(true)
        }
    }
}
