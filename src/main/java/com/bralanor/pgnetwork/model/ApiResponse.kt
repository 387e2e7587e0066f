package com.bralanor.pgnetwork.model

import com.google.gson.annotations.Expose

data class ApiResponse(
    val success: Boolean,
    val status_code: Int,
    val message: String,
    @Expose(deserialize = false, serialize = true)
    val body: String?
)
