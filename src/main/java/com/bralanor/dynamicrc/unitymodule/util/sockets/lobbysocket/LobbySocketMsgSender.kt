/*
 * Builds JSON frames for the lobby socket and sends them as text on the socket it is given.
 * Message ids come from LobbySocketAdapter.msgConstants, so the lookups work only after an adapter
 * has been constructed. A missing key or a failed send is printed and swallowed.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import com.bralanor.coregame.common.utility.log.Logger
import com.neovisionaries.ws.client.WebSocket
import org.json.JSONArray
import org.json.JSONObject

object LobbySocketMsgSender {

    private const val TAG = "LobbySocketMsgSender"

    /**
     * Runs on the heartbeat timer thread, once each heartBeatInterval.
     */
    fun sendHeartBeat(webSocket: WebSocket) {
        try {
            Logger.e(TAG, "sendHeartBeat :: Mid is :: ${LobbySocketAdapter.msgConstants.getInt("HEARTBEAT_REQ")}")
            JSONObject().apply {
                put("mid", LobbySocketAdapter.msgConstants.getInt("HEARTBEAT_REQ"))
                webSocket.sendText(toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from onConnected on each connection.
     */
    fun sendReadyMessage(userId: String, session: String, webSocket: WebSocket) {
        try {
            val supportedCashTabs = JSONArray(arrayOf("21", "27", "28", "30"))
            JSONObject().apply {
                put("mid", LobbySocketAdapter.msgConstants.getInt("READY"))
                put("channelId", 3)
                put("jSessionId", session)
                put("isMobile", true)
                put("isOfflineRE", true)
                put("supportedCashTabs", supportedCashTabs)

                webSocket.sendText(toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
