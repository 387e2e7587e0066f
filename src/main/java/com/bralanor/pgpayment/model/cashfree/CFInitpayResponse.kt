package com.bralanor.pgpayment.model.cashfree

import com.bralanor.pgpayment.model.BaseInitPayResponse

/**
 * initPayment answer for Cashfree: the order, its payment session and the order details as
 * name/value pairs (orderId, paymentModes, orderAmount).
 */
data class CFInitpayResponse(
    val orderId: String? = null,
    val paymentSessionId: String = "",
    val gateways: List<Gateway> = emptyList()
) : BaseInitPayResponse() {
    data class Gateway(val name: String? = null, val value: String? = null)
}
