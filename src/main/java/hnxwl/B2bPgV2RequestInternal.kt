/*
 * Carries a payment request across a Parcel: writeToParcel writes token, paymentModeJson,
 * paymentModeType and headers in that order, and CREATOR reads them back in the same order.
 */
package hnxwl

import android.os.Parcel
import android.os.Parcelable

/**
 * The transaction request as the payment screen receives it.
 */
class B2bPgV2RequestInternal(
    val token: String,
    val paymentModeJson: String,
    val paymentModeType: String,
    val headers: Map<String, String>
) : Parcelable {
    /**
     * flowType is paymentModeType under another name, read on each access.
     */
    val flowType: String get() = paymentModeType

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
        out.writeString(paymentModeJson)
        out.writeString(paymentModeType)
        out.writeMap(headers)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<B2bPgV2RequestInternal> = object : Parcelable.Creator<B2bPgV2RequestInternal> {
            override fun createFromParcel(source: Parcel): B2bPgV2RequestInternal {
                // A null string read back becomes empty text, so the rebuilt request holds no null
                // strings.
                val token = source.readString() ?: ""
                val json = source.readString() ?: ""
                val type = source.readString() ?: ""
                val headers = HashMap<String, String>()
                // The map is filled in place, using this class's loader.
                source.readMap(headers, B2bPgV2RequestInternal::class.java.classLoader)
                return B2bPgV2RequestInternal(token, json, type, headers)
            }

            override fun newArray(size: Int): Array<B2bPgV2RequestInternal?> = arrayOfNulls(size)
        }
    }
}
