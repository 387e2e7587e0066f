/*
 * Holds the fields of a payment-initialisation response as an immutable data class that can be
 * passed wherever a BaseInitPayResponse is expected.
 */
package com.bralanor.pgpayment.model.juspay

import com.bralanor.pgpayment.model.BaseInitPayResponse
import com.bralanor.pgpayment.model.phonepe.UserInfo

/**
 * Only transactionId, requestParameter, checkSum, actionUrl and attempts must be supplied, since
 * they are non-null and have no defaults; every other property is nullable and defaults to null
 * when omitted.
 */
data class JuspayInitPayResponse(
    val amount: Int? = null,
    val amount_paid: Int? = null,
    val notes: UserInfo? = null,
    val dummyEmail: String? = null,
    val orderId: String? = null,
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
    val packageName: String? = null,
    val returnUrl: String? = null,
    val customData: CustomData? = null
) : BaseInitPayResponse()
