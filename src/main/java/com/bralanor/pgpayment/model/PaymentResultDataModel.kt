package com.bralanor.pgpayment.model

/**
 * The result a controller emits for INITIATE_PAYMENT, sent to the caller as JSON.
 */
data class PaymentResultDataModel(
    val orderId: String?,
    val errorMessage: String?,
    val response: String?,
    val isSuccess: Boolean
)
