/*
 * Gson-parsed two-factor authentication details, pairing error status with the user's contact
 * channels and a helpline.
 */
package com.bralanor.onboarding.two_factor_auth.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep these values.
 */
data class TwoFacAuthInfo(
    @SerializedName("ErrorCode")
    var errorCode: Int = 0,
    @SerializedName("ErrorMessage")
    var errorMessage: String? = null,
    @SerializedName("reason")
    var reason: String? = "",
    @SerializedName("authType")
    var authType: Int = 0,
    @SerializedName("mobile")
    var phNumber: String? = null,
    @SerializedName("email")
    var emailId: String? = null,
    @SerializedName("helpline")
    var phoneSupport: String? = ""
)
