/*
 * Wraps a nullable Headers object that Gson serializes under the key headers.
 */
package com.bralanor.pgpayment.model.juspay

import com.google.gson.annotations.SerializedName

data class InitPaymentHttpRequestData(
    @SerializedName("headers")
    val headers: Headers?
)
