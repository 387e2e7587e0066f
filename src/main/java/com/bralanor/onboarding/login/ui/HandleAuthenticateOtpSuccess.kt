/*
 * Parses an OTP authentication response and either continues to login step 2 or reports a failed
 * login or registration.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import com.bralanor.onboarding.login.data.model.AuthenticateResponseEntity
import com.bralanor.onboarding.login.utils.LoginConstants
import com.google.gson.Gson

internal suspend fun LoginViewModel.handleAuthenticateOtpSuccess(
    isLogin: Boolean,
    mobileNumber: String,
    response: String
) {
    Log.e(TAG, "authenticateOtp :: doOnSuccess :: Result received")
    // Set before parsing, so it holds even when the response reports failure.
    mRepository.setFirstLogin(true)
    val authResultGson =
        Gson().fromJson(response, AuthenticateResponseEntity::class.java)
    // A null success field counts as failure, like false.
    if (authResultGson.success == true) {
        // Login responses give the challenge at top level, registration ones under data.
        if (isLogin) {
            handleLoginStep2Success(
                mobileNumber, authResultGson.challenge, "", LoginConstants.LOGGED_IN_VIA_RC, false
            )
        } else {
            handleLoginStep2Success(
                mobileNumber,
                authResultGson.data?.challenge,
                "",
                LoginConstants.REGISTER_VIA_RC,
                false
            )
        }
        // Clears the stored referral code only after a successful authentication.
        mRepository.setBafRefCodeFromUTMParams("")
    } else {
        // Falls back to the generic retry message when the server gives no error text.
        if (authResultGson.errorMessage != null) {
            sendInValidOtpErrorAnalyticsEvent(
                "action_failed",
                if (isLogin) "login_failed" else "registration_failed",
                authResultGson.errorMessage.toString(),
                2
            )
        } else {
            sendInValidOtpErrorAnalyticsEvent(
                "action_failed",
                if (isLogin) "login_failed" else "registration_failed",
                "We are facing some issue, Please try again later\u2026",
                2
            )
        }
    }
}
