package com.bralanor.pgpayment.comm.external

/**
 * Reply body that sendResponseEvent serializes with Gson for both outcomes.
 */
data class PaymentResponsePayload(
    val isSuccess: Boolean,
    val result: Any?,
    val errorCode: Int?,
    val errorMsg: String?
)
