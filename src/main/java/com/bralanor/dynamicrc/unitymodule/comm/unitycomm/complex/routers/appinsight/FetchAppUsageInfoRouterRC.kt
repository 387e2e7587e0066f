/*
 * Answers FETCH_APP_USAGE_DATA in two hops. Each request is parked and sends an internal
 * CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL event, whose reply returns as
 * FETCH_APP_USAGE_DATA_PERM_STATUS. Parked requests live in companion state shared by all
 * instances and are served first in, first out, one per status reply.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight

import android.app.usage.UsageStatsManager
import android.content.Context
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayDeque

/**
 * FETCH_APP_USAGE_DATA first asks CheckUsageAccessStatusRouterRC for the permission status, whose
 * answer comes back as FETCH_APP_USAGE_DATA_PERM_STATUS. With access granted, the foreground time
 * of each package asked for is read from UsageStatsManager.
 */
class FetchAppUsageInfoRouterRC : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "FETCH_APP_USAGE_DATA" -> {
                // The oldest outstanding request sits in requestEvent and later ones queue behind
                // it, so each status reply is paired with the oldest unanswered request.
                if (requestEvent == null) requestEvent = pgEvent else pendingRequests.addLast(pgEvent)
                val eventInfo = EventInfo("CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL", pgEvent.eventData.type)
                val callbackInfo = EventInfo("FETCH_APP_USAGE_DATA_PERM_STATUS", pgEvent.eventData.type)
                // The check's reply carries the callbackInfo name, which brings it back into the
                // branch below.
                commInterface.onRouterResponse(PGEvent(eventInfo, JSONObject().toString(), callbackInfo), true)
            }
            "FETCH_APP_USAGE_DATA_PERM_STATUS" -> {
                // A status reply with no outstanding request is ignored.
                val request = requestEvent ?: return
                // Moves to the next queued request, or to null when the queue is empty.
                requestEvent = pendingRequests.pollFirst()
                val isGranted = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                        ?.optBoolean(CheckUsageAccessStatusRouterRC.PERM_STATUS, false) ?: false
                val response = JSONObject()
                response.put("isSuccess", isGranted)
                response.put("result", if (isGranted) fetchUsageData(request) else JSONObject())
                val callbackData = request.callbackData ?: EventInfo("na", "na")
                commInterface.onRouterResponse(PGEvent(callbackData, response.toString(), request.eventData), true, true)
            }
        }
    }

    private fun fetchUsageData(request: PGEvent): JSONObject {
        val payload = if (request.payloadInfo.isBlank()) JSONObject() else JSONObject(request.payloadInfo)
        val days = payload.optInt("days", 1)
        val packages = payload.optJSONArray("packages") ?: JSONArray()
        val endTime = System.currentTimeMillis()
        // 24L makes the product a Long, so large day counts do not overflow Int. For example, days
        // = 2 gives a window of 172,800,000 ms ending now.
        val startTime = endTime - days * 24L * 60 * 60 * 1000
        val usageStatsManager = KrakenApplication.getApplicationContext()
                .getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val usageMap = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime)
        val result = JSONObject()
        for (i in 0 until packages.length()) {
            val packageName = packages.optString(i)
            // result maps each requested package name to its foreground milliseconds. A package
            // with no stats in the window gets 0.
            result.put(packageName, usageMap[packageName]?.totalTimeInForeground ?: 0L)
        }
        Logger.d(TAG, "fetchUsageData :: $result")
        return result
    }

    companion object {
        const val TAG = "FetchAppUsageInfoRouterRC"
        val supportedEvents = listOf("FETCH_APP_USAGE_DATA", "FETCH_APP_USAGE_DATA_PERM_STATUS")

        private var requestEvent: PGEvent? = null
        private val pendingRequests = ArrayDeque<PGEvent>()
    }
}
