/*
 * Carries the error code and message found under the data key of an invite-code error reply.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class InviteCodeErrorResponseData(
    @SerializedName("errorCode") var errorCode: String? = null,
    @SerializedName("errorMessage") var errorMessage: String? = null
)
