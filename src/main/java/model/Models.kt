/*
 * Gives package model its own names for wlgrx and pgv2 types, plus two JsonModel subclasses with
 * no members of their own. SdkContextInfo carries a raw JSON string across a Parcel and parses it
 * only when toJsonObject is called.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

typealias JsonModel = wlgrx.JsonModel
typealias SdkEvent = wlgrx.AnalyticsEvent
typealias IntentSdkConfig = wlgrx.EvvoToConfig
typealias SdkContext = pgv2.SdkContext

class ConfigResponse : wlgrx.JsonModel()

class JsonPayload : wlgrx.JsonModel()

/**
 * The merchant's context handed to the payment screen.
 */
class SdkContextInfo(val json: String?) : Parcelable {
    /**
     * Null or empty text gives an empty object. Text that is not a JSON object makes the
     * JSONObject constructor throw JSONException.
     */
    fun toJsonObject(): JSONObject = if (json.isNullOrEmpty()) JSONObject() else JSONObject(json)

    /**
     * Only the string is written, and createFromParcel reads it back the same way; null survives
     * the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(json)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SdkContextInfo> = object : Parcelable.Creator<SdkContextInfo> {
            override fun createFromParcel(source: Parcel) = SdkContextInfo(source.readString())
            override fun newArray(size: Int): Array<SdkContextInfo?> = arrayOfNulls(size)
        }
    }
}
