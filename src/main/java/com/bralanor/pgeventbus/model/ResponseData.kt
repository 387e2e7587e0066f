package com.bralanor.pgeventbus.model

import com.google.gson.annotations.SerializedName

/**
 * The payload every module answers with, serialized as
 * {"isSuccess":..,"result":..,"errorCode":..,"errorMsg":..}.
 */
data class ResponseData(
    @SerializedName("isSuccess")
    val status: Boolean,
    @SerializedName("result")
    val json: Any? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("errorMsg")
    val errorMessage: String? = null
)
