/*
 * Carries the JSON payload of an OTP exchange, with Gson mapping each annotated key onto a
 * nullable field; mobile, userInput and both transaction ids are held as Long numbers.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only isLogin defaults to false; every other field starts null.
 */
data class GetOtpDataEntity(
    @SerializedName("mobile") var mobile: Long? = null,
    @SerializedName("uniqueIdentifier") var uniqueIdentifier: String? = null,
    @SerializedName("reasonCode") var reasonCode: Long? = null,
    @SerializedName("authStatus") var authStatus: Long? = null,
    @SerializedName("userInput") var userInput: Long? = null,
    @SerializedName("transactionId") var transactionId: Long? = null,
    @SerializedName("challenge") var challenge: String? = null,
    @SerializedName("isLogin") var isLogin: Boolean? = false,
    @SerializedName("otpTransactionId") var otpTransactionId: Long? = null
)
