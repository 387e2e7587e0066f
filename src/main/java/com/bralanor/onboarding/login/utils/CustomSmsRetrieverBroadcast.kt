/*
 * Receives SMS Retriever broadcasts in one process-wide object, pulls a six-digit code from a
 * retrieved message and forwards it to the single registered SmsRetrieverCallback; timeouts are
 * forwarded too. The callback and the last delivered code live in object fields, so
 * setSmsRetrieverCallback must run before a broadcast arrives or the event is dropped, and a later
 * call replaces the earlier listener.
 */
package com.bralanor.onboarding.login.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern

object CustomSmsRetrieverBroadcast : BroadcastReceiver() {
    private const val TAG = "CustomSmsRetrieverBroad"
    private var mCallback: SmsRetrieverCallback? = null
    /**
     * Last code passed to the callback, so a repeated broadcast carrying the same code is not
     * delivered again.
     */
    private var currentOTP = ""

    private fun extractOtp(smsMessage: String?): String {
        if (smsMessage == null) {
            return ""
        }
        // First run of six digits in the message
        val p = Pattern.compile("(\\d{6})")
        val m = p.matcher(smsMessage)
        return if (m.find()) {
            // group(0) is the whole match, so a longer run such as 1234567 yields its first six
            // digits, 123456.
            m.group(0)
        } else {
            ""
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "Broadcast receiver")
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent?.extras
            if (extras != null) {
                val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status?
                status?.let { smsRetrieverStatus ->
                    when (smsRetrieverStatus.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            val otpMessage: String? = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?
                            val otp = extractOtp(otpMessage)
                            if (otp != currentOTP) {
                                currentOTP = otp
                                mCallback?.onOtpReceived(currentOTP)
                            }
                        }
                        CommonStatusCodes.TIMEOUT -> {
                            Logger.e(TAG, "OTP broadcast receiver timed out!")
                            // Timeouts are not deduplicated and leave currentOTP unchanged.
                            mCallback?.onOtpRequestTimedOut()
                        }
                    }
                }
            }
        }
    }

    fun setSmsRetrieverCallback(callback: SmsRetrieverCallback) {
        mCallback = callback
    }
}
