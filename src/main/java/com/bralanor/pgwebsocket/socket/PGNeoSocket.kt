/*
 * Maintains one WebSocket connection and keeps it alive with a ping/pong heartbeat, reporting each
 * lifecycle event to listenerInterface tagged with uniqueUUID and socketId. Construction starts an
 * asynchronous connect, and library callbacks arrive through the WebSocketAdapter overrides.
 * setSocketData stores a JSON ping template and schedules the first heartbeat. When the heartbeat
 * fires, sendPing sends the template and arms a pong timer. A matching "heartbeat" reply cancels
 * that timer and schedules the next heartbeat; if the pong timer fires first, the socket is
 * disconnected. The two timer ids use -1 for "none" and are read and written under the monitor of
 * this object.
 */
package com.bralanor.pgwebsocket.socket

import android.util.Log
import com.bralanor.pgwebsocket.listener.WebSocketListener
import com.bralanor.pgwebsocket.timertask.PGTimerHandler
import com.bralanor.pgwebsocket.timertask.PGTimerTask
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState
import org.json.JSONException
import org.json.JSONObject

/**
 * pongTimeout and heartbeatInterval are handed unchanged to PGTimerHandler.setPGTimeout.
 * connectTimeout must not be negative.
 */
class PGNeoSocket(
    private val uniqueUUID: String,
    private val hostUrl: String,
    private val socketId: Int,
    private val pongTimeout: Long,
    private val heartbeatInterval: Long,
    private val expectedClassId: Int,
    private val connectTimeout: Int,
    private val listenerInterface: WebSocketListener
) : WebSocketAdapter() {

    /**
     * Stays null until connect creates a socket, and is reset to null by disconnect.
     */
    var socket: WebSocket? = null
    private var webSocketFactory : WebSocketFactory = WebSocketFactory()

    /**
     * Template for every ping, parsed in setSocketData. sendPing overwrites its id and time fields
     * in place.
     */
    private var pingData: JSONObject? = null
    private var pingId = 0
    private var pongTimerId = -1
    private var heartbeatTimerId = -1

    /**
     * The check runs before anything else, so a negative timeout throws before any socket is
     * created.
     */
    init {
        if (connectTimeout < 0)
            throw IllegalArgumentException("timeout value cannot be negative.")
        webSocketFactory.connectionTimeout = connectTimeout
        connect(hostUrl)
    }

    companion object {
        private const val TAG: String = "PGSOCKET"
    }

    fun startHeartbeatTimer() {
        Log.d(TAG, "Starting heartBeat timer for socket $socketId")
        synchronized(this) {
            // A heartbeat is already scheduled or a pong is still awaited
            if (heartbeatTimerId >= 0 || pongTimerId >= 0)
                return@synchronized

            // Example: with both ids at -1, the timer is scheduled and its id stored. A second
            // call then returns early until the timer fires and resets the id to -1.
            heartbeatTimerId = PGTimerHandler.setPGTimeout(heartbeatInterval, HeartbeatTimerTask(this))
        }
    }

    fun startPongTimer() {
        Log.d(TAG, "Starting pong timer for socket $socketId")
        synchronized(this) {
            pongTimerId = PGTimerHandler.setPGTimeout(pongTimeout, PongTimerTask(this))
        }
    }

    fun stopHeartbeat() {
        Log.d(TAG, "stopHearBeat for socket $socketId")
        // Resetting the counter makes the next ping after a restart carry id 0 again.
        pingId = 0
        clearPongTimer()
        clearHeartbeatTimer()
    }

    override fun onConnectError(webSocket: WebSocket?, exception: WebSocketException) {
        exception.cause?.printStackTrace()
        listenerInterface.onErrorWithMessage(uniqueUUID, socketId, exception.toString())
        synchronized(this) {
            if (socket != null)
                disconnect()
        }
    }

    override fun onConnected(webSocket: WebSocket?, headers: Map<String, List<String>>?) {
        listenerInterface.onError(uniqueUUID, socketId)
    }

    override fun onDisconnected(
        websocket: WebSocket?,
        serverCloseFrame: WebSocketFrame,
        clientCloseFrame: WebSocketFrame?,
        closedByServer: Boolean
    ) {
        listenerInterface.onClose(uniqueUUID, socketId)
    }

    override fun onTextMessage(webSocket: WebSocket?, text: String) {
        try {
            if (text.contains("heartbeat")) {
                Log.d(TAG, "onTextMessage -> text $text" + "aaid = " + this.socketId)
                // Non-JSON text or a missing "value" object throws here. The catch below reports
                // it through onErrorWithMessage.
                val value = JSONObject(text).getJSONObject("value")
                // Only a reply whose classID equals expectedClassId counts as a pong. Any other
                // heartbeat text is dropped.
                if (value.isNull("classID"))
                    return
                if (value.getInt("classID") != expectedClassId)
                    return
                Log.d(TAG, "Pong received for socket $socketId")
                synchronized(this) {
                    // A pong arriving after PongTimerTask has already reset the id is ignored, so
                    // no heartbeat restarts on a socket that timed out.
                    if (pongTimerId < 0)
                        return@synchronized
                    clearPongTimer()
                    // This call re-enters the same monitor, which is allowed. Because
                    // clearPongTimer has just set pongTimerId to -1, the next heartbeat is
                    // scheduled here.
                    startHeartbeatTimer()
                }
            } else {
                listenerInterface.onCloseWithMessage(uniqueUUID, socketId, text)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listenerInterface.onErrorWithMessage(uniqueUUID, socketId, e.toString())
        }
    }

    fun send(message: String) {
        try {
            if (isConnected()) {
                socket?.sendText(message)
                // Heartbeat messages are sent but not logged.
                if (message.contains("heartbeat"))
                    return
                Log.d(TAG, "sent: $message")
            } else {
                Log.d(TAG, "sendMessage -> not Connected $socketId")
                // Sending while not connected is reported as a close, not as an error.
                listenerInterface.onClose(uniqueUUID, socketId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listenerInterface.onErrorWithMessage(uniqueUUID, socketId, e.toString())
        }
    }

    fun clearHeartbeatTimer() {
        synchronized(this) {
            PGTimerHandler.clearPGTimeout(heartbeatTimerId)
            heartbeatTimerId = -1
        }
    }

    fun clearPongTimer() {
        synchronized(this) {
            PGTimerHandler.clearPGTimeout(pongTimerId)
            pongTimerId = -1
        }
    }

    class PongTimerTask(val neoSocket: PGNeoSocket) : PGTimerTask() {
        override fun run() {
            super.run()
            synchronized(neoSocket) {
                // The timer may fire after clearPongTimer has run. The -1 check turns that case
                // into a no-op.
                if (neoSocket.pongTimerId < 0)
                    return

                // The id is cleared before disconnect, so a pong that arrives late is ignored by
                // onTextMessage.
                neoSocket.pongTimerId = -1
                Log.d(TAG, "Pong not received ${neoSocket.socketId}")
                neoSocket.disconnect()
                neoSocket.listenerInterface.onClose(neoSocket.uniqueUUID, neoSocket.socketId)
            }
        }
    }

    fun sendPing() {
        try {
            // The id is written before it increments: the first ping carries 0, the next 1.
            pingData?.put("id", this.pingId++)
            pingData?.put("st", System.currentTimeMillis())
            pingData?.put("systime", System.currentTimeMillis())
            Log.d(TAG, "Pinging $pingData socketID = $socketId")
            // The ping goes out as the template's JSON text followed by a carriage return.
            send("$pingData\r")
            // The pong timer is armed whether or not send managed to write the frame.
            startPongTimer()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    class HeartbeatTimerTask(val neoSocket: PGNeoSocket) : PGTimerTask() {
        override fun run() {
            super.run()
            synchronized(neoSocket) {
                if (neoSocket.heartbeatTimerId < 0)
                    return@synchronized

                // Clearing the heartbeat id lets sendPing arm the pong timer. The next heartbeat
                // can only be scheduled once a pong arrives.
                neoSocket.heartbeatTimerId = -1
                neoSocket.sendPing()
            }
        }
    }

    fun setSocketData(socketData: String) {
        try {
            pingData = JSONObject(socketData)
            // If a heartbeat or pong timer is already pending, this call leaves it unchanged.
            startHeartbeatTimer()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun isConnected() : Boolean {
        val socket = this.socket
        return if (socket == null) {
            false
        } else {
            // Every state except CLOSED counts as connected, including states before the handshake
            // finishes.
            socket.state != WebSocketState.CLOSED
        }
    }

    fun connect(strHost: String) {
        Log.d(TAG, strHost)
        // An existing socket that is not closed is kept, so repeated calls do not open a second
        // connection.
        if (isConnected())
            return
        socket = null
        try {
            val webSocket = webSocketFactory.createSocket(strHost, webSocketFactory.connectionTimeout)
            // The listener is registered before connecting, so every callback for this socket
            // reaches this adapter.
            webSocket.addListener(this)
            socket = webSocket
            // This call returns at once. The outcome arrives later through onConnected or
            // onConnectError.
            webSocket.connectAsynchronously()
        } catch (e: Exception) {
            Log.w(TAG, e)
            listenerInterface.onErrorWithMessage(uniqueUUID, socketId, e.toString())
        }
    }

    fun disconnect() {
        Log.d(TAG, "disconnect")
        // Timers are cancelled first so that no ping or pong timeout fires against a socket being
        // torn down.
        clearPongTimer()
        clearHeartbeatTimer()
        if (isConnected())
            try {
                socket?.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
                listenerInterface.onErrorWithMessage(uniqueUUID, socketId, e.toString())
            }
        else {
            Log.d(TAG, "Socket disconnect -> not connected")
            listenerInterface.onClose(uniqueUUID, socketId)
        }
        // Clearing the reference makes isConnected false, so a later connect builds a new socket.
        socket = null
    }
}
