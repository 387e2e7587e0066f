/*
 * PPE intent payment mode holding a target app package name, with its type fixed to PPE_INTENT. It
 * puts only targetApp into the parcel and rebuilds through the constructor. It keeps the inherited
 * JSON form, which holds only the type key and not targetApp.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable

/**
 *  Data class for the PPE Payment Mode for B2B Seamless Transaction.
 *
 * @param targetApp - package name of the target application.
 */
data class PpeIntentPaymentMode (
    val targetApp: String
) : PaymentMode(B2bPgPaymentModeType.PPE_INTENT), Parcelable {
   override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(targetApp)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PpeIntentPaymentMode> =
            object : Parcelable.Creator<PpeIntentPaymentMode> {
                override fun createFromParcel(source: Parcel): PpeIntentPaymentMode {
                    // A null string read here fails the non-null assertion and throws.
                    return PpeIntentPaymentMode(targetApp = source.readString()!!)
                }

                override fun newArray(size: Int): Array<PpeIntentPaymentMode?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
