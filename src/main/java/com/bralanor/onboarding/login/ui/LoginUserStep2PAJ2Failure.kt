/*
 * Handles a failed login step 2 call: logs the error, reports a retry message and resets
 * IS_LOGIN_PROCESS_STARTED.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.loginUserStep2PAJ2Failure(error: String?) {
    Log.e(TAG, "loginUserStep2PAJ2 :: doOnFailure :: Error is $error")
    handleApiResponseError("Please try again...", "login_step_2")
    IS_LOGIN_PROCESS_STARTED = false
}
