/*
 * Logs a step-1 login error and shows a short retry message tagged login_step_1.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal fun LoginViewModel.handleLoginUserStep1Failure(error: String) {
    Log.e(
        TAG,
        "loginUserStep1PAJ2 :: doOnFailure :: Error occured in LoginUserStep1 :: Error :: $error"
    )
    handleApiResponseError(
        "Please try again...",
        "login_step_1"
    )
}
