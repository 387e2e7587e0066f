/*
 * Turns the device's connection into a label string, converts between JSONObject and Bundle,
 * builds a JSON event string, and reads single fields from payloads with fixed fallbacks.
 * getNetworkType returns "Wifi" or "Wi-max" from the active network and otherwise asks
 * getNetworkDataType for the cellular technology. Any exception leaves "NETWORK_TYPE_UNKNOWN".
 * jsonStringToBundle and jsonToBundle call each other, so nested objects become nested Bundles.
 * The payload getters return -1.0 or an empty string when the key is missing.
 */
package com.bralanor.coregame.common.utility.json

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.telephony.TelephonyManager
import com.bralanor.coregame.common.utility.log.Logger
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

object JsonUtility {
    private fun getNetworkDataType(context: Context): String {
        val telephonyManager: TelephonyManager = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The raw int is mapped to a label, and any value not listed becomes NETWORK_TYPE_UNKNOWN.
        val networkType: Int = telephonyManager.networkType
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
            TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
            TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
            TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
            TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
            TelephonyManager.NETWORK_TYPE_EVDO_B -> "NETWORK_TYPE_EVDO_B"
            TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
            TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
            TelephonyManager.NETWORK_TYPE_LTE -> "NETWORK_TYPE_LTE"
            TelephonyManager.NETWORK_TYPE_EHRPD -> "NETWORK_TYPE_EHRPD"
            TelephonyManager.NETWORK_TYPE_HSPAP -> "NETWORK_TYPE_HSPAP"
            TelephonyManager.NETWORK_TYPE_GSM -> "NETWORK_TYPE_GSM"
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "NETWORK_TYPE_TD_SCDMA"
            TelephonyManager.NETWORK_TYPE_IWLAN -> "NETWORK_TYPE_IWLAN"
            // LTE carrier aggregation; the platform constant is hidden
            19 -> "NETWORK_TYPE_LTE_CA"
            else -> "NETWORK_TYPE_UNKNOWN"
        }
    }

    private fun jsonToBundle(jsonObject: JSONObject): Bundle {
        val bundle = Bundle()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Every value is read as text, and that text is then tried as a JSON object. For
            // example, {"a":{"b":1},"c":2} gives a nested Bundle under "a" holding b="1", and c is
            // stored as "2". Arrays fail to parse as objects and stay strings.
            val value = jsonObject.getString(key)
            val innerBundle = jsonStringToBundle(value)
            if (innerBundle != null) {
                bundle.putBundle(key, innerBundle)
            } else {
                bundle.putString(key, value)
            }
        }
        return bundle
    }

    fun getNetworkType(context: Context?): String {
        var returnValue = "NETWORK_TYPE_UNKNOWN"
        // With a null context, no system service is touched.
        if (context == null) {
            return returnValue
        }
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, checkNotNull throws IllegalStateException. The empty catch
            // swallows it, so the result stays "NETWORK_TYPE_UNKNOWN".
            val activeNetworkInfo = checkNotNull(connectivityManager.activeNetworkInfo)
            // Wi-Fi returns at once and skips the telephony lookup.
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) return "Wifi"
            returnValue = if (activeNetworkInfo
                    .type == ConnectivityManager.TYPE_WIMAX) "Wi-max" else getNetworkDataType(context)
        } catch (e: Exception) {
        }
        return returnValue
    }

    fun getBalance(payload: JSONObject): Double {
        // A missing key gives -1.0, while a present but non-numeric value such as "abc" gives NaN
        // from optDouble.
        return if (payload.has("balance")) {
            payload.optDouble("balance")
        } else -1.0
    }

    fun jsonStringToBundle(jsonString: String): Bundle? {
        return try {
            val jsonObject = JSONObject(jsonString)
            jsonToBundle(jsonObject)
        } catch (e: JSONException) {
            null
        }
    }

    fun convertBundleToJson(bundle: Bundle): JSONObject {
        val jsonObject = JSONObject()
        val keys = bundle.keySet()
        for (key in keys) {
            try {
                // A null Bundle value is written as the text "null", not as JSON null.
                if (bundle[key] != null) {
                    // A failing put, for example a non-finite double, is caught per key, so the
                    // remaining keys are still added.
                    jsonObject.put(key, bundle[key])
                } else jsonObject.put(key, "null")
            } catch (e: JSONException) {
                Logger.e("JsonUtility", "convertBundleToJson :: $e")
            }
        }
        return jsonObject
    }

    fun getStringifyJsonModified(event: String?, id: String?, metadata: String?, selectedItem: String?,
                                 timeStamp: String?, url: String?): String {
        val jsonObject = JSONObject()
        try {
            // With org.json, putting a null value removes the key, so null arguments are left out
            // of the output.
            jsonObject.put("event", event)
            jsonObject.put("id", id)
            jsonObject.put("metadata", metadata)
            jsonObject.put("selectedItem", selectedItem)
            // A null timestamp becomes the current epoch milliseconds as a number, while a given
            // timestamp stays a string.
            jsonObject.put("timestamp", timeStamp ?: Date().time)
            jsonObject.put("url", url)
            // gameId is always the literal text "null".
            jsonObject.put("gameId", "null")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    fun getWebUrl(payload: JSONObject): String {
        // A present key can still yield "" if its value is empty.
        return if (payload.has("page")) {
            payload.optString("page")
        } else {
            ""
        }
    }

    fun getInviteCode(payload: JSONObject): String {
        return if (payload.has("private_table_invite_key")) {
            payload.optString("private_table_invite_key")
        } else {
            ""
        }
    }

    fun getLandingPage(payload: JSONObject): String {
        // Only these four exact values pass through. Any other value, such as "Cash" with a
        // capital C, or a missing key gives "".
        if (payload.has("landingPageURL")) {
            val landingPageURL = payload.optString("landingPageURL")
            if ("invite" == landingPageURL) {
                return "invite"
            } else if ("practice" == landingPageURL) {
                return "practice"
            } else if ("cash" == landingPageURL) {
                return "cash"
            } else if ("web" == landingPageURL) {
                return "web"
            }
        }
        return ""
    }
}
