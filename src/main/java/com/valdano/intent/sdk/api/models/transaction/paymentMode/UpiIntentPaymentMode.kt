package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable

/**
 *  Data class for the UPI intent Payment Mode: the payment opens in the given UPI app.
 *
 * @param targetApp - package name of the target application.
 */
data class UpiIntentPaymentMode(
    val targetApp: String
) : PaymentMode(B2bPgPaymentModeType.UPI_INTENT), Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(targetApp)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpiIntentPaymentMode> =
            object : Parcelable.Creator<UpiIntentPaymentMode> {
                override fun createFromParcel(source: Parcel): UpiIntentPaymentMode {
                    return UpiIntentPaymentMode(targetApp = source.readString()!!)
                }

                override fun newArray(size: Int): Array<UpiIntentPaymentMode?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
