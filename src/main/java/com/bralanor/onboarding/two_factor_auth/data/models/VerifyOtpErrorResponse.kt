/*
 * Error detail nested inside an OTP verification reply, read from lower-camel-case JSON keys.
 */
package com.bralanor.onboarding.two_factor_auth.data.models

import com.google.gson.annotations.SerializedName

data class VerifyOtpErrorResponse(
    @SerializedName("errorCode")
    var errorCode: Int = 0,
    @SerializedName("errorMessage")
    var errorMessage: String = "",
)
