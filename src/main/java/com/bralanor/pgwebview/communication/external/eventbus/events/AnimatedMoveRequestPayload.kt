/*
 * Maps an animated-move payload string to an AnimatedMoveWebViewRequest: org.json parses it first,
 * and Gson reads the re-serialized text.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.AnimatedMoveWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class AnimatedMoveRequestPayload {
    companion object {
        /**
         * Non-object text, such as "[1]", throws JSONException before Gson runs.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): AnimatedMoveWebViewRequest? = Gson().fromJson(
            JSONObject(strData).toString(), object : TypeToken<AnimatedMoveWebViewRequest?>() {}.type
        )
    }
}
