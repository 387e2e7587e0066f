/*
 * Request body asking for an OTP to be resent for a transaction, optionally by call, to a mobile
 * number.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings, a null mobile is left out of the JSON.
 */
data class ResendOtpRequest(
    @SerializedName("otpOnCall")
    var otpOnCall: Boolean = false,
    @SerializedName("transactionId")
    var transactionId: Long = 0,
    @SerializedName("otpType")
    var otpType: Int = 0,
    @SerializedName("mobile")
    var mobile: String? = null
)
