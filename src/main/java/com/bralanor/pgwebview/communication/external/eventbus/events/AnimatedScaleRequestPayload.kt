/*
 * Maps an animated-scale payload string to an AnimatedScaleWebViewRequest, checking with org.json
 * that it is a JSON object before Gson maps it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.AnimatedScaleWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class AnimatedScaleRequestPayload {
    companion object {
        /**
         * Malformed or non-object input throws JSONException here.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): AnimatedScaleWebViewRequest? = Gson().fromJson(
            JSONObject(strData).toString(), object : TypeToken<AnimatedScaleWebViewRequest?>() {}.type
        )
    }
}
