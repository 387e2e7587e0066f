/*
 * Holds the fields of a payment request, and the private constructor means instances come only
 * from the nested builder. Callers chain the builder's setters and then call build, which copies
 * the current values into a new request with read-only properties. Any field that was never set
 * reaches the request as null.
 */
package com.bralanor.pgpayment.model.juspay

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest

class JuspayProcessPaymentRequest private constructor(
    val orderId: String?,
    val type_id: String? = null,
    val userId: String?,
    val transactionId: Long?,
    val amount: Int? = null,
    val source: String? = null,
    val currency: String?,
    val isIntentSupported: Boolean = true
) : BaseProcessPaymentRequest() {

    /**
     * As a data class, the builder gets equals, hashCode and copy over its constructor vars.
     */
    data class Builder(
        var orderId: String? = null,
        var typeId: String? = null,
        var userId: String? = null,
        var referenceId: String? = null,
        var amount: Int? = null,
        var transactionId: Long? = null,
        var source: String? = null,
        var currency: String? = null,
    ) {
        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun typeId(typeId: String) = apply { this.typeId = typeId }
        fun userId(userId: String) = apply { this.userId = userId }
        fun amount(amount: Int) = apply { this.amount = amount }
        fun transactionId(transactionId: Long) = apply { this.transactionId = transactionId }
        fun source(source: String) = apply { this.source = source }
        fun currency(currency: String) = apply { this.currency = currency }
        /**
         * Passes typeId into type_id and always sets isIntentSupported to true, so a built request
         * never carries false.
         */
        fun build(): JuspayProcessPaymentRequest = JuspayProcessPaymentRequest(
            orderId = orderId,
            type_id = typeId,
            userId = userId,
            transactionId = transactionId,
            amount = amount,
            source = source,
            currency = currency,
            isIntentSupported = true
        )
    }
}
