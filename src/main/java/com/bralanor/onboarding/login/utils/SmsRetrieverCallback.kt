/*
 * Receives the SMS OTP result or its timeout from the receiver.
 */
package com.bralanor.onboarding.login.utils

interface SmsRetrieverCallback {

    fun onOtpReceived(otp:String)

    fun onOtpRequestTimedOut()

}
