/*
 * Keeps one lobby WebSocket connected and relays its traffic to a LobbySocketListener. Socket
 * errors, disconnects, connect failures, network-up events and sends on a closed socket all go
 * through scheduleRetryConnectionOfWebSocket, which runs one tryReconnect after two seconds. The
 * new socket reports back through onConnected, which starts the heartbeat, sends READY and
 * notifies the listener. The callbacks share the current socket, both timers and the reConnecting
 * flag. The companion msgConstants is filled in init and read by LobbySocketMsgSender, so message
 * ids resolve only after an adapter has been built.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * readyInterval is in seconds and becomes the heartbeat period; the adapter registers itself for
 * connectivity changes as soon as it is constructed.
 */
class LobbySocketAdapter(firstLobbySocket: WebSocket, private val handlerInterface: LobbySocketListener, readyInterval: Int = 10, private val userId: String, private val sessionId: String) : WebSocketAdapter(), ConnectionStatusReceiver.ConnectivityListener {
    private var webSocket: WebSocket
    /**
     * Counts reconnect attempts for logging only and is never reset.
     */
    private var socketCount = 0
    private val timeForRetryOnSocketErrorInMS = 2000L
    private var socketConnectionRetryTimer: Timer? = null
    private var heartbeatTimer: Timer? = null
    /**
     * Overwritten in init, so the default 10-second readyInterval gives 10000 ms.
     */
    private var heartBeatInterval = 3000
    /**
     * True from the start of a recreate until onConnected, onError or onConnectError clears it, so
     * a second tryReconnect cannot start another socket while one attempt is in flight.
     */
    private val reConnecting = AtomicBoolean(false)

    /**
     * Starts at construction, so a disconnect within 5 s of creating the adapter sends no
     * analytics event.
     */
    private var lastBIEventTriggeredTime = System.currentTimeMillis()

    companion object {
        const val TAG = "LobbySocketAdapter"
        // Static, so every adapter instance shares it and each construction replaces it.
        var msgConstants: JSONObject = JSONObject()
    }

    init {
        this.webSocket = firstLobbySocket
        heartBeatInterval = readyInterval * 1000

        msgConstants = JSONObject(KrakenApplication.getRuntimeVars()["lobbysocketMsgConstant"].toString())

        // Stopped in onConnected, so it measures the time from construction to the first
        // successful connection.
        PerformanceUtil.startPerformanceTracking("WEBSOCKET_LOAD")

        ConnectionStatusReceiver.registerConnectivityListener(this)
    }

    /**
     * Synchronized so the null check and the assignment of the retry timer happen together,
     * letting only one retry be pending when several callbacks fire at once.
     */
    @Synchronized
    private fun scheduleRetryConnectionOfWebSocket() {
        if (socketConnectionRetryTimer != null) {
            Logger.e(TAG, "scheduleRetryConnectionOfWebSocket :: scheduler is already scheduled....")
            return
        }
        Logger.d(TAG, "scheduleRetryConnectionOfWebSocket :: Method called to schedule the task...")
        val retryTimer = Timer()
        socketConnectionRetryTimer = retryTimer
        socketConnectionRetryTimer?.schedule(object : TimerTask() {
            override fun run() {
                //Release the timer thread and null the timer as retrying
                retryTimer.cancel()
                socketConnectionRetryTimer = null
                Logger.d(TAG, "TimerTask is $this")
                tryReconnect()
            }
        }, timeForRetryOnSocketErrorInMS)
    }

