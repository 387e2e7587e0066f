/*
 * Net banking payment mode whose type is always NET_BANKING and which adds a bank id to both its
 * JSON and parcel forms. Only the bank id goes into the parcel, and the constructor restores the
 * type when CREATOR rebuilds the object.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * Data class for the netbanking payment mode for B2B Seamless Transaction.
 *
 * @param bankId - [String] for Bank ID
 */
data class NetBankingPaymentMode(
    val bankId: String
) : PaymentMode(B2bPgPaymentModeType.NET_BANKING),
    Parcelable {

    /**
     * Builds on the base object that already holds the type key, so the result holds both keys,
     * for example type NET_BANKING together with the given bankId.
     */
    override fun getJsonRepresentation(): JSONObject {
        val jsonObject = super.getJsonRepresentation()
        jsonObject.put("bankId", bankId)
        return jsonObject
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(bankId)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetBankingPaymentMode> =
            object : Parcelable.Creator<NetBankingPaymentMode> {
                override fun createFromParcel(source: Parcel): NetBankingPaymentMode {
                    // A null string read here fails the non-null assertion and throws.
                    return NetBankingPaymentMode(bankId = source.readString()!!)
                }

                override fun newArray(size: Int): Array<NetBankingPaymentMode?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
