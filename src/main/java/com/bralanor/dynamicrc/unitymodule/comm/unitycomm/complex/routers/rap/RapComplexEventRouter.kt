/*
 * Dispatches Unity's report-a-problem events by name to LoggerUtility. Each logger is addressed by
 * the id in the payload, so createLogger, addLogs, sendLogsToServer and destroyLogger for one
 * table must carry the same id. sendLogsToServer is the only branch that is given commInterface.
 * The upload outcome comes back as RAP_NETWORK_RESPONSE and is split into success and failure
 * handlers. getIfLoggerIsAvailable answers synchronously, outside route.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.rap

import android.util.Base64
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.util.logger.LoggerUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Report-a-problem logging from Unity: per-table loggers, the screenshot, and the upload of both
 * through the network module.
 */
class RapComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route :: ${pgEvent.eventData.name}")
        // Names not listed here are ignored. Missing string fields reach LoggerUtility as empty
        // strings, since optString defaults to "".
        when (pgEvent.eventData.name) {
            "createLogger" -> LoggerUtility.createLogger(payload(pgEvent).optString("id"))
            "addLogs" -> {
                val payload = payload(pgEvent)
                LoggerUtility.addLogs(payload.optString("id"), payload.optString("data"))
            }
            "destroyLogger" -> LoggerUtility.destroyLogger(payload(pgEvent).optString("id"))
            "sendScreenshotDataToServer" -> {
                val payload = payload(pgEvent)
                // Base64.decode throws IllegalArgumentException on malformed input, and route does
                // not catch it. A missing screenshotName defaults to "screenshot".
                LoggerUtility.screenshotData(Base64.decode(payload.optString("data"), Base64.DEFAULT),
                        payload.optString("screenshotName", "screenshot"))
            }
            "sendLogsToServer" -> {
                val payload = payload(pgEvent)
                LoggerUtility.sendLogsToServer(payload.optString("id"), payload.optString("timestamp"),
                        payload.optString("aaId"), payload.optString("gameId"),
                        payload.optString("tournamentId"), commInterface)
            }
            "onRAPSuccess" -> LoggerUtility.onRAPSuccess(payload(pgEvent).optString("toast"))
            "RAP_NETWORK_RESPONSE" -> {
                // A missing isSuccess counts as failure. The whole event, not just the flag, goes
                // to the handler.
                if (payload(pgEvent).optBoolean("isSuccess", false)) {
                    LoggerUtility.handleFileUploadSuccess(pgEvent)
                } else {
                    LoggerUtility.handleFileUploadFailed(pgEvent)
                }
            }
        }
    }

    fun getIfLoggerIsAvailable(event: PGEvent): PGEvent {
        val response = JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply { put("isLoggerAvailable", LoggerUtility.isLoggerAvailable()) })
        }
        // The outer isSuccess is always true, and the answer sits under result.isLoggerAvailable.
        // Without callbackData the reply goes to EventInfo("na","na").
        return PGEvent(event.callbackData ?: EventInfo("na", "na"), response.toString(), event.eventData)
    }

    private fun payload(pgEvent: PGEvent): JSONObject {
        // A blank payload reads as an empty object, so every opt call gets its default. Non-blank
        // text that is not JSON throws JSONException.
        return if (pgEvent.payloadInfo.isBlank()) JSONObject() else JSONObject(pgEvent.payloadInfo)
    }

    companion object {
        const val TAG = "RapComplexEventRouter"
        /**
         * Matches the seven names that route handles.
         */
        val supportedEvents = listOf("createLogger", "destroyLogger", "addLogs", "onRAPSuccess",
                "sendLogsToServer", "sendScreenshotDataToServer", "RAP_NETWORK_RESPONSE")
    }
}
