/*
 * Emits the stored online player count string into the view model's count flow on each call.
 */
package com.bralanor.onboarding.login.ui

internal class OnlinePlayersTickAction(private val viewModel: LoginViewModel, private val noOfPlayers: String) {
    suspend operator fun invoke() {
        viewModel.mOnlinePlayerCountFlow.emit(noOfPlayers)
    }
}
