/*
 * Holds an optional order id that defaults to null when omitted.
 */
package com.bralanor.pgpayment.model.juspay

data class AdditionalMetaData(
    val orderId: String? = null
)
