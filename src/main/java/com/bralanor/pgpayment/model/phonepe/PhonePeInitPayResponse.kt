/*
 * Holds the reply to a payment-initiation request as one immutable value, typed as
 * BaseInitPayResponse so code that accepts that base type can receive it.
 */
package com.bralanor.pgpayment.model.phonepe

import com.bralanor.pgpayment.model.BaseInitPayResponse
import com.bralanor.pgpayment.model.juspay.AdditionalMetaData

/**
 * Only transactionId, requestParameter, checkSum, actionUrl and attempts have no default, so every
 * construction must supply them; each other field falls back to null when omitted.
 */
data class PhonePeInitPayResponse(
    val amount: Int? = null,
    val amount_paid: Int? = null,
    val notes: UserInfo? = null,
    val dummyEmail: String? = null,
    val orderId: String? = null,
    val orderToken: String? = null,
    val created_at: Long? = null,
    val offer_id: String? = null,
    val merchantKey: String? = null,
    val transactionId: Long,
    val paymentType: String? = null,
    val callback: String? = null,
    val amount_due: Int? = null,
    val currency: String? = null,
    val receipt: String? = null,
    val typeId: String? = null,
    val additionalData: AdditionalMetaData? = null,
    val entity: String? = null,
    val requestParameter: String,
    val checkSum: String,
    val actionUrl: String,
    val status: String? = null,
    val attempts: Int,
    val packageName: String? = null
) : BaseInitPayResponse()
