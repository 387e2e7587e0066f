/*
 * Immutable settings holding a merchant ID, an environment string and a logging flag that defaults
 * to off.
 */
package com.bralanor.pgpayment.sdk.phonepe

data class PhonePeConfig (
    val merchantId: String,
    val environment: String,
    val enableLogging: Boolean = false,
)
