/*
 * Logs a successful step-2 response and passes it, with the credentials and login medium, to the
 * pre-lobby loading process.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.handleLoginStep2SuccessResponse(
    userName: String,
    password: String,
    loggedInMedium: Int,
    isAutoLogin: Boolean,
    isLoginViaTC: Boolean,
    response: String
) {
    Log.e(TAG, "handleLoginStep2Success :: GetLogin Function is successfull")
    processPreLobbyLoadingProcess(userName, password, loggedInMedium, isAutoLogin, isLoginViaTC, response)
}
