/*
 * Parcelable carrier for a URL, a data string and header pairs. writeToParcel and CREATOR must
 * handle the three in the same order, with the two strings first and the map last.
 */
package com.valdano.intent.sdk.api

import android.os.Parcel
import android.os.Parcelable

/**
 * The older (V1) payment page request.
 */
class B2BPGRequest(
    var apiUrl: String?,
    val data: String?,
    val headerMaps: MutableMap<String, String>
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(apiUrl)
        out.writeString(data)
        out.writeMap(headerMaps)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<B2BPGRequest> = object : Parcelable.Creator<B2BPGRequest> {
            override fun createFromParcel(source: Parcel): B2BPGRequest {
                val apiUrl = source.readString()
                val data = source.readString()
                // readMap fills the map it is given, so a rebuilt request always holds a HashMap,
                // whatever map type the sender used.
                val headers = HashMap<String, String>()
                source.readMap(headers, B2BPGRequest::class.java.classLoader)
                return B2BPGRequest(apiUrl, data, headers)
            }

            override fun newArray(size: Int): Array<B2BPGRequest?> = arrayOfNulls(size)
        }
    }
}
