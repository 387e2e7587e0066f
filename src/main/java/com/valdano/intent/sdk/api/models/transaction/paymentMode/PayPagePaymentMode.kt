/*
 * Pay page payment mode as a singleton with no fields of its own, so reading it back from a parcel
 * returns the same instance.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable

/**
 * Object for the PayPage Payment Mode for B2B Seamless Transaction.
 */
object PayPagePaymentMode : PaymentMode(B2bPgPaymentModeType.PAY_PAGE) {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(1)
        }
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<PayPagePaymentMode> =
        object : Parcelable.Creator<PayPagePaymentMode> {
            override fun createFromParcel(incoming: Parcel): PayPagePaymentMode {
                // Reads and discards the one int that writeToParcel wrote, so the read position
                // matches the write, then returns the singleton.
                incoming.readInt()
                return PayPagePaymentMode
            }

            override fun newArray(size: Int): Array<PayPagePaymentMode?> {
                return arrayOfNulls(size)
            }
        }
}
