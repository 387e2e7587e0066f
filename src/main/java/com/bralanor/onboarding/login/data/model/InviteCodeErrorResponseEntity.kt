/*
 * Models an invite-code error reply; here success is a String, and the error keys use lower camel
 * case.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key data fills the property responseData, typed as InviteCodeErrorResponseData.
 */
data class InviteCodeErrorResponseEntity(
    @SerializedName("success") var success: String? = null,
    @SerializedName("errorCode") var errorCode: String? = null,
    @SerializedName("errorMessage") var errorMessage: String? = null,
    @SerializedName("data") var responseData: InviteCodeErrorResponseData? = null
)
