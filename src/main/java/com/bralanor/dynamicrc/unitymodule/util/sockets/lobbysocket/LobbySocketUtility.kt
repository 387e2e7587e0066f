/*
 * Opens and manages a single lobby WebSocket and passes its responses on to a shared comm
 * interface. connectToSocket builds the socket, wraps it in a LobbySocketAdapter that gets this
 * object as its listener, and then starts an asynchronous connect. Later calls to sendMessage,
 * isSocketAlive and disconnectSocket all go through that stored adapter. The adapter calls back
 * into onResponse and into the status getter and setter. onResponse reaches the router only after
 * setupCommInterface has given it an interface.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketFactory
import java.net.URI
import org.json.JSONObject

/**
 * Utility class to handle the sockets connection and disconnection
 */
object LobbySocketUtility : LobbySocketListener {

    private const val TAG = "LobbySocketUtility"
    /**
     * Set through setupCommInterface; while it is null, onResponse drops every incoming response.
     */
    var eventCommInterface: ComplexLayerCommInterface? = null
    /**
     * Set on each connect and cleared only by unsetFirstLobbySocket, so it can outlive
     * disconnectSocket.
     */
    var firstLobbySocket: WebSocket? = null
        private set
    private var socketCreationStarted = false
    private var lobbySocketAdapter: LobbySocketAdapter? = null
    private var isFirstSocketCreation = false

    /**
     * Method to establish the connection with the given URL and the socket id
     */
    fun connectToSocket(socketId: Int, url: String, userId: String, sessionId: String) {
        Logger.i(
            TAG,
            "connectToSocket :: Connecting to the socket:: $socketId :: $url :: $userId :: $sessionId",
            false
        )

        // Set before the try block, so the flag is already true even if building the socket then
        // throws.
        isFirstSocketCreation = true
        try {
            val webSocketFactory = WebSocketFactory()
            // URI parsing or host lookup errors throw here and are caught below, so no socket or
            // adapter is stored.
            webSocketFactory.setServerNames(arrayOf(URI(url).host))
            // Connection timeout in milliseconds comes from a runtime variable and falls back to
            // 500.
            val networkConnectionTimeoutMS = RunTimeVarsUtility.getIntRunTimeVar(
                "lobbyConnectionRequestTimeout_ms",
                500
            )

            val mWebSocket = webSocketFactory.createSocket(url, networkConnectionTimeoutMS)
            mWebSocket.addHeader("Origin", UrlUtility.getMrcUrl())
            mWebSocket.flush()
            firstLobbySocket = mWebSocket
            val adapter = LobbySocketAdapter(
                firstLobbySocket!!,
                this,
                socketId,
                userId,
                sessionId
            )
            lobbySocketAdapter = adapter

            // The adapter is registered before the connect starts, so it receives the connect
            // events.
            firstLobbySocket?.addListener(adapter)
            firstLobbySocket?.connectAsynchronously()

        } catch (e: Exception) {
            e.printStackTrace()
            Logger.i(TAG, "connectToSocket :: Exception in connecting to the socket :: $e", true)
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * The adapter can read and reset the creation flag through these listener methods.
     */
    override fun setSocketStatus(isFirstSocketCreation: Boolean) {
        Logger.e(TAG, "setSocketStatus :: Status = $isFirstSocketCreation")
        this.isFirstSocketCreation = isFirstSocketCreation

    }

    override fun getSocketStatus(): Boolean {
        Logger.e(TAG, "getSocketStatus :: $isFirstSocketCreation")
        return isFirstSocketCreation
    }

    /**
     * Method to disconnect the socket
     */
    fun disconnectSocket() {
        Logger.d(TAG, "disconnectSocket")

        // Calling this a second time does nothing beyond clearing the flag, because the adapter is
        // already null.
        isFirstSocketCreation = false
        if (lobbySocketAdapter != null) {
            lobbySocketAdapter?.closeSocket()
            lobbySocketAdapter?.unRegisterReceiver()
            lobbySocketAdapter = null
            Logger.d(TAG, "disconnectSocket:: disconnected")
        }

    }

    /**
     * For example, {"action":"join","data":"x"} is routed as event "join" with the payload
     * {"isSuccess":true,"result":"x"}; a missing key becomes an empty string.
     */
    override fun onResponse(data: JSONObject) {
        Logger.i(TAG, "onResponse :: Got Response from the Adapter class :: $data")
        eventCommInterface?.let { commInterface ->
            val action = data.optString("action")
            val eventInfo = EventInfo(action)
            val eventInfoNative = EventInfo(
                "",
                "unity_native_callback"
            )
            val pgEvent = PGEvent(
                eventInfo, JSONObject().apply {
                    put("isSuccess", true)
                    put("result", data.optString("data"))
                }.toString(), eventInfoNative
            )
            commInterface.onRouterResponse(pgEvent, true, true)
        }
    }

    fun setupCommInterface(commInterface: ComplexLayerCommInterface) {
        eventCommInterface = commInterface
    }

    fun sendMessage(message: String) {
        Logger.d(TAG, "sendMessage")

        // Silently dropped when no adapter exists, for example before connecting or after
        // disconnecting.
        lobbySocketAdapter?.sendMessageToSocket(message)
    }

    fun unsetFirstLobbySocket() {
        firstLobbySocket = null
    }

    /**
     * Returns false when there is no adapter and otherwise returns the adapter's own liveness
     * result.
     */
    fun isSocketAlive(): Boolean {
        // Check if the lobby socket is alive
        val isAlive = lobbySocketAdapter?.run {
            if (isSocketAlive()) {
                Logger.d(TAG, "Lobby socket is alive")
                true
            } else {
                Logger.d(TAG, "Socket is not alive")
                false
            }
        } ?: run {
            Logger.d(TAG, "lobbySocketAdapter is null")
            false
        }

        return isAlive
    }


}
