package com.bralanor.onboarding.login.ui

import android.util.Log
import org.json.JSONObject

/**
 * JSONObject throws on malformed text, and a missing or non-numeric transactionId reads as 0.
 */
internal suspend fun LoginViewModel.resendOtpSuccess(resendOtpResponse: String) {
    Log.e(TAG, "onResendOtpButtonClicked :: doOnSuccess :: Response is :: $resendOtpResponse")
    // Save OTP Transaction ID
    val newTransactionId = JSONObject(resendOtpResponse)
        .optLong("transactionId")
    Log.e(TAG, "onResendOtpButtonClicked :: New Transaction Id :: $newTransactionId")
    // Saving New Transaction Id in the repository
    mRepository.saveOtpTransactionId(newTransactionId)
    // Updating New Transaction Id to be used in next OTP Api Call
    if (newTransactionId > 0L) {
        // The id is saved even when it is 0. Only a positive id replaces otpTransactionId and
        // hides the loader.
        otpTransactionId = newTransactionId.toString()
        mStartLoginStepsFlow.emit(
            JSONObject().apply {
                put("STAGE_NAME", "HIDE_LOADER")
            }
        )
    }
}
