/*
 * Turns a payload JSON string into a VisibilityWebViewRequest by parsing it with JSONObject and
 * passing the re-serialised text to Gson.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.VisibilityWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class VisibilityRequestPayload {

    companion object{
        //TODO : Common PayloadParser can be abstracted out here.
        @JvmStatic
        fun parsePayload(strData: String): VisibilityWebViewRequest? {
            // Invalid JSON makes this constructor throw instead of returning null.
            val jObj = JSONObject(strData)
            return Gson().fromJson(jObj.toString(),object : TypeToken<VisibilityWebViewRequest>() {}.type)
        }
    }
}
