/*
 * Holds the Gson-parsed reply to an OTP resend request: a success flag and a transaction ID.
 */
package com.bralanor.onboarding.two_factor_auth.data.models

import com.google.gson.annotations.SerializedName

data class ResendOtpResponseEntity(
    @SerializedName("success")
    private val isSuccessful: Boolean = false,
    @SerializedName("transactionId")
    var transactionId: String? = null,
)
