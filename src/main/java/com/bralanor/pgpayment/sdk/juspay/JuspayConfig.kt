package com.bralanor.pgpayment.sdk.juspay

/**
 * Configuration parameters required for Juspay integration.
 * Contains merchant-specific identifiers and environment settings.
 */
data class JuspayConfig(
    val merchantId: String,     // Merchant identifier
    val clientId: String,       // Client identifier
    val environment: String     // Environment identifier
)
