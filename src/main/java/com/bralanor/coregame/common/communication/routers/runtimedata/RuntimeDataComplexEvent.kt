/*
 * Serves RUNTIMEDATA_EVENT by decoding the payload with Gson and running each request against
 * KrakenApplication.runtimeVars in array order. A "set" stores a non-null value, and a "get" reads
 * a key, using the request's value as the default. Per-key results collect in one JSON object,
 * which is wrapped in an isSuccess/result/errorCode/errorMsg envelope. route sends the result as a
 * string, while the public getRunTimeData returns it as a nested object. An unknown action stops
 * the loop, but any sets already run stay applied.
 */
package com.bralanor.coregame.common.communication.routers.runtimedata

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class RuntimeDataComplexEvent : ComplexEventRouter
{
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent)
    {
        Logger.d(TAG, "route")
        when (pgEvent.eventData.name)
        {
            "RUNTIMEDATA_EVENT" ->
            {
                val data: PGEvent = generateRuntimeDataEvent(pgEvent)
                commInterface.onRouterResponse(data, true, true)
            }
        }
    }


    private fun pgEventWithCallbackInfo(pgEvent: PGEvent,  payload: String): PGEvent {
        return PGEvent(pgEvent.callbackData ?: EventInfo(), payload)
    }


    private fun generateRuntimeDataEvent(pgEvent: PGEvent): PGEvent
    {
        return try
        {
            // A Gson parse failure, or a payload that decodes to null, lands in the catch and is
            // reported with errorCode "EXCEPTION".
            val runtimePayload: RuntimeDataPayload =
                Gson().fromJson(pgEvent.payloadInfo, object : TypeToken<RuntimeDataPayload>() {}.type)
            var resultObject = JSONObject()

            // Later requests for the same key overwrite earlier result entries. For example, set
            // "lvl"=3 followed by get "lvl" returns {"lvl":3}, not true.
            for (params in runtimePayload.requestArray)
            {
                when (params.action)
                {
                    "set" ->
                    {
                        // The result is true when the value was stored and false when the value
                        // was null.
                        resultObject.put(params.key, setRuntimeData(params.key, params.value))
                    }

                    "get" ->
                    {
                        // The result is the stored value, or the request's value if nothing is
                        // stored. When both are null, JSONObject.put with null removes the key, so
                        // it is absent from the result.
                        resultObject.put(params.key, getRuntimeData(params.key, params.value))
                    }

                    else -> {
                        // The action text becomes the key, as in {"delete":"Invalid"}. Returning
                        // here skips the remaining requests.
                        resultObject.put(params.action, "Invalid")
                        return  pgEventWithCallbackInfo(pgEvent,  createResponsePayload(
                            false, resultObject.toString()
                        ))
                    }
                }

            }

            // result is a string, so the caller sees it double-encoded, for example
            // "result":"{\"lvl\":3}".
            PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), createResponsePayload(true, resultObject.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
            pgEventWithCallbackInfo(pgEvent, createResponsePayload(false, "", "EXCEPTION", e.message.toString()))
        }
    }

    // A null value cannot clear a key. It returns false and leaves any existing entry untouched.
    private fun setRuntimeData(key: String, value: Any?): Boolean {
        if (value != null) {
            KrakenApplication.runtimeVars.put(key, value)
            return true
        }
        return false
    }

    private fun getRuntimeData(key: String, value: Any? = null): Any?
    {
        val response = KrakenApplication.runtimeVars.get(key)
        return response ?: value
    }

    // Null arguments leave their keys out, because JSONObject.put with null removes the mapping. A
    // success reply therefore holds only isSuccess and result.
    private fun createResponsePayload(
        isSuccess: Boolean,
        result: String? = null,
        errorCode: String? = null,
        errorMsg: String? = null
    ): String {
        return JSONObject().apply {
            put("isSuccess", isSuccess)
            put("result", result)
            put("errorCode", errorCode)
            put("errorMsg", errorMsg)
        }.toString()
    }

    // Runs the same request loop as generateRuntimeDataEvent but returns the event instead of
    // sending it. Its result travels as a nested JSON object.
    fun getRunTimeData(pgEvent: PGEvent): PGEvent {
        return try {
            val runtimePayload: RuntimeDataPayload =
                Gson().fromJson(pgEvent.payloadInfo, object : TypeToken<RuntimeDataPayload>() {}.type)
            var resultObject = JSONObject()

            for (params in runtimePayload.requestArray) {
                when (params.action) {
                    "set" -> {
                        resultObject.put(params.key, setRuntimeData(params.key, params.value))
                    }

                    "get" -> {
                        resultObject.put(params.key, getRuntimeData(params.key, params.value))
                    }

                    else -> {
                        resultObject.put(params.action, "Invalid")
                        return pgEventWithCallbackInfo(
                            pgEvent, createResponsePayload(
                                false, resultObject
                            )
                        )

                    }
                }

            }

            // Here the result is embedded as an object, for example "result":{"lvl":3}.
            PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), createResponsePayload(true, resultObject))
        } catch (e: Exception) {
            e.printStackTrace()
            pgEventWithCallbackInfo(
                pgEvent, createResponsePayload(
                    false, "", errorCode = "EXCEPTION",
                    errorMsg = e.message.toString(),
                )
            )
        }
    }


    // This overload embeds result as a JSONObject rather than as its string form.
    private fun createResponsePayload(
        isSuccess: Boolean,
        result: JSONObject? = null,
        errorCode: String? = null,
        errorMsg: String? = null
    ): String {
        return JSONObject().apply {
            put("isSuccess", isSuccess)
            put("result", result)
            put("errorCode", errorCode)
            put("errorMsg", errorMsg)
        }.toString()
    }

    companion object
    {
        const val TAG = "Runtime_Router"
        val supportedEvents = listOf("RUNTIMEDATA_EVENT")
    }
}
