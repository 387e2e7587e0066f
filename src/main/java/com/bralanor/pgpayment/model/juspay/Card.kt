/*
 * Carries card details that Gson maps to the JSON keys C1 to C4, month, year, cvv and name; each
 * field is nullable but has no default, so every one must be passed.
 */
package com.bralanor.pgpayment.model.juspay

import com.google.gson.annotations.SerializedName

data class Card(
    @SerializedName("C1")
    val c1: String?,
    @SerializedName("C2")
    val c2: String?,
    @SerializedName("C3")
    val c3: String?,
    @SerializedName("C4")
    val c4: String?,
    @SerializedName("month")
    val month: Int?,
    @SerializedName("year")
    val year: Int?,
    @SerializedName("cvv")
    val cvv: String?,
    @SerializedName("name")
    val name: String?
)
