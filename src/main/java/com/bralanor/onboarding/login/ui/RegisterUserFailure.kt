/*
 * Reports an empty or failed registration response by logging it and raising onboarding error code
 * 1.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.registerUserFailure() {
    Log.e(TAG, "registerUser :: Api response is empty or error...")
    handleOnBoardingError(
        "We are facing some issue, Please try again later\u2026",
        1
    )
}
