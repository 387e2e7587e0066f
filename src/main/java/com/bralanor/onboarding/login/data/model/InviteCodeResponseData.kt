/*
 * Holds the status string of an invite-code reply; it stays null unless the status key is set.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class InviteCodeResponseData(
    @SerializedName("status") var status: String? = null
)
