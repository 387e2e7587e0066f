package com.bralanor.pgpayment.model

/**
 * Payload of UPI_RESPONSE_BUNDLE: the gateway that owns the payment and the UPI app's answer as
 * JSON text.
 */
data class UpiResponseDataModel(
    var gateway: String,
    var response: String
)
