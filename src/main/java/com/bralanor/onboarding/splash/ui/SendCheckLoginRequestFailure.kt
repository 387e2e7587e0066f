/*
 * Handles a failed check-login request by clearing the repository's check-login replay cache and
 * then logging. Only the exact string "ERROR" gets the first message; any other string and null
 * both log the no-response message.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class SendCheckLoginRequestFailure(
    private val model: SplashViewModel
) {
    fun execute(data: String?) {
        model.splashRepository.resetCheckLoginFlowReplayCache()

        data?.let {
            if (it == ERROR) {
                Logger.d(TAG, "processCheckLoginData:: data")
            } else {
                Logger.d(TAG, "No failure response receive from checkLoginFlow!")
            }
        } ?: run {
            Logger.d(TAG, "No failure response receive from checkLoginFlow!")
        }
    }

    companion object {
        private const val TAG = "SplashViewModel"
        private const val ERROR = "ERROR"
    }
}
