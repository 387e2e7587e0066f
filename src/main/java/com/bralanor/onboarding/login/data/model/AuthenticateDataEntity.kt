/*
 * Holds the nested data object of an authentication reply; Gson fills each nullable field from its
 * annotated JSON key, and keys the JSON lacks stay null.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class AuthenticateDataEntity(
    @SerializedName("register") var register: Boolean? = null,
    @SerializedName("pathCUserRef") var pathCUserRef: Boolean? = null,
    @SerializedName("userId") var userId: Long? = null,
    @SerializedName("loginId") var loginId: String? = null,
    @SerializedName("challenge") var challenge: String? = null
)
