/*
 * Wraps a generic PGEvent as a SetBackgroundColorWebviewPGEvent. Its payloadInfo is parsed into
 * the nested BaseSetResourceRequest by the nested parser, and parse returns null when that parser
 * yields null.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class SetBackgroundColorWebviewPGEvent(val parsedPayload: BaseSetResourceRequest) : PGEvent() {

    companion object {
        fun parse(pgEvent: PGEvent): SetBackgroundColorWebviewPGEvent? {
            BaseSetResourceRequestPayload.parsePayload(pgEvent.payloadInfo)?.let {
                val request = SetBackgroundColorWebviewPGEvent(it)
                request.clone(pgEvent)
                return request
            }
            return null
        }
    }

    class BaseSetResourceRequestPayload {
        companion object {
            @JvmStatic
            fun parsePayload(payload: String): BaseSetResourceRequest? {
                // The text goes through JSONObject before Gson, so input that is not a JSON object
                // throws JSONException rather than returning null.
                return Gson().fromJson(
                    JSONObject(payload).toString(),
                    object : TypeToken<BaseSetResourceRequest>() {}.type
                )
            }
        }
    }

    /**
     * Gson fills these fields from the JSON keys id, action and resId.
     */
    data class BaseSetResourceRequest(val id: String, val action: String, val resId:Int)
}
