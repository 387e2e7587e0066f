package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcelable

import org.json.JSONObject

/**
 * Base model for the different payment modes that can be passed as an input
 * for a payment request to the SDK.
 * Properties:
 *  - [type]: Specifies the payment mode type
 */
sealed class PaymentMode(
    val type: B2bPgPaymentModeType
) : Parcelable {

    /**
     * Subclasses call this and add their own keys, keeping "type" in every representation.
     */
    open fun getJsonRepresentation(): JSONObject {
        return JSONObject().apply {
            put(TYPE, type.name)
        }
    }

    companion object {
        const val TYPE = "type"
    }
}
