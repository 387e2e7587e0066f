/*
 * Keeps one WebSocket connection for a game table and turns connection events and server messages
 * into JSON objects with an "action" key, tagged with AAID, which it passes to the
 * GameTableListener. initiateConnection connects synchronously, and the library then calls
 * onConnected, onTextMessage, onError and onDisconnected on this adapter. Once sendHeartBeat
 * supplies a template, a heartbeat loop runs: a ping timer sends the template, then a pong timer
 * waits for a reply. If no reply comes in time, the adapter reports OnGTHeartBeatFailed and
 * disconnects. Timer tasks, callbacks and callers share the timer ids, mWebSocket and
 * isUserInitiated, and mostly change them inside blocks synchronized on the adapter.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.util.logger.LoggerUtility
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState

import java.net.URI

import org.json.JSONException
import org.json.JSONObject

class GameTableSocketAdapter(
        private val handlerInterface: GameTableListener,
        hostUrl: String,
        aaid: Long
) : WebSocketAdapter() {

    private val TAG = "GameTableSocketAdapter"
    private var mShowPn: Boolean = false
    private var mWebSocket: WebSocket? = null
    private var mPlayerId = 0L
    private var socketFactory: WebSocketFactory? = null
    /**
     * Read once when the adapter is built and used as the pong timer's delay; if no reply arrives
     * within it, the heartbeat counts as failed.
     */
    private var MAX_PONG_INTERVAL = RunTimeVarsUtility.getIntRunTimeVar("max_pong_interval")
    private var GT_WS_CONNECTION_TIMEOUT = 5000
    private var HEART_BEAT_TIMER = RunTimeVarsUtility.getIntRunTimeVar("heart_beat_timer")
    /**
     * The classID inside a message's "value" object that marks it as a heartbeat reply rather than
     * data to forward.
     */
    private var HEART_BEAT_RESPONSE = 2097154
    /**
     * When true, sendDisconnectToUnity sends no OnSocketDisconnected event. disconnect sets it,
     * and only a connect that succeeds sets it back to false.
     */
    private var isUserInitiated: Boolean = false
    /**
     * The heartbeat template. sendHeartBeat replaces it, each ping changes it in place by adding
     * id, st and systime, and changeTournamentId edits its "value" object.
     */
    private var mDataObject = JSONObject()
    private var pingCount: Int = 0
    /**
     * A timer id of -1 means no timer is pending. Timer tasks check for an id of 0 or more under
     * the lock, so a task that fires after its id was cleared does nothing.
     */
    private var pongTimerID = -1
    private var pingTimerID = -1
    private var AAID = aaid
    /**
     * When true, any incoming message counts as a heartbeat reply, not only one marked with
     * HEART_BEAT_RESPONSE.
     */
    var heartbeatOnAnyMessage = RunTimeVarsUtility.getBooleanRunTimeVar("heartbeatOnAnyMessage", false)

    private fun isConnected(): Boolean {
        // A socket that is connecting or closing still counts as connected; only a null socket or
        // one in the CLOSED state does not.
        val isConnected = mWebSocket != null && (mWebSocket?.state != WebSocketState.CLOSED)
        Logger.d(TAG, "isConnected :: State is :: $isConnected")
        return isConnected
    }

    private fun resetPingTimer() {
        synchronized(this@GameTableSocketAdapter) {
            GameTableSocketTimerInterface.clearPGTimeout(pingTimerID)
            pingTimerID = -1
        }
    }

    private fun resetPongTimer() {
        synchronized(this@GameTableSocketAdapter) {
            GameTableSocketTimerInterface.clearPGTimeout(pongTimerID)
            pongTimerID = -1
        }
    }

    /**
     * mWebSocket is set to null here, so a socket is reported at most once: onDisconnected or a
     * second disconnect for the same socket finds null and does nothing. Removing the listener
     * also stops further callbacks from reaching this adapter.
     */
    private fun sendDisconnectToUnity() {
        synchronized(this@GameTableSocketAdapter) {
            if (mWebSocket != null) {
                stopHeartBeat()
                mWebSocket?.removeListener(this)
                mWebSocket = null
                if (!isUserInitiated) {
                    handlerInterface.onResponse(JSONObject().apply {
                        put("action", "OnSocketDisconnected")
                        put("aaid", AAID)
                    })
                }
            }
        }
    }

    private fun startHeartbeatTimer() {
        Logger.d(TAG, "startHeartbeatTimer :: Starting HeartBeat timer :: aaid = $AAID")
        synchronized(this@GameTableSocketAdapter) {
            // A new ping is scheduled only when neither a ping nor a pong timer is pending. On the
            // normal path both ids are -1 here, because the ping task and the pong handler clear
            // them first.
            if (pingTimerID < 0 && pongTimerID < 0) {
                // When it fires, the task clears its own id before sending, so the pong timer
                // started by sendHeartBeatMessage can later start the next ping.
                pingTimerID = GameTableSocketTimerInterface.setPGTimeout(HEART_BEAT_TIMER, object : GamerTableSocketTimerTask() {
                    override fun run() {
                        super.run()
                        synchronized(this@GameTableSocketAdapter) {
                            if (pingTimerID >= 0) {
                                pingTimerID = -1
                                sendHeartBeatMessage()
                            }
                        }
                    }
                })
            }
        }
    }

    private fun startPongTimer() {
        Logger.d("HeartBeatData", "Starting ping timer $AAID")
        synchronized(this@GameTableSocketAdapter) {
            // When this times out, OnGTHeartBeatFailed goes to the listener first.
            // disconnect(false) then follows, which also sends OnSocketDisconnected while a socket
            // is held. The lock is reentrant, so calling disconnect from inside this block works.
            pongTimerID = GameTableSocketTimerInterface.setPGTimeout(MAX_PONG_INTERVAL, object : GamerTableSocketTimerTask() {
                override fun run() {
                    super.run()
                    synchronized(this@GameTableSocketAdapter) {
                        if (pongTimerID >= 0) {
                            pongTimerID = -1
                            Logger.d("HeartBeatData", "Pong not received $AAID")
                            handlerInterface.onResponse(JSONObject().apply {
                                put("action", "OnGTHeartBeatFailed")
                                put("aaid", AAID)
                            })
                            addLogsIntoLogger("WEBSOCKET :: ${mWebSocket?.socket?.hashCode()} :: HBFailed :: aaid = $AAID :: isInternetConnected ::  ${ConnectionStatusReceiver.isConnected()}")
                            disconnect(false)
                        }
                    }
                }
            })
        }
    }

    /**
     * This needs mDataObject to already have a "value" object. Before sendHeartBeat it is empty,
     * so the JSONException is only printed. A later sendHeartBeat replaces the template and drops
     * this change.
     */
    fun changeTournamentId(tournamentId: Long) {
        Logger.d("HeartBeatData", "change Tournament Id $tournamentId")
        try {
            val jsonObject = mDataObject.getJSONObject("value")
            jsonObject.put("tournamentid", tournamentId)
            mDataObject.put("value", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The flag is set before anything else because sendDisconnectToUnity reads it. Timers stop
     * before the close so that no ping or pong task acts on a socket that is going away.
     */
    fun disconnect(isUserInitiated: Boolean) {
        Logger.d(TAG, "disconnect :: Socket Disconnect called :: Initiated by User $isUserInitiated :: aaid => $AAID")
        synchronized(this@GameTableSocketAdapter) {
            this.isUserInitiated = isUserInitiated
            stopHeartBeat()
            if (isConnected()) {
                try {
                    addLogsIntoLogger("WEBSOCKET :: ${mWebSocket?.socket?.hashCode()} :: disconnect :: aaid = $AAID :: isInternetConnected ::  ${ConnectionStatusReceiver.isConnected()}")
                    // This starts the close handshake. sendDisconnectToUnity runs right after it,
                    // so the listener is told without waiting for onDisconnected.
                    mWebSocket?.disconnect()
                } catch (e: Exception) {
                    Logger.e(TAG, "disconnect :: Got Exception :: ${e.printStackTrace()}")
                    CrashlyticsUtility.logException(e)
                }
            } else {
                mWebSocket?.socket?.let { socket ->
                    addLogsIntoLogger("WEBSOCKET :: ${socket.hashCode()} :: onDisconnected :: aaid = $AAID :: isInternetConnected ::  ${ConnectionStatusReceiver.isConnected()}")
                }
            }
            sendDisconnectToUnity()
        }
    }

    fun initiateConnection(strHost: String) {
        Logger.i(TAG, "initiateConnection :: Socket Initiation started :: Host Url = " + strHost + " and aaid = " + AAID)
        // connect() blocks until the handshake ends, and mWebSocket is set only after it returns.
        // So while connecting, isConnected() is false and onConnected and onConnectError see a
        // null mWebSocket. If connect() throws, mWebSocket stays null and the catch sends
        // OnSocketDisconnected.
        if (!isConnected()) {
            try {
                if (socketFactory == null) {
                    socketFactory = WebSocketFactory().setConnectionTimeout(GT_WS_CONNECTION_TIMEOUT)
                }
                // Sets the TLS server name to the host part of strHost only, without scheme, port
                // or path. URI throws on a malformed address, and the catch below reports that as
                // a disconnect.
                socketFactory?.setServerNames(arrayOf(URI(strHost).host))
                // The factory is created once and reused for every later connection, keeping its
                // timeout.
                val webSocket = socketFactory!!.createSocket(strHost)
                webSocket.addListener(this)
                webSocket.connect()
                webSocket.flush()
                isUserInitiated = false
                mWebSocket = webSocket
            } catch (e: Exception) {
                Logger.e(TAG, "initiateConnection :: Got Exception :: Error ${e.printStackTrace()}")
                handlerInterface.onResponse(JSONObject().apply {
                    put("action", "OnSocketDisconnected")
                    put("aaid", AAID)
                })
            }
        }
    }

    /**
     * While the first connect is running, mWebSocket is still null, so this only logs. The failure
     * reaches the listener through the exception that connect() throws into initiateConnection.
     */
    override fun onConnectError(websocket: WebSocket, exception: WebSocketException) {
        super.onConnectError(websocket, exception)
        Logger.e(TAG, "onConnectError :: HasCode is :: ${mWebSocket?.socket?.hashCode()} :: aaid = $AAID")
        addLogsIntoLogger("WEBSOCKET :: ${mWebSocket?.socket?.hashCode() ?: 999} :: onConnectError :: aaid = $AAID :: isInternetConnected ::  ${ConnectionStatusReceiver.isConnected()}")
        if (mWebSocket != null) {
            disconnect(false)
        }
    }

    /**
     * This fires before initiateConnection stores mWebSocket, so the logged hash is null.
     * sendMessage drops anything sent before that assignment, even though OnSocketOpen has already
     * been delivered.
     */
    override fun onConnected(websocket: WebSocket, headers: Map<String, List<String>>) {
        Logger.i(TAG, "onConnected :: Socket connected :: AAID $AAID :: HasCode is :: ${mWebSocket?.socket?.hashCode()}")
        addLogsIntoLogger("WEBSOCKET :: ${mWebSocket?.socket?.hashCode()} :: OnConnected :: aaid = $AAID")
        handlerInterface.onResponse(JSONObject().apply {
            put("action", "OnSocketOpen")
            put("aaid", AAID)
        })
    }

    /**
     * A close started by the server or the network reaches sendDisconnectToUnity here. Closes
     * started through disconnect() find mWebSocket null and are skipped.
     */
    override fun onDisconnected(websocket: WebSocket, serverCloseFrame: WebSocketFrame, clientCloseFrame: WebSocketFrame, closedByServer: Boolean) {
        if (mWebSocket != null) {
            addLogsIntoLogger("WEBSOCKET :: ${websocket.socket.hashCode()} :: onDisconnected :: aaid = $AAID :: isInternetConnected ::  ${ConnectionStatusReceiver.isConnected()}")
            sendDisconnectToUnity()
        }
    }

    /**
     * The log runs after disconnect has cleared mWebSocket, so it shows no socket hash when a
     * socket was held.
     */
    override fun onError(websocket: WebSocket?, cause: WebSocketException) {
        Logger.e(TAG, "::onSuperError:: Exception is :: $cause")
        if (mWebSocket != null) {
            Logger.e(TAG, "onError :: Disconnecting socket")
            disconnect(false)
        }
        addLogsIntoLogger("WEBSOCKET :: ${mWebSocket?.socket?.hashCode() ?: 999} :: onError :: aaid = $AAID :: isInternetConnected ::  ${ConnectionStatusReceiver.isConnected()}")
    }

    override fun onTextMessage(websocket: WebSocket, message: String) {
        Logger.d(TAG, "onTextMessage :: Received message is :: $message :: aaid is $AAID")
        try {
            //Reset the pong timer as well as start the timer if any kind of
            //response comes from server.
            if (heartbeatOnAnyMessage) {
                synchronized(this@GameTableSocketAdapter) {
                    // Only a message that arrives while a ping is waiting for its reply restarts
                    // the cycle. Other messages leave the timers alone.
                    if (pongTimerID >= 0) {
                        resetPongTimer()
                        startHeartbeatTimer()
                    }
                }
            }

            // Only a message whose value carries classID HEART_BEAT_RESPONSE is treated as a
            // heartbeat reply; every other message is forwarded.
            val jsonObject: JSONObject? = heartbeatValue(message)
            // For example, a text that contains "heartbeat" and has value.classID equal to
            // HEART_BEAT_RESPONSE is a pong. The same object without the word "heartbeat" anywhere
            // in the text is forwarded as ordinary data.
            if (jsonObject != null && !jsonObject.isNull("classID") && jsonObject.optInt("classID") == HEART_BEAT_RESPONSE) {
                Logger.d(TAG, "onTextMessage :: Pong Received...")
                if (!heartbeatOnAnyMessage) {
                    synchronized(this@GameTableSocketAdapter) {
                        if (pongTimerID >= 0) {
                            resetPongTimer()
                            startHeartbeatTimer()
                        }
                    }
                }
            } else {
                // The raw text is wrapped as {"data": message} and then turned into a string. The
                // listener's "data" field is therefore a JSON string whose own "data" holds the
                // original text.
                val wrappedMessage = JSONObject()
                wrappedMessage.put("data", message)
                val encodedMessage = wrappedMessage.toString()
                handlerInterface.onResponse(JSONObject().apply {
                    put("action", "onServerMessageReceivedFromNativeGT")
                    put("aaid", AAID)
                    put("mplayerid", mPlayerId)
                    put("showPn", mShowPn)
                    put("data", encodedMessage)
                })
                mWebSocket?.let { webSocket ->
                    addLogsIntoLogger("WEBSOCKET :: ${webSocket.socket?.hashCode()} :: Received :: $encodedMessage :: aaid = $AAID :: isInternetConnected ::  ${ConnectionStatusReceiver.isConnected()}")
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "onTextMessage :: Got Exception :: ${e.printStackTrace()}")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Invalid JSON keeps the old template and schedules nothing. Valid JSON replaces the template
     * even when a ping or pong is already pending, and then no new timer starts.
     */
    fun sendHeartBeat(socketData: String) {
        try {
            mDataObject = JSONObject(socketData)
            startHeartbeatTimer()
        } catch (e: JSONException) {
            Logger.e(TAG, "sendHeartBeat :: Got Exception :: ${e.printStackTrace()}")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * The id counts 0, 1, 2 and so on, up to the next stopHeartBeat, and the text sent ends with a
     * carriage return. The pong timer starts even when sendMessage drops the ping because there is
     * no socket, so the heartbeat then fails after MAX_PONG_INTERVAL.
     */
    fun sendHeartBeatMessage() {
        try {
            mDataObject.put("id", pingCount++)
            mDataObject.put("st", System.currentTimeMillis())
            mDataObject.put("systime", System.currentTimeMillis())
            Logger.d("HeartBeatData", "Pinging $mDataObject tableId = $AAID")
            sendMessage("$mDataObject\r")
            startPongTimer()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun sendMessage(message: String) {
        Logger.e(TAG, "sendMessage :: Input Message is :: $message")
        try {
            if (isConnected()) {
                mWebSocket?.sendText(message)
                // Any text containing "heartbeat" is sent but not written to the table log, which
                // keeps regular pings out of it.
                if (!message.contains("heartbeat")) {
                    Logger.e(TAG, "sendMessage :: $message is send to the server  :: aaid is $AAID")
                    addLogsIntoLogger("WEBSOCKET :: ${mWebSocket?.socket?.hashCode()} :: Sent :: message = $message and aaid = $AAID")
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "sendMessage :: Got Exception :: ${e.printStackTrace()}")
        }
    }

    /**
     * Clearing both ids turns any task that is already queued into a no-op. Each reset takes the
     * lock on its own, but the method as a whole does not.
     */
    fun stopHeartBeat() {
        Logger.d(TAG, "stopHeartBeat :: Stopping HeartBeat for table $AAID")
        pingCount = 0
        resetPongTimer()
        resetPingTimer()
    }

    /**
     * This value and the one set by updateShowPn are copied into every server message forwarded
     * from onTextMessage.
     */
    fun updateMplayerId(mPlayerId: Long) {
        Logger.d("updateMplayerId", "change mPlayer Id $mPlayerId")
        this.mPlayerId = mPlayerId
    }

    fun updateShowPn(mShowPn: Boolean) {
        Logger.e(TAG, "updateShowPn :: Status is $mShowPn")
        this.mShowPn = mShowPn
    }

    /**
     * The substring check skips JSON parsing for most messages. The result is null for text that
     * is not JSON or that has no "value" object.
     */
    private fun heartbeatValue(message: String): JSONObject? {
        if (!message.contains("heartbeat")) return null
        return try {
            JSONObject(message).optJSONObject("value")
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Log lines are stored under the table's AAID in text form, so each table keeps its own log.
     */
    private fun addLogsIntoLogger(log: String) {
        LoggerUtility.addLogs(AAID.toString(), log)
    }
}
