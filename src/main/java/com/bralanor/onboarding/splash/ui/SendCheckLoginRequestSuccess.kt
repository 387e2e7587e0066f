/*
 * Handles a successful check-login response. It logs the response and clears the check-login
 * replay cache. Then it suspends while the view model processes the data with the credentials,
 * login medium and auto-login flag captured at construction.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class SendCheckLoginRequestSuccess(
    private val model: SplashViewModel,
    private val userName: String,
    private val password: String,
    private val loggedInMedium: Int,
    private val isAutoLogin: Boolean
) {
    suspend fun execute(data: String) {
        Logger.d(TAG, "checkLoginData:: $data")
        model.splashRepository.resetCheckLoginFlowReplayCache()
        model.processCheckLoginData(
            data,
            userName,
            password,
            loggedInMedium,
            isAutoLogin
        )
    }

    companion object {
        private const val TAG = "SplashViewModel"
    }
}
