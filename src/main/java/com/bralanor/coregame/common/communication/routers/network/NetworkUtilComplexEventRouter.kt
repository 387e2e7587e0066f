/*
 * Answers CONNECTION_STATUS with a snapshot from ConnectionStatusReceiver.isConnected(), sent as
 * {"isSuccess":true,"result":{"isConnected":...}}. The reply is addressed to the caller's
 * callbackData, or to ("na","na") when there is none. It carries the original eventData as its
 * third argument and goes out through onRouterResponse with the flags true and true.
 */
package com.bralanor.coregame.common.communication.routers.network

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class NetworkUtilComplexEventRouter : ComplexEventRouter {

    companion object {
        const val TAG = "NetworkUtilComplexEventRouter"
        val supportedEvents  : List<String> = listOf("CONNECTION_STATUS")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route:: ${pgEvent.eventData.name}")
        when (pgEvent.eventData.name) {
            "CONNECTION_STATUS" -> {
                val data: PGEvent = getConnectionStatus(pgEvent)
                commInterface.onRouterResponse(data, true,true)
            }

        }
    }

    private fun getConnectionStatus(pgEvent: PGEvent): PGEvent {
        // isSuccess is always true, and only isConnected varies between replies.
        var payload = JSONObject().apply { put("isSuccess", true) }.apply {
            put("result", JSONObject().apply {
                put("isConnected",ConnectionStatusReceiver.isConnected()
                )
            })
        }
        return PGEvent(
            pgEvent.callbackData?: EventInfo("na", "na"),
            payload.toString(),
            pgEvent.eventData
        )
    }
}
