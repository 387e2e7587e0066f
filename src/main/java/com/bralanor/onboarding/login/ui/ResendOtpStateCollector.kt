/*
 * Turns resend-OTP state strings into UI updates on the main dispatcher: "no_started" is ignored,
 * "finished" shows the resend options, and any other value becomes mvResendOtp's text.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class ResendOtpStateCollector(
    private val activity: LoginActivity
) : FlowCollector<String> {

    override suspend fun emit(value: String) {

        // Only these two literal values are special; every other string is shown as is.
        if (value != "no_started") {
            if (value == "finished") {
                withContext(CoroutineDispatcherProviders.mainDispatcher) {
                    showResendOtpOptions(activity)
                }
            } else {
                withContext(CoroutineDispatcherProviders.mainDispatcher) {
                    setResendOtpText(activity, value)
                }

            }
        }
    }
}
