/*
 * Routes lobby socket commands to the LobbySocketUtility object after giving it the current comm
 * interface. Sending takes its text from the payload and disconnecting needs no input.
 * Initializing takes none of its connection settings from the payload and gathers them from
 * runtime vars, NativeUtil and PreferenceManager.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.sockets

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class LobbySocketComplexEventRouter: ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val lobbySocketUtil = LobbySocketUtility
        lobbySocketUtil.setupCommInterface(commInterface)
        when(pgEvent.eventData.name){
            "sendLobbySocketMessage" -> {
                val message = parseMessageFromPayload(pgEvent.payloadInfo)
                lobbySocketUtil.sendMessage(message)
            }
            "disconnectLobbySocket" -> {
                lobbySocketUtil.disconnectSocket()
            }
            "initializeLobbySocket" -> {
                // The interval comes from the lobbyHeartBeatTimer runtime var, with 10 passed as
                // the default.
                val heartBeatInterval = RunTimeVarsUtility.getIntRunTimeVar("lobbyHeartBeatTimer",
                    10
                )
                val url = NativeUtil.lobbySocketUrl
                // The user id and SSID are read from PreferenceManager each time a connection is
                // started.
                lobbySocketUtil.connectToSocket(heartBeatInterval, url, PreferenceManager.getInstance().getUserId().toString(),
                    PreferenceManager.getInstance().getSSID())
            }
        }
    }

    private fun parseMessageFromPayload(payload: String): String {
        // A missing msg key yields an empty string, which is still passed to sendMessage.
        return JSONObject(payload).optString("msg")
    }

    companion object {
        /**
         * Holds the same three names that the when in route handles.
         */
        val supportedEvents = listOf(
            "initializeLobbySocket",
            "disconnectLobbySocket",
            "sendLobbySocketMessage"
        )
        const val TAG = "LobbySocketRouter"
    }
}
