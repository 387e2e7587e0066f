/*
 * Holds a card expiry as two integers and converts it to a JSON object, or to an Android Parcel
 * and back. Neither month nor year is range-checked, so any value the caller passes is carried
 * through unchanged.
 */
package com.valdano.intent.sdk.api.models

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

/**
 * Model for the expiry of card.
 *
 * @param month          - Expiry month.
 * @param year           - Expiry year.
 */
data class Expiry(val month: Int, val year: Int) : Parcelable {

    @Throws(JSONException::class)
    fun getJsonRepresentation(): JSONObject {
        return JSONObject().apply {
            put("month", month)
            put("year", year)
        }
    }

    /**
     * Writes month before year, and createFromParcel reads in that same order, so changing either
     * side's order would swap the two values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(month)
            writeInt(year)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Expiry> = object : Parcelable.Creator<Expiry> {
            override fun createFromParcel(source: Parcel): Expiry {
                return Expiry(
                    month = source.readInt(),
                    year = source.readInt()
                )
            }

            override fun newArray(size: Int): Array<Expiry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