    /**
     * neovisionaries recreate builds a fresh socket with the old one's settings and listeners, and
     * connectAsynchronously returns at once; the outcome arrives later through onConnected or
     * onConnectError. Network status and the open flag are only logged and do not gate the
     * attempt.
     */
    private fun tryReconnect() {
        val socket = webSocket
        val networkStatus = ConnectionStatusReceiver.isConnected()
        val socketOpen = socket.isOpen
        Logger.d(TAG, "tryReconnect:: socketOpen = $socketOpen, reconnectingStatus = ${reConnecting.get()} and networkStatus = $networkStatus")
        if (socket.state != WebSocketState.CONNECTING && !reConnecting.get()) {
            try {
                // Pre-increment, so the first attempt logs a retry count of 1.
                val tryCount =  ++socketCount
                reConnecting.set(true)
                Logger.d(TAG, "tryReconnect:: Trying to connect to  Socket :: Retry count is $tryCount", true)
                val tempSocket = socket.recreate()
                tempSocket.connectAsynchronously()
                // Swapped in right away so later calls such as sendMessageToSocket and
                // tryReconnect act on the socket that is connecting.
                webSocket = tempSocket
            } catch (e: Exception) {
                e.printStackTrace()
                // release reconnection status
                reConnecting.set(false)
                scheduleRetryConnectionOfWebSocket()
            }
        } else {
            Logger.i(TAG, "tryReconnect :: return from tryReconnect socket status ${socket.isOpen} reconnecting status ${reConnecting.get()}" +
                    "Websocket state : ${socket.state}")
        }
    }

    /**
     * Cancel Retry Task if scheduled and disconnect the socket connection
     */
    fun closeSocket() {
        Logger.d(TAG, "closeSocket")
        if (heartbeatTimer != null) {
            Logger.d(TAG, "closeSocket:: cancel heartbeat timer")
            heartbeatTimer?.cancel()
            heartbeatTimer?.purge()
            heartbeatTimer = null
        }
        if (socketConnectionRetryTimer != null) {
            Logger.d(TAG, "closeSocket:: cancel socketConnectionRetryTimer")
            socketConnectionRetryTimer?.cancel()
            socketConnectionRetryTimer?.purge()
            socketConnectionRetryTimer = null
        }
        // Listeners are cleared first so that this disconnect does not reach onDisconnected and
        // schedule a new retry. The connectivity listener stays registered until
        // unRegisterReceiver is called.
        webSocket?.let {
            Logger.d(TAG, "closeSocket:: disconnect websocket $it")
            webSocket?.clearListeners()

            webSocket?.disconnect()
        }
    }

    /**
     * Checks whether socket connection is alive or not
     */
    fun isSocketAlive(): Boolean {
        var isAlive = false
        webSocket?.let {
            if (it.isOpen) {
                Logger.d(TAG, "webSocket is opened")
                isAlive = true
            } else {
                Logger.d(TAG, "webSocket is not open")
            }
        } ?: run {
            Logger.d(TAG, "webSocket is null")
        }
        return isAlive
    }

    override fun networkConnected() {
        Logger.e(TAG, "networkConnected :: $webSocket")
        // The listener is told the network is up right away, before any socket has reconnected.
        handlerInterface.setSocketStatus(true)
        if (webSocket != null && !webSocket!!.isOpen) {
            Logger.d(TAG, "networkConnected:: tryReconnect1:: $webSocket")
            if (webSocket != null) {
                scheduleRetryConnectionOfWebSocket()
            }
        } else if (webSocket == null && LobbySocketUtility.firstLobbySocket != null) {
            scheduleRetryConnectionOfWebSocket()
        }
    }

