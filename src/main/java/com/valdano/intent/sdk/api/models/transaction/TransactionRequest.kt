package com.valdano.intent.sdk.api.models.transaction

import android.os.Parcel
import android.os.Parcelable

import com.valdano.intent.sdk.api.models.transaction.paymentMode.PaymentMode

/**
 * Model for the request which is needed in order to ask the SDK to display a payment transaction.
 * Properties:
 *  - [paymentMode]: Specifies the payment mode with which transaction needs to be done
 */
class TransactionRequest internal constructor(
    override val orderId: String,
    override val token: String,
    val paymentMode: PaymentMode
) : Parcelable, BaseTransactionRequest(orderId, token) {
    override fun toString() =
        "paymentMode = ${paymentMode.type} | ${super.toString()}"

    /**
     * The order orderId, token, paymentMode must match createFromParcel. Headers are not written,
     * so an unparcelled copy has the default empty map.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(orderId)
            writeString(token)
            writeParcelable(paymentMode, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionRequest> =
            object : Parcelable.Creator<TransactionRequest> {
                override fun createFromParcel(incoming: Parcel): TransactionRequest {
                    val orderId = incoming.readString()
                    val token = incoming.readString()
                    // This class's loader resolves the concrete PaymentMode subclass that
                    // writeParcelable recorded by name.
                    val paymentMode =
                        incoming.readParcelable<PaymentMode>(TransactionRequest::class.java.classLoader)
                    // A null orderId, token or payment mode in the parcel throws
                    // NullPointerException here.
                    return TransactionRequest(orderId!!, token!!, paymentMode!!)
                }

                override fun newArray(size: Int): Array<TransactionRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
