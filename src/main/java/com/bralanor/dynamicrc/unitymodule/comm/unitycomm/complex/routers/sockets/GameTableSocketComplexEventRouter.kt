/*
 * Forwards game-table socket commands from the complex layer to the GameTableSocketUtility object.
 * On each call, route first hands the utility the current comm interface, then reads fields from
 * the JSON payload by event name and calls the matching utility method. Every command passes an
 * aaid to the utility. No reply is built here, so any answer must come from the utility through
 * the comm interface it was given.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.sockets

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket.GameTableSocketUtility
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class GameTableSocketComplexEventRouter: ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val gameTableSocketUtil = GameTableSocketUtility
        // This runs on every call before dispatch, so the utility always holds the comm interface
        // from the most recently routed event.
        gameTableSocketUtil.setupCommInterface(commInterface)
        when(pgEvent.eventData.name){
            "connectGameTableSocket" -> {
                // The payload is parsed afresh for each field. A malformed payload throws, a
                // missing string key gives an empty string, and a missing long gives 0, so a
                // missing aaid arrives as 0.
                val url = JSONObject(pgEvent.payloadInfo).optString("url")
                val aaid = JSONObject(pgEvent.payloadInfo).optLong("aaid")
                gameTableSocketUtil.createNewSocket(url, aaid)

            }
            "disconnectGameTableSocket" -> {
                val aaid = JSONObject(pgEvent.payloadInfo).optLong("aaid")
                gameTableSocketUtil.disconnect(aaid)
            }
            "sendMessageToGameTableSocket" -> {
                val message = parseMessageFromPayload(pgEvent.payloadInfo)
                val aaid = JSONObject(pgEvent.payloadInfo).optLong("aaid")
                gameTableSocketUtil.sendMessage(message, aaid)
            }
            "startHeartBeatGT" -> {
                // The heartbeat's base URL is read from the socketData key.
                val socketBaseUrl = JSONObject(pgEvent.payloadInfo).optString("socketData")
                val aaid = JSONObject(pgEvent.payloadInfo).optLong("aaid")
                gameTableSocketUtil.startHeartBeatGT(aaid, socketBaseUrl)
            }
            "stopHeartBeatGT" -> {
                val aaid = JSONObject(pgEvent.payloadInfo).optLong("aaid")
                gameTableSocketUtil.stopHearBeatGT(aaid)
            }
            "sendIbdtPnRequiredInfo" ->{
                val aaid = JSONObject(pgEvent.payloadInfo).optLong("aaid")
                val mplayerId = JSONObject(pgEvent.payloadInfo).optLong("mplayerid")
                // A missing showPn reads as false.
                val showPn   = JSONObject(pgEvent.payloadInfo).optBoolean("showPn")
                gameTableSocketUtil.updateMplayerId(aaid, mplayerId, showPn)
            }
            "changeTournamentId" -> {
                val aaid = JSONObject(pgEvent.payloadInfo).optLong("aaid")
                // The payload key is tournamentID, with ID in capitals.
                val tournamentId = JSONObject(pgEvent.payloadInfo).optLong("tournamentID")
                gameTableSocketUtil.changeTournamentId(aaid, tournamentId)
            }
        }
    }

    /**
     * Game-table messages use the message key, while the lobby router reads msg.
     */
    private fun parseMessageFromPayload(payload: String): String {
        return JSONObject(payload).optString("message")
    }

    companion object {
        /**
         * Holds the same seven names that the when in route handles.
         */
        val supportedEvents = listOf(
            "connectGameTableSocket",
            "sendIbdtPnRequiredInfo",
            "disconnectGameTableSocket",
            "sendMessageToGameTableSocket",
            "startHeartBeatGT",
            "stopHeartBeatGT",
            "changeTournamentId"
        )
        const val TAG = "GameTableSocket"
    }
}
