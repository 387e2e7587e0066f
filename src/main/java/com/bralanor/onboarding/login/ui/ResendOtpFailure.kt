/*
 * Reacts to a failed OTP resend by emitting two stage events on mStartLoginStepsFlow: first the
 * failure with its error code, then a toast message.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import com.bralanor.onboarding.login.utils.LoginConstants
import org.json.JSONObject

internal suspend fun LoginViewModel.resendOtpFailure(error: String?) {
    Log.e(TAG, "onResendOtpButtonClicked :: doOnFailure :: Error is :: $error")
    mStartLoginStepsFlow.emit(
        JSONObject().apply {
            put("STAGE_NAME", "OTP_RESEND_FAILURE")
            put("ERROR_CODE", LoginConstants.ERROR_OTP_RESEND_FAILED)
        }
    )
    // This is emitted after the failure stage, so collectors see the error before the toast.
    mStartLoginStepsFlow.emit(
        JSONObject().apply {
            put("STAGE_NAME", "SHOW_TOAST")
            put("MESSAGE", "Something went wrong. Please Try again.")
        }
    )
}
