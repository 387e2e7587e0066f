/*
 * Reveals btnGetOtpOnCall and notReceivedOtpTV and restores the resend_otp label, but only while
 * the OTP screen is shown.
 */
package com.bralanor.onboarding.login.ui

import android.view.View
import com.bralanor.onboarding.R

internal fun showResendOtpOptions(activity: LoginActivity) {

    if (activity.isOTPScreenShown) {
        activity.mBinding.btnGetOtpOnCall.visibility = View.VISIBLE
        activity.mBinding.notReceivedOtpTV.visibility = View.VISIBLE
        activity.mBinding.mvResendOtp.text = activity.resources.getText(R.string.resend_otp)
    }

}
