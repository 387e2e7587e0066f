package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.bralanor.pgwebview.models.LoadUrlWebViewRequest
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class LoadUrlRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): LoadUrlWebViewRequest? {
            // Non-object text throws JSONException here, so conversion only sees a parsed JSON
            // object.
            val jObj = JSONObject(strData)
            // The re-serialized text is converted, and a null result is returned as is.
            return Gson().fromJson(jObj.toString(), object :
                    TypeToken<LoadUrlWebViewRequest>() {}.type)
        }
    }
}
