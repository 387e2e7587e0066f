/*
 * Carries the same fields as the other request class, and its private constructor likewise leaves
 * the nested builder as the only way to create one. Each setter stores its argument and returns
 * the same builder. Because the setters take non-null arguments, null can only come from a field
 * that was never set.
 */
package com.bralanor.pgpayment.model.juspay

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest

class JuspaySdkProcessPaymentRequest private constructor(
    val orderId: String?,
    val type_id: String? = null,
    val userId: String?,
    val transactionId: Long?,
    val amount: Int? = null,
    val source: String? = null,
    val currency: String?,
    val isIntentSupported: Boolean = true
): BaseProcessPaymentRequest() {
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
        /**
         * Because apply returns the receiver, these calls chain, for example
         * Builder().orderId(id).amount(100).build().
         */
        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun typeId(typeId: String) = apply { this.typeId = typeId }
        fun userId(userId: String) = apply { this.userId = userId }
        fun amount(amount: Int) = apply { this.amount = amount }
        fun transactionId(transactionId: Long) = apply { this.transactionId = transactionId }
        fun source(source: String) = apply { this.source = source }
        fun currency(currency: String) = apply { this.currency = currency }
        /**
         * As in the other request class, typeId becomes type_id and isIntentSupported is fixed at
         * true.
         */
        fun build(): JuspaySdkProcessPaymentRequest = JuspaySdkProcessPaymentRequest(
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