    override fun networkDisconnected() {
        try {
            Logger.e(TAG, "networkDisconnected :: ")

            // Sends at most one event per 5 s: after an event at time t, a disconnect at t+3000 ms
            // is skipped and one at t+5000 ms is sent.
            if (RunTimeVarsUtility.getBooleanRunTimeVar("trackLobbySocketDisconnected")
                    && System.currentTimeMillis() - lastBIEventTriggeredTime >= 5000) {
                lastBIEventTriggeredTime = System.currentTimeMillis()
                val paramJson = JSONObject()
                paramJson.put("isConnected", false)
                val deviceDataJson = paramJson.toString()
                AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                        AnalyticsUtil.createNewAllStrsTaxonomyAnalyticsPayload("native_lobby_socket_disconnected", "", deviceDataJson)
                )
            }
            // Reported whether or not the analytics flag is on.
            handlerInterface.setSocketStatus(false)

        } finally {
        }

    }

    override fun onConnectError(websocket: WebSocket?, exception: WebSocketException?) {
        super.onConnectError(websocket, exception)
        Logger.d(TAG, "onConnectError:: $websocket and execption is ${exception?.message}")
        if (heartbeatTimer != null){
            Logger.d(TAG, "onError:: cancel heartbeat timer")
            heartbeatTimer?.cancel()
            heartbeatTimer?.purge()
        }
        // Cleared so the retry scheduled below is not blocked by the flag set in tryReconnect.
        reConnecting.set(false)
        if (websocket != null) {
            websocket.disconnect()
            scheduleRetryConnectionOfWebSocket()
        }
    }

    override fun onConnected(websocket: WebSocket, headers: Map<String, List<String>>) {
        Logger.i("tester123", "onConnected :: New Socket connected... $websocket")
        Logger.d(TAG, "old socket is $webSocket")
        //Stop connection retry scheduler on connected
        socketConnectionRetryTimer?.cancel()
        socketConnectionRetryTimer?.purge()
        socketConnectionRetryTimer = null
        Logger.d(TAG, "onConnected $websocket:: cancel retry timer task:: purge = $socketConnectionRetryTimer", true)
        reConnecting.set(false)
        PerformanceUtil.stopPerformanceTracking("WEBSOCKET_LOAD")
        webSocket = websocket
        // From here on this socket is the one in use, so the first socket held by
        // LobbySocketUtility is dropped.
        LobbySocketUtility.unsetFirstLobbySocket()
        heartbeatTimer = Timer()
        // An initial delay of 0 sends the first heartbeat at once, then one every
        // heartBeatInterval ms on the timer's own thread.
        heartbeatTimer?.scheduleAtFixedRate(LobbySocketHeartBeat(websocket), 0, heartBeatInterval.toLong())
        // READY goes out on every connection, including reconnects.
        LobbySocketMsgSender.sendReadyMessage(userId, sessionId, websocket)
        handlerInterface.onResponse(JSONObject().apply {
            put("action", "OnLobbySocketConnected")
            put("data", "")
        })
    }

    override fun onDisconnected(websocket: WebSocket, serverCloseFrame: WebSocketFrame, clientCloseFrame: WebSocketFrame, closedByServer: Boolean) {
        Logger.i(TAG, "onDisconnected :: Socket Disconnected... $websocket")
        heartbeatTimer?.cancel()
        heartbeatTimer?.purge()
        websocket.disconnect()
        // Any disconnect, whether the server or the client started it, leads to a retry two
        // seconds later.
        scheduleRetryConnectionOfWebSocket()
    }

    override fun onError(websocket: WebSocket, cause: WebSocketException) {
        Logger.d(TAG, "onError:: $websocket and cause is ${cause.message}")
        if (heartbeatTimer != null) {
            Logger.d(TAG, "onError:: cancel heartbeat timer")
            heartbeatTimer?.cancel()
            heartbeatTimer?.purge()
        }
        reConnecting.set(false)
        websocket.disconnect()
        scheduleRetryConnectionOfWebSocket()
    }

    override fun onTextMessage(websocket: WebSocket, text: String) {
        try {
            Logger.d(TAG,"onTextMessage :: Received message is :: $text at ${websocket}")
            Logger.d(TAG, "this socket is $webSocket")
            // Empty frames are ignored.
            if (text.isNotEmpty()) {
                // Heartbeat replies are dropped here. Text that is not JSON or has no integer mid
                // throws, and the catch below logs it to Crashlytics, so that frame is never
                // forwarded.
                if (JSONObject(text).getInt("mid") != msgConstants.getInt("HEARTBEAT_RES")) {
                    handlerInterface.onResponse(JSONObject().apply {
                        put("action", "onServerMessageReceivedFromNative")
                        put("data", text)
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d(TAG, "onTextMessage :: Exception :: $e")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * On a closed socket the message is dropped, not queued, and only a reconnect is scheduled.
     */
    fun sendMessageToSocket(message: String) {
        Logger.d(TAG, "sendMessageToSocket :: Message needs to send is ::  $message")
        webSocket?.let {
            if (it.isOpen) {
                webSocket?.sendText(message)
            }else{
                Logger.d(TAG, "sendMessageToSocket:: tryReconnect2")
                scheduleRetryConnectionOfWebSocket()
            }
        }
    }

    fun unRegisterReceiver() {
        try {
            // Exceptions are logged and swallowed, so calling this more than once does not throw
            // to the caller.
            ConnectionStatusReceiver.unregisterConnectivityListener(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }
}
