/*
 * Converts between Android Bundles and either JSON objects or URL-encoded key=value strings. Each
 * function is stateless and builds a new Bundle or JSONObject. JSON-to-Bundle stores every value
 * as a string, while Bundle-to-JSON keeps each value as the Bundle returns it.
 */
package com.bralanor.coregame.common.utility.native_

import android.os.Bundle
import org.json.JSONObject
import java.net.URLDecoder

object NativeUtils {
    const val TAG = "NativeUtils"

    fun jsonToBundle(jsonObject: JSONObject): Bundle {
        val bundle = Bundle()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // getString gives non-string JSON values, such as numbers, in their text form, so the
            // Bundle holds only strings.
            bundle.putString(key, jsonObject.getString(key))
        }
        return bundle
    }

    fun convertBundleToJson(data: Bundle) : JSONObject {
        val jsonObject = JSONObject()
        for (key in data.keySet()) {
            try {
                // A key whose value fails to convert is logged and skipped, so the remaining keys
                // are still copied.
                jsonObject.put(key, data.get(key))
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return jsonObject
    }

    fun convertStrToBundle(data: String) : Bundle {
        val bundle = Bundle()
        try {
            val decodedData = URLDecoder.decode(data, "UTF-8")
            val splits = decodedData.split("&")
            for (entity in splits) {
                var nameValue = entity.split("=")
                if(nameValue.size > 2) {
                    // With three or more parts, the first part is the key and the rest, rejoined
                    // with =, is the value.
                    bundle.putString(nameValue[0], nameValue.drop(1).joinToString("="))
                } else {
                    // An entry without = is stored with an empty value.
                    bundle.putString(nameValue[0], nameValue.getOrElse(1) { "" })
                }
            }
        } catch (e: Exception) {
            // On any failure, the returned Bundle keeps the entries added before the failure.
            e.printStackTrace()
        }
        return bundle
    }

}
