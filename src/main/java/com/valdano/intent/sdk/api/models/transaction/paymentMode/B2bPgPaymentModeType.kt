/*
 * Payment mode types that go into a parcel by constant name and come back through valueOf.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable

/**
 * Constants for the different payment modes
 */
enum class B2bPgPaymentModeType : Parcelable {
    UPI_INTENT,
    PPE_INTENT,
    UPI_COLLECT,
    NET_BANKING,
    PAY_PAGE;

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<B2bPgPaymentModeType> {
        /**
         * A name matching no constant makes valueOf throw, and a null string fails the non-null
         * assertion, so renaming a constant changes which parcels can be read back.
         */
        override fun createFromParcel(parcel: Parcel): B2bPgPaymentModeType {
            return B2bPgPaymentModeType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<B2bPgPaymentModeType?> {
            return arrayOfNulls(size)
        }
    }
}
