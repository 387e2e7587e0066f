package com.bralanor.pgpayment.model.paytm

/**
 * The paymentData of a Paytm wallet INITIATE_PAYMENT: the order Paytm was set up with and the
 * add-cash fields echoed back to the caller with the result.
 */
data class PaytmPaymentData(
    val orderId: String? = null,
    val mid: String? = null,
    val txnToken: String? = null,
    val amount: Double? = null,
    val callbackUrl: String? = null,
    val userId: Long? = null,
    val channelId: Int? = null,
    val type_id: String? = null
)
