package com.bralanor.pgpayment.model.juspay

import com.bralanor.pgpayment.model.PaymentData

/**
 * The paymentData of a Juspay INITIATE_PAYMENT: the add-cash payment data, the order and the
 * action (cardTxn, nbTxn or startJuspaySafe) with the fields that action sends to the SDK.
 */
data class StartJuspayPaymentRequest(
    val paymentData: PaymentData? = null,
    val orderId: String? = null,
    val transactionId: String? = null,
    val returnUrl: String? = null,
    val endUrl: String? = null,
    val action: String? = null,
    val clientAuthToken: String? = null,
    val cardNumber: String? = null,
    val cardExpMonth: Int? = null,
    val cardExpYear: Int? = null,
    val cardSecurityCode: String? = null,
    val paymentLink: String? = null,
    val paymentMethod: String? = null
)
