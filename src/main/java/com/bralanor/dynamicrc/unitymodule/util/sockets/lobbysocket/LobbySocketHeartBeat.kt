package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import com.bralanor.coregame.common.utility.log.Logger
import com.neovisionaries.ws.client.WebSocket
import java.util.TimerTask

/**
 * This class is to be used as TimerTask in a Heart beat timer for sending Heart beat request to lobby socket.
 * In order to stop this heartbeat timer use following code
 * timer.cancel()
 * timer.purge()
 * Timer can be later created again with new values for its subsequent scheduling
 * **/
class LobbySocketHeartBeat(webSocket: WebSocket): TimerTask() {

    /**
     * Keeps the socket it was built with. A reconnect creates a new task for the new socket.
     */
    private val ws = webSocket

    override fun run() {
        Logger.i("LobbySocketHeartBeat", "run :: Sending Heart Beat...")
        // sendHeartBeat catches its own exceptions, which keeps the Timer thread from dying on a
        // failed send.
        LobbySocketMsgSender.sendHeartBeat(ws)
    }
}
