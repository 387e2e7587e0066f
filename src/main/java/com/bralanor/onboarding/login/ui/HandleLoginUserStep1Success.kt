/*
 * Logs a step-1 response and hands it with the user name to processing.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.handleLoginUserStep1Success(
    userName: String,
    response: String
) {
    Log.e(TAG, "loginUserStep1PAJ2 :: doOnSuccess :: Response received")
    processLoginUserStep1(userName, response)
}
