/*
 * Models a login response whose success key is read into isLoginSuccessful, alongside error
 * details, a challenge and a redirect page name.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * loginError defaults to a fresh LoginError rather than null, so a reply without an error key
 * still yields one.
 */
data class LoginResponsePAJ2(
    @SerializedName("success")
    var isLoginSuccessful: Boolean = false,

    @SerializedName("ErrorCode")
    var errorCode: Int = 0,

    @SerializedName("ErrorMessage")
    var errorMessage: String? = "",

    @SerializedName("challenge")
    var challenge: String? = "",

    @SerializedName("error")
    var loginError: LoginError? = LoginError(),

    @SerializedName("responsePage")
    var redirectPage: String? = ""
)
