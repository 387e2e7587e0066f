/*
 * Builds a Ludo analytics event from a caller's JSON payload and hands it to AnalyticsUtil as
 * clickStreamData. sendEvent sets the payload's event name, merges in the Ludo channel metadata
 * from NativeUtil, and then wraps the result twice: first under fteventdata, then as a string
 * inside a Gson object tagged activeProduct tpg_ludo. A payload or metadata string that is not a
 * JSON object makes the JSONObject constructor throw.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

import android.content.Context
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.google.gson.JsonObject
import org.json.JSONObject

class SendBIEventUseCaseImpl(
    val context: Context
) : SendBIEventUseCase {

    val TAG = "SendBIEventUseCase"

    /**
     * Copies each key of jsonObject into commonJsonObject, overwriting keys that clash. It changes
     * commonJsonObject in place and returns its text.
     */
    private fun mergeJsonObjects(commonJsonObject: JSONObject, jsonObject: JSONObject): String {
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            commonJsonObject.put(key, jsonObject[key])
        }
        return commonJsonObject.toString()
    }

    override fun sendEvent(key: String, payload:String) {
        val ludoAnalyticsMetaData: String =
            NativeUtil.getLudoAnalyticsMetadata(context, Constants.LudoConstants.LUDO_CHANNEL_ID)
        val ludoAnalatyicsJsonObject = JSONObject(ludoAnalyticsMetaData )
        val commonJson = JSONObject(payload)
        // For BI_EVENT the payload keeps its own event field; any other key overwrites it.
        if (key != "BI_EVENT")
            commonJson.put("event", key)

        // Metadata is merged last, so it wins clashes: payload {"a":1} with metadata {"a":2} ends
        // as a=2.
        val mergedEventData = mergeJsonObjects(commonJson, ludoAnalatyicsJsonObject)
        val ftEventDataJson = JSONObject().apply {
            put("fteventdata", JSONObject(mergedEventData))
        }
        val gameClickEventInfo = JsonObject().apply {
            addProperty("activeProduct", "tpg_ludo")
            addProperty("eventData", ftEventDataJson.toString())
        }
        Logger.d(TAG, gameClickEventInfo.toString())
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", gameClickEventInfo.toString(), "na", "na")
    }

}
