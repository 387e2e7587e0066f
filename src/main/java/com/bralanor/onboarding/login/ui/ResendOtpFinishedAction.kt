/*
 * Emits the fixed string "finished" into the same flow that receives the countdown tick values.
 */
package com.bralanor.onboarding.login.ui

internal class ResendOtpFinishedAction(private val viewModel: LoginViewModel) {
    suspend operator fun invoke() {
        viewModel.mResendOtpCounterFlow.emit("finished")
    }
}
