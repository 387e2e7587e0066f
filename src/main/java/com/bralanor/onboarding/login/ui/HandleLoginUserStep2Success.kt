/*
 * Logs a step-2 response and forwards it with the input, secret and OTP-or-password flag to
 * processing.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.handleLoginUserStep2Success(
    userInput: String,
    otpOrPassword: String,
    isVerificationTypeOTP: Boolean,
    response: String
) {
    Log.e(TAG, "loginUserStep2PAJ2 :: doOnSuccess :: Response received")
    processLoginUserStep2(userInput, otpOrPassword, isVerificationTypeOTP, response)
}
