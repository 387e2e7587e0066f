/*
 * Gson-parsed OTP verification reply: a success flag, a response page and optional nested error
 * detail.
 */
package com.bralanor.onboarding.two_factor_auth.data.models

import com.google.gson.annotations.SerializedName

data class VerifyOtpResponse(
    @SerializedName("success")
    var success: Boolean = false,
    @SerializedName("responsePage")
    var responsePage: String = "",
    @SerializedName("errorEntity")
    var errorEntity: VerifyOtpErrorResponse? = null,
)
