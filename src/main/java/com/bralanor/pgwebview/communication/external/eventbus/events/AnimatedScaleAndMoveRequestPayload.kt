/*
 * Maps an animated scale-and-move payload string to an AnimatedScaleAndMoveWebViewRequest:
 * org.json parses it first, then Gson reads the re-serialized text.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.AnimatedScaleAndMoveWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class AnimatedScaleAndMoveRequestPayload {
    companion object {
        /**
         * Text that is not a JSON object, such as "[1]", fails here with JSONException.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): AnimatedScaleAndMoveWebViewRequest? = Gson().fromJson(
            JSONObject(strData).toString(), object : TypeToken<AnimatedScaleAndMoveWebViewRequest?>() {}.type
        )
    }
}
