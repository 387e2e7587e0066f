/*
 * Wraps an optional client_auth_token string that defaults to null.
 */
package com.bralanor.pgpayment.model.juspay

data class CustomData(
    val client_auth_token: String? = null
)
