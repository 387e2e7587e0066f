/*
 * Turns a payload string into a LoadDataWebViewRequest: org.json first parses it as a JSON object
 * and throws JSONException if it is not one, then Gson maps the re-serialized text onto the model.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.bralanor.pgwebview.models.LoadDataWebViewRequest
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class LoadDataRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): LoadDataWebViewRequest? {
            val jObj = JSONObject(strData)
            // TypeToken carries the full target type, and a null result reaches callers.
            return Gson().fromJson(jObj.toString(), object :
                    TypeToken<LoadDataWebViewRequest>() {}.type)
        }
    }
}
