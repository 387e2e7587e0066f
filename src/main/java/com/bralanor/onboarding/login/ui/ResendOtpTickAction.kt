/*
 * Emits one stored tick value into the resend OTP counter flow, which it shares with the finished
 * marker.
 */
package com.bralanor.onboarding.login.ui

internal class ResendOtpTickAction(private val viewModel: LoginViewModel, private val value: String) {
    suspend operator fun invoke() {
        viewModel.mResendOtpCounterFlow.emit(value)
    }
}
