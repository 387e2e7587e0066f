/*
 * Gson target for an authentication reply; JSON keys, including the capitalised ErrorCode and
 * ErrorMessage, map onto nullable fields, with data nesting an AuthenticateDataEntity.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults give success false, errorCode 0 and an empty data object instead of null.
 */
data class AuthenticateResponseEntity(
    @SerializedName("success") var success: Boolean? = false,
    @SerializedName("responsePage") var responsePage: String? = null,
    @SerializedName("userId") var userId: Long? = null,
    @SerializedName("regProductType") var regProductType: Int? = null,
    @SerializedName("data") var data: AuthenticateDataEntity? = AuthenticateDataEntity(),
    @SerializedName("ErrorCode") var errorCode: Int? = 0,
    @SerializedName("ErrorMessage") var errorMessage: String? = null,
    @SerializedName("challenge") var challenge: String? = null
)
