package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.bralanor.pgwebview.models.LoadFileWebViewRequest
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class LoadFileRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): LoadFileWebViewRequest? {
            // Any text that is not one JSON object throws JSONException here, before the typed
            // conversion below.
            val jObj = JSONObject(strData)
            // The re-serialized object is converted, and a null result is returned as is.
            return Gson().fromJson(jObj.toString(), object :
                    TypeToken<LoadFileWebViewRequest>() {}.type)
        }
    }
}
