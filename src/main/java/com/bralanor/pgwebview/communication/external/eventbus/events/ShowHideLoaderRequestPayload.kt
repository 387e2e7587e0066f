/*
 * Turns a payload JSON string into a ShowHideLoaderRequest by parsing it with JSONObject and
 * handing the re-serialised text to Gson.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class ShowHideLoaderRequestPayload {

    companion object{
        //TODO : Common PayloadParser can be abstracted out here.
        @JvmStatic
        fun parsePayload(strData: String): ShowHideLoaderRequest? {
            // Malformed JSON makes this constructor throw rather than return null.
            val jObj = JSONObject(strData)
            return Gson().fromJson(jObj.toString(),object : TypeToken<ShowHideLoaderRequest>() {}.type)
        }
    }
}
