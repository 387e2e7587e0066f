/*
 * Wraps a generic PGEvent as a typed event holding a JavaScript interface schema request read from
 * its payloadInfo JSON. parse hands the payload string to the nested parser. The parser reads the
 * string with JSONObject and maps the re-serialised text through Gson onto the id, action and
 * schema data class. parse then builds the typed event and calls clone with the source event on
 * it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class SetJavaScriptInterfaceSchemaWebviewPGEvent(val parsedPayload : BaseSetJsInterfaceSchemaRequest) : PGEvent() {

    companion object{
        @Suppress("unused")
        fun parse(event : PGEvent) : SetJavaScriptInterfaceSchemaWebviewPGEvent? {
            val payload = BaseSetResourceRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                return SetJavaScriptInterfaceSchemaWebviewPGEvent(it).also {
                    it.clone(event)
                }
            }
        }
    }

    data class BaseSetJsInterfaceSchemaRequest(val id: String, val action: String, val schema: String)

    class BaseSetResourceRequestPayload  {
        @Suppress("unused")
        companion object {
            @JvmStatic
            fun parsePayload(strData: String): BaseSetJsInterfaceSchemaRequest? {
                val jObj = JSONObject(strData)
                return Gson().fromJson(jObj.toString(), object : TypeToken<BaseSetJsInterfaceSchemaRequest>() {}.type)
            }
        }
    }
}
