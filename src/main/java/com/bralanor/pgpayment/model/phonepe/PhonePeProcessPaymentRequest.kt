/*
 * Holds the fields of a PhonePe process-payment request. The constructor is private, so instances
 * can only be created through the nested Builder. Callers chain its setters, each of which returns
 * the same builder, and then call build, which copies the collected values across and always sets
 * isIntentSupported to true.
 */
package com.bralanor.pgpayment.model.phonepe

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest

class PhonePeProcessPaymentRequest private constructor(val orderId: String?, val type_id: String? = null,
                                                       val userId: String?, val transactionId: Long?,
                                                       val amount: Int? = null, val source: String? = null,
                                                       val currency: String?,
                                                       val isIntentSupported: Boolean = true) : BaseProcessPaymentRequest() {

    /**
     * Every property starts as null and stays null unless its setter is called, so build passes
     * null for any value that was not supplied.
     */
    data class Builder(var orderId: String? = null,
                                var typeId: String? = null,
                                var userId: String? = null,
                                var referenceId: String? = null,
                                var amount: Int? = null,
                                var transactionId: Long? = null,
                                var source: String? = null,
                                var currency: String? = null) {

        fun orderId(orderId: String) = apply { this.orderId = orderId }

        fun typeId(typeId: String) = apply { this.typeId = typeId }

        fun userId(userId: String) = apply { this.userId = userId }

        fun amount(amount: Int) = apply { this.amount = amount }

        fun transactionId(transactionId: Long) = apply { this.transactionId = transactionId }

        fun source(source: String) = apply { this.source = source }

        fun currency(currency: String) = apply { this.currency = currency }

        /**
         * build does not check for nulls, so a request with only orderId set carries null userId,
         * amount and currency.
         */
        fun build(): PhonePeProcessPaymentRequest = PhonePeProcessPaymentRequest(orderId = orderId, type_id = typeId,
                userId = userId, amount = amount, transactionId = transactionId, source = source, currency = currency,
                isIntentSupported = true)
    }
}
