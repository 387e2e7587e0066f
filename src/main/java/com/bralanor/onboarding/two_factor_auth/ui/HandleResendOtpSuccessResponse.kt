/*
 * Handles a successful OTP resend response by saving the returned transaction id and emitting the
 * resulting steps.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import org.json.JSONObject

internal suspend fun TwoFactorViewModel.handleResendOtpSuccessResponse(responseString: String) {
    Log.e(TAG, "onResendOtpButtonClicked :: onDoSuccess")
    // optLong yields 0 when transactionId is absent or not a number, and that 0 is still saved
    // before the check below.
    val newTransactionId = JSONObject(responseString).optLong("transactionId")
    Log.e(TAG, "onResendOtpButtonClicked :: New Transaction Id :: $newTransactionId")
    mRepository.saveOtpTransactionId(newTransactionId)
    // Only a positive id counts as a real resend; otherwise failure analytics are sent and no
    // success step is emitted.
    if (newTransactionId > 0) {
        sendAnalyticsForResendOtp(true)
        val resendOtpSuccessJson = JSONObject()
        resendOtpSuccessJson.put("STEP_NAME", "OTP_RESEND_SUCCESS")
        mTwoFactorStepsFlow.emit(resendOtpSuccessJson)
    } else
        sendAnalyticsForResendOtp(false)

    // HIDE_LOADER is emitted in both cases, after any success step.
    val hideLoaderJson = JSONObject()
    hideLoaderJson.put("STEP_NAME", "HIDE_LOADER")

    mTwoFactorStepsFlow.emit(hideLoaderJson)
}
