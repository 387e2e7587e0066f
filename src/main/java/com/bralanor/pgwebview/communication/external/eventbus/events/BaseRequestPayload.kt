/*
 * Parses a payload into a BaseWebViewRequest, shared by CanGoBackWebviewPGEvent and
 * CanGoForwardWebviewPGEvent; org.json checks the text is an object before Gson maps it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.BaseWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class BaseRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): BaseWebViewRequest? = Gson().fromJson(
            JSONObject(strData).toString(), object : TypeToken<BaseWebViewRequest?>() {}.type
        )
    }
}
