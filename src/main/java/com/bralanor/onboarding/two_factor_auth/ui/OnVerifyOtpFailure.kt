/*
 * Handles a failed OTP verification. It logs the reason and records a failed analytics event, and
 * for a bad-request reason it emits an OTP_API_FAILURE step to the steps flow.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import com.bralanor.onboarding.two_factor_auth.utils.TwoFactorConstants.ERROR_CODE_VERIFY_OTP_BAD_REQUEST
import org.json.JSONObject

internal suspend fun TwoFactorViewModel.onVerifyOtpFailure(authType: Int, reason: String?) {
    Log.e(TAG, "onVerifyOtpButtonClicked :: doOnFailure :: Reason is $reason")
    sendAnalyticsForTwoFacAuthSuccess(false, authType)
    reason?.let {
        // This is a plain substring test on "400", so any reason containing those digits counts,
        // such as "4000". A null reason emits nothing.
        if (reason.contains(ERROR_CODE_VERIFY_OTP_BAD_REQUEST.toString())) {
            val stepsJson = JSONObject()
            stepsJson.put("STEP_NAME", "OTP_API_FAILURE")
            stepsJson.put("ERROR_CODE", 1112)
            stepsJson.put("ERROR_MESSAGE", "x")
            mTwoFactorStepsFlow.emit(stepsJson)
            return
        }
    }
}
