/*
 * Writes the given text into mvResendOtp, with no OTP-screen check.
 */
package com.bralanor.onboarding.login.ui

internal fun setResendOtpText(activity: LoginActivity, text: String) {
    activity.mBinding.mvResendOtp.text = text
}
