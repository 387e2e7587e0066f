/*
 * Robolectric tests of PGWebSocketEventHandler against a loopback server on 127.0.0.1. Requests
 * name a socket by `socketID`. Answers come asynchronously, and a request can be answered more
 * than once. The `connect` request later also hears `SOCKET_DISCONNECTED` when its socket closes.
 * `awaitResult` gathers every answer into `seen` as (request name, result) pairs. A result that
 * arrives while the test waits for another one is still found later.
 */
package com.bralanor.pgmodules

import android.app.Application
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgwebsocket.communication.PGWebSocketEventHandler
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebSocketModuleTest {
    private val bus = PGEventBus()
    private val callback = CallbackModule()
    // Echoes every text but heartbeats, so a heartbeat never gets its pong.
    private val server = LoopbackWebSocketServer { text -> text.takeUnless { it.contains("heartbeat") } }
    /**
     * Kept across calls to `awaitResult`, so a pair recorded while waiting for one result still
     * counts for a later wait.
     */
    private val seen = ArrayList<Pair<String, String>>()

    @Before
    fun setUp() {
        bus.register(callback)
        PGWebSocketEventHandler(RuntimeEnvironment.getApplication(), bus)
    }

    @After
    fun tearDown() {
        bus.unregisterAllModules()
        server.close()
    }

    /** Waits until the request named [request] has been answered with [result]. */
    private fun awaitResult(request: String, result: String) {
        val deadline = System.currentTimeMillis() + 20_000
        while ((request to result) !in seen) {
            // Polls only for the time left until the deadline. Once that time is zero or less,
            // `poll` returns null at once and the wait fails, listing what was seen.
            val reply = callback.replies.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                ?: throw AssertionError("no $result for $request, got $seen")
            // The pair is the callback name of the answered request, such as "connect", and the
            // payload's `result`. `optString` gives "" when `result` is absent.
            seen += reply.callbackData!!.name to JSONObject(reply.payloadInfo).optString("result")
        }
    }

    /**
     * `extra` is pasted after `"msg":""`, so it must begin with a comma. For example,
     * `,"pongInterval":400` gives `..."msg":"","pongInterval":400}`.
     */
    private fun connect(socketID: Int, extra: String = "") = callback.request(bus, "connect", "websocket",
        """{"socketID":$socketID,"hostURL":"ws://127.0.0.1:${server.port}/","msg":""$extra}""")

    @Test
    fun connectSendAndReceiveThroughModule() {
        connect(7)
        assertEquals("SOCKET_ADDED", callback.next().getString("result"))
        callback.request(bus, "send", "websocket", """{"socketID":7,"msg":"hello"}""")
        // A send gets two answers whose order is not fixed; collecting them in a set lets either
        // order pass.
        val results = setOf(callback.next().getString("result"), callback.next().getString("result"))
        assertTrue(results.contains("MESSAGE_RECEIVED"))
        // `received` holds the texts the server got, in order.
        assertEquals("hello", server.received.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun sendOnUnknownSocketIsAnsweredNotExist() {
        callback.request(bus, "send", "websocket", """{"socketID":99,"msg":"x"}""")
        // Socket 99 was never connected.
        assertEquals("SOCKET_NOT_EXIST", callback.next().getString("result"))
    }

    @Test
    fun heartbeatGoesOutAtRequestedIntervalAndMissedPongIsReported() {
        // The pong wait is 400 ms and the heartbeat interval 300 ms.
        connect(21, ""","pongInterval":400,"heartbeatInterval":300,"heartbeatResponse":5""")
        awaitResult("connect", "SOCKET_ADDED")
        // Taken before `startheartbeat`, so `st - requested >= 300` shows that the first heartbeat
        // waited a full interval.
        val requested = System.currentTimeMillis()
        // The heartbeat text contains "heartbeat", so the server's lambda returns null for it and
        // sends nothing back.
        callback.request(bus, "startheartbeat", "websocket", """{"socketID":21,"msg":"{\"type\":\"heartbeat\",\"value\":{\"classID\":4}}"}""")
        awaitResult("startheartbeat", "STARTING_HEARTBEAT")

        val ping = JSONObject(server.received.poll(20, TimeUnit.SECONDS) ?: throw AssertionError("no heartbeat"))
        // The first heartbeat carries `id` 0 and the `classID` 4 given in the message, and is
        // stamped with its send time in `st`.
        assertEquals(0, ping.getInt("id"))
        assertEquals(4, ping.getJSONObject("value").getInt("classID"))
        assertTrue(ping.getLong("st") - requested >= 300)
        // No pong comes back: the socket is closed and the connect request hears of it.
        awaitResult("connect", "SOCKET_DISCONNECTED")
        // The close comes at least 400 ms, the pong interval, after the heartbeat went out.
        assertTrue(System.currentTimeMillis() - ping.getLong("st") >= 400)
    }

    @Test
    fun disconnectAndRemoveAreAnsweredWithTheirStatus() {
        connect(23)
        awaitResult("connect", "SOCKET_ADDED")
        // The controller answers a found socket as it does for send; the close reaches the connect request.
        callback.request(bus, "disconnect", "websocket", """{"socketID":23}""")
        awaitResult("disconnect", "SOCKET_ADDED")
        awaitResult("connect", "SOCKET_DISCONNECTED")
        callback.request(bus, "remove", "websocket", """{"socketID":23}""")
        // Once removed, the socket is unknown, so a second `disconnect` is answered
        // `SOCKET_NOT_EXIST`.
        awaitResult("remove", "SOCKET_REMOVED")
        callback.request(bus, "disconnect", "websocket", """{"socketID":23}""")
        awaitResult("disconnect", "SOCKET_NOT_EXIST")
    }
}
