package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.bralanor.pgwebview.models.LoadHtmlWebViewRequest
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class LoadHtmlRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): LoadHtmlWebViewRequest? {
            // Parsing into a JSONObject first rejects non-object text with JSONException before
            // conversion.
            val jObj = JSONObject(strData)
            // Conversion uses the re-serialized text, and a null result is returned as is.
            return Gson().fromJson(jObj.toString(), object :
                    TypeToken<LoadHtmlWebViewRequest>() {}.type)
        }
    }
}
