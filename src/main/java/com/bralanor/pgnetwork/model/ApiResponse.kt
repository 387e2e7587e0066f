/*
 * Holds a server reply for Gson, reading JSON "status_code" into statusCode; body may be null.
 */
package com.bralanor.pgnetwork.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiResponse(
    val success: Boolean,
    @SerializedName("status_code") val statusCode: Int,
    val message: String,
    @Expose(deserialize = false, serialize = true)
    val body: String?
)
