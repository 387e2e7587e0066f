package com.bralanor.pgpayment.model

/**
 * An installed UPI app as a gateway SDK reports it.
 */
data class SdkUpiApp(
    var name: String,
    var packageName: String
)
