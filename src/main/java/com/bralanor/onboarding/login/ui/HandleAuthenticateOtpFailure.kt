/*
 * Logs an OTP authentication error and reports it as a failed login or registration with a generic
 * retry message.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.handleAuthenticateOtpFailure(isLogin: Boolean) {
    Log.e(TAG, "authenticateOtp :: Api response is empty or error...")
    sendInValidOtpErrorAnalyticsEvent(
        "action_failed",
        if (isLogin) "login_failed" else "registration_failed",
        "We are facing some issue, Please try again later\u2026",
        2
    )
}
