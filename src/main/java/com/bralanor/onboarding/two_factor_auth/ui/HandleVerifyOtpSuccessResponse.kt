/*
 * Parses the verify-OTP response with Gson into VerifyOtpResponse and branches on success. On
 * success it continues login step 2 with the view model's stored credentials and loginSource,
 * never as auto-login; on failure it emits INVALID_OTP.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import com.bralanor.onboarding.two_factor_auth.data.models.VerifyOtpResponse
import com.google.gson.Gson
import org.json.JSONObject

internal suspend fun TwoFactorViewModel.handleVerifyOtpSuccessResponse(
    responseString: String,
    authType: Int
) {
    Log.e(TAG, "onVerifyOtpButtonClicked :: doOnSuccess")
    val verifyOtpResponse: VerifyOtpResponse = Gson().fromJson(
        responseString,
        VerifyOtpResponse::class.java
    )
    if (verifyOtpResponse.success) {
        sendAnalyticsForTwoFacAuthSuccess(true, authType)
        handleLoginStep2Success(
            userName = userName,
            password = password,
            loggedInMedium = loginSource,
            isAutoLogin = false
        )
    } else {
        sendAnalyticsForTwoFacAuthSuccess(false, authType)
        val json = JSONObject()
        json.put("STEP_NAME", "INVALID_OTP")
        // When errorEntity is null, putting a null value leaves ERROR_CODE out of the emitted
        // step.
        json.put("ERROR_CODE", verifyOtpResponse.errorEntity?.errorCode)
        mTwoFactorStepsFlow.emit(json)
    }
}
