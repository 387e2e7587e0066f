/*
 * Parses a close payload into the CloseWebViewRequest data class from this package, rejecting
 * non-object JSON with JSONException before Gson maps it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class CloseRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): CloseWebViewRequest? = Gson().fromJson(
            JSONObject(strData).toString(), object : TypeToken<CloseWebViewRequest?>() {}.type
        )
    }
}
