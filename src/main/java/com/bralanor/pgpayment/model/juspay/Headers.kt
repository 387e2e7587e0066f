/*
 * Gson model whose two nullable fields serialize under the keys X-FT-Initiation-Point (string) and
 * X-FT-Initiation-UUID (integer).
 */
package com.bralanor.pgpayment.model.juspay

import com.google.gson.annotations.SerializedName

data class Headers(
    @SerializedName("X-FT-Initiation-Point")
    val initiationPoint: String?,
    @SerializedName("X-FT-Initiation-UUID")
    val initiationUUID: Int?
)
