package com.bralanor.pgpayment.model

/**
 * The backend's answer to processPayment; errorCode "PAYMENT_PENDING" marks a pending payment.
 */
data class ProcessPaymentResponse(
    val isSuccess: Boolean = false,
    val errorCode: String? = null,
    val orderId: String? = null
)
