package com.bralanor.pgpayment.sdk

import com.bralanor.pgpayment.sdk.juspay.JuspayConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig

/**
 * Configuration holder for payment integration setup.
 * Contains the parameters used for the PhonePe and Juspay payment gateways.
 */
data class PaymentConfig(
    val userId: String,                           // Unique identifier for the user
    val sourceSuffix: String,                     // Source identifier for tracking
    val headerMap: HashMap<String, String>,       // Custom headers for API calls
    val baseUrl: String,                          // Base URL for payment API
    val juspayConfig: JuspayConfig?,               // Juspay configuration
    val env: String,
    val phonePeConfig: PhonePeConfig?,             // PhonePe configuration
)
