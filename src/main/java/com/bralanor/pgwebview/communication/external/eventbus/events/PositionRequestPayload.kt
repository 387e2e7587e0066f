/*
 * Deserializes a payload string into a PositionWebViewRequest with Gson.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralanor.pgwebview.models.PositionWebViewRequest
import org.json.JSONObject

class PositionRequestPayload {

    companion object {
        @JvmStatic
        fun parsePayload(payload: String): PositionWebViewRequest? {
            // The text passes through org.json's JSONObject first, so input that is not a JSON
            // object throws JSONException here and never reaches Gson.
            return Gson().fromJson(
                JSONObject(payload).toString(),
                object : TypeToken<PositionWebViewRequest>() {}.type
            )
        }
    }
}
