package com.bralanor.pgpayment.model.razorpay

import com.bralanor.pgpayment.model.BaseInitPayResponse

/**
 * initPayment answer for Razorpay: the gateway order id, amount and currency, the app's orderId
 * and the merchant key checkout is opened with.
 */
data class RPInitpayResponse(
    val id: String? = null,
    val amount: Int? = null,
    val currency: String? = null,
    val orderId: String? = null,
    val merchantKey: String? = null
) : BaseInitPayResponse()
