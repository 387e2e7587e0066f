/*
 * Models the reply to a one-time-password request as Gson reads it from JSON, with the payload
 * nested under the data key.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * The error keys are capitalised here, unlike the lower-camel-case keys of the invite-code models.
 */
data class GetOtpResponseEntity(
    @SerializedName("success") var success: Boolean? = false,
    @SerializedName("data") var data: GetOtpDataEntity? = GetOtpDataEntity(),
    @SerializedName("ErrorCode") var errorCode: Long? = 0L,
    @SerializedName("ErrorMessage") var errorMessage: String? = null
)
