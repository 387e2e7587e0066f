/*
 * Fills the mobile field from each emitted string on the main dispatcher, only while neither the
 * OTP nor the password screen is shown and only when the string has exactly 10 characters; other
 * lengths are dropped silently.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for handling mobile number auto-fill
 */
class MobileAutofillCollector(
    private val activity: LoginActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            if (!activity.isOTPScreenShown && !activity.isPasswordScreenShown) {
                if (value.length == 10) {
                    activity.mBinding.mobileEt.setText(value)
                    // Puts the cursor after the tenth character, the end of the text just set.
                    activity.mBinding.mobileEt.setSelection(10)

                    if (activity.isWhatsAppExperiment) {
                        // Continue straight into login with the filled-in number
                        activity.CTAClicked = true
                        activity.isAutoLogin = true
                        activity.getStartedButtonClicked("")
                    }
                }
            }
        }
    }
}
