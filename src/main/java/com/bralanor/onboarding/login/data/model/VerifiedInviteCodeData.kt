package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a successful validateInviteCode call; JSON key "data" maps to responseData.
 */
data class VerifiedInviteCodeData(
    @SerializedName("data") var responseData: InviteCodeResponseData? = null
)
