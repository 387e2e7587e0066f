/*
 * Answers GET_NAE_DATA requests with attribution data. getNaeData fetches a JSON object from
 * NativeAppAttribution and merges in its Bundle params as strings. route wraps the result in an
 * isSuccess response and sends it back synchronously to the request's callback.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.naedata

import android.content.Context
import android.os.BaseBundle
import android.util.Log
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject

class NaeDataComplexEventRouter(val mContext: Context) : ComplexEventRouter {

    companion object {
        val supportedEvents: List<String> = listOf(
            "GET_NAE_DATA"
        )
        const val TAG = "NaeDataComplex"
    }

    /**
     * Bundle values overwrite JSON keys of the same name, and a null bundle value is stored as the
     * string "null". Returns null when fetchAppsflyerData gives null or when any exception is
     * thrown, since the outer catch only prints it.
     */
    private fun getNaeData(): String? {
        var setAfData: String? = null
        try {
            var jsonObject: JSONObject? =
                NativeAppAttribution.getInstance(mContext).fetchAppsflyerData()
            val bundle: BaseBundle =
                NativeAppAttribution.getInstance(mContext).params
            if (jsonObject != null) {
                for (key in bundle.keySet()) {
                    try {
                        // A failure on one key is printed and the loop goes on with the remaining
                        // keys.
                        jsonObject.put(key, bundle[key].toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            if (jsonObject != null)
                Log.i(TAG, "getNaeData: $jsonObject")
            else
                Log.i(TAG, "getNaeData: null")
            setAfData = jsonObject?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return setAfData
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "GET_NAE_DATA" -> {
                Log.d(TAG, "GET_NAE_DATA")
                val responseMap = JSONObject()
                // isSuccess is true even when getNaeData returns null; org.json's put with a null
                // value removes the key, so the response then has no "result" field.
                responseMap.put("isSuccess", true)
                responseMap.put("result", getNaeData())
                // Replies to the request's callback, or to an empty EventInfo if there is none,
                // and echoes the request's eventData as the third argument.
                val repegEvent = PGEvent(
                    pgEvent.callbackData ?: EventInfo(),
                    responseMap.toString(), pgEvent.eventData
                )
                commInterface.onRouterResponse(repegEvent, isSyncResponse = true, isComplexLayerData = true)
            }
        }
    }
}
