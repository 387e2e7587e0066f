/*
 * Models a JSON reply that puts success and error fields beside login details such as the user id,
 * the login id and a challenge string.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field but isLogin is nullable, so callers must null-check them; isLogin alone is a
 * non-null Boolean that defaults to false.
 */
data class GetTrueCallerResponseEntity(
    @SerializedName("success") var success: Boolean? = false,
    @SerializedName("ErrorCode") var errorCode: Long? = 0L,
    @SerializedName("ErrorMessage") var errorMessage: String? = null,

    @SerializedName("responsePage") var responsePage: String? = null,
    @SerializedName("register") var register: Boolean? = null,
    @SerializedName("pathCUserRef") var pathCUserRef: Boolean? = null,
    @SerializedName("userId") var userId: Long? = null,
    @SerializedName("loginId") var loginId: String? = null,
    @SerializedName("challenge") var challenge: String? = null,

    @SerializedName("isLogin") var isLogin:Boolean = false
)
