/*
 * Maps the error object of a login response from JSON, renaming keys such as mobile and helpline
 * to clearer Kotlin property names.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults apply to any key the JSON leaves out.
 */
data class LoginError(

    @SerializedName("ErrorCode")
    var errorCode: Int = 0,

    @SerializedName("reason")
    var reason: String? = "unknown error",

    @SerializedName("authType")
    var authType: Int = 2,

    @SerializedName("email")
    var emailId: String? = "",

    @SerializedName("mobile")
    var phNumber: String? = "",

    @SerializedName("helpline")
    var phoneSupport: String? = ""
)
