/*
 * Maps a create payload straight to a CreateWebViewRequest with Gson, skipping the org.json check,
 * so malformed text fails in Gson, not JSONException.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.CreateWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CreateRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): CreateWebViewRequest? = Gson().fromJson(
            strData, object : TypeToken<CreateWebViewRequest?>() {}.type
        )
    }
}
