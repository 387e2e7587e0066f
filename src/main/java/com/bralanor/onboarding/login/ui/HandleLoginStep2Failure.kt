/*
 * Logs a step-2 login failure, tracks it under the matching failure label and shows a generic
 * retry error.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal fun LoginViewModel.handleLoginStep2Failure(
    isTCLoginOrRegistration: Boolean,
    error: String
) {
    Log.e(TAG, "handleLoginStep2Success :: doOnFailure :: Error is $error")
    // A false flag is tracked as registration_failed, true as login_failed.
    if (!isTCLoginOrRegistration) {
        trackEvents(
            "action_failed",
            "registration_failed",
            "",
            error
        )
    } else {
        trackEvents(
            "action_failed",
            "login_failed",
            "",
            error
        )
    }
    handleApiResponseError(
        "We are facing some issue, Please try again later\u2026",
        "login_step_2"
    )
}
