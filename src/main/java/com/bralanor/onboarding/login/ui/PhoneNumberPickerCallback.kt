/*
 * Logs the picked phone number and emits it to the picker flow, then clears the in-progress flag
 * after a 300 ms delay, so the flag stays set through both the emit and the wait.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import kotlinx.coroutines.delay

internal class PhoneNumberPickerCallback(private val viewModel: LoginViewModel) {
    suspend operator fun invoke(phoneNumber: String) {
        Log.e(viewModel.TAG, "showGooglePhoneNumberPicker :: doOnSuccess :: Phone number is :: $phoneNumber")
        viewModel.mGooglePhonePickerFlow.emit(phoneNumber)
        delay(300L)
        viewModel.isPhonePickerRequestInProgress = false
    }
}
