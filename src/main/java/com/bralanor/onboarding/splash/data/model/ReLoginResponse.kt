/*
 * Gson maps the JSON keys success, error and responsePage onto renamed properties; absent keys
 * keep false, a default LoginError and an empty string.
 */
package com.bralanor.onboarding.splash.data.model

import com.bralanor.onboarding.login.data.model.LoginError
import com.google.gson.annotations.SerializedName

data class ReLoginResponse(
    @SerializedName("success")
    var isLoginSuccessful: Boolean = false,

    @SerializedName("error")
    var loginError: LoginError = LoginError(),

    @SerializedName("responsePage")
    var redirectPage: String = ""
)
