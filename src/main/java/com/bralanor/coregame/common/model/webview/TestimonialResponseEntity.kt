/*
 * Carries one testimonial's header, title, content and image URL, filled by Gson from the
 * annotated JSON keys. It passes between Android components as a Parcel of four strings that
 * CREATOR reads back in order.
 */
package com.bralanor.coregame.common.model.webview

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TestimonialResponseEntity(

    @SerializedName("header")
    var header: String?=null,
    @SerializedName("title")
    val title: String?=null,
    @SerializedName("content")
    val content: String?=null,
    @SerializedName("imageUrl")
    val imageUrl : String?=null


    ) : Parcelable {

    /**
     * Order must match createFromParcel, because a Parcel stores values by position only; null
     * fields come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(imageUrl)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TestimonialResponseEntity> {
        override fun createFromParcel(parcel: Parcel): TestimonialResponseEntity {
            return TestimonialResponseEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TestimonialResponseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
