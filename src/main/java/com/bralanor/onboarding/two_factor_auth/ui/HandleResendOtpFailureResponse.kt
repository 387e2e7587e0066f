/*
 * Handles a failed OTP resend: logs the error and sends failure analytics, then emits two steps on
 * mTwoFactorStepsFlow in order, first OTP_RESEND_FAILURE with its error code, then SHOW_TOAST
 * carrying a retry message.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import com.bralanor.onboarding.login.utils.LoginConstants
import org.json.JSONObject

internal suspend fun TwoFactorViewModel.handleResendOtpFailureResponse(error: String) {
    Log.e(TAG, "onResendOtpButtonClicked :: doOnFailure :: Error is $error")
    sendAnalyticsForResendOtp(false)
    val json = JSONObject()
    json.put("STEP_NAME", "OTP_RESEND_FAILURE")
    json.put("ERROR_CODE", LoginConstants.ERROR_OTP_RESEND_FAILED)
    mTwoFactorStepsFlow.emit(json)
    val resendOtpFailedJson = JSONObject()
    resendOtpFailedJson.put("STEP_NAME", "SHOW_TOAST")
    resendOtpFailedJson.put("MESSAGE", "Something went wrong. Please Try again.")
    mTwoFactorStepsFlow.emit(resendOtpFailedJson)
}
