/*
 * Carries an order id, token, request JSON and optional target app package name as a Parcelable,
 * so the request can be passed inside an Android Intent. writeToParcel and createFromParcel use
 * the same fixed string order.
 */
package com.valdano.intent.sdk.api.models.transaction.primitive

import android.os.Parcel
import android.os.Parcelable

import com.valdano.intent.sdk.api.models.transaction.BaseTransactionRequest

/**
 * Wrapper class to launch a transaction request.
 */
class TransactionRequest(
    override val orderId: String,
    override val token: String,
    val requestJSON: String,
    val targetAppPackageName: String? = null
) : BaseTransactionRequest(orderId, token), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "targetAppPackageName = $targetAppPackageName | " +
                "requestJSON = $requestJSON | " +
                super.toString()
    }

    /**
     * The order of these writes must match the order of the reads in createFromParcel. A null
     * targetAppPackageName is written as a null string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(token)
        parcel.writeString(requestJSON)
        parcel.writeString(targetAppPackageName)
    }

    companion object CREATOR : Parcelable.Creator<TransactionRequest> {
        override fun createFromParcel(parcel: Parcel): TransactionRequest {
            // The first three reads use !!, so a parcel with null in any of those slots throws.
            // Only the fourth value may be null.
            return TransactionRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TransactionRequest?> {
            return arrayOfNulls(size)
        }
    }
}
