package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.bralanor.pgwebview.models.ExecuteScriptWebViewRequest
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class ExecuteScriptRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): ExecuteScriptWebViewRequest? {
            // Building a JSONObject first rejects text that is not a single JSON object, throwing
            // JSONException before any conversion runs.
            val jObj = JSONObject(strData)
            // The re-serialized object, not strData, is converted, and a null result is returned
            // as is.
            return Gson().fromJson(jObj.toString(), object :
                    TypeToken<ExecuteScriptWebViewRequest>() {}.type)
        }
    }
}
