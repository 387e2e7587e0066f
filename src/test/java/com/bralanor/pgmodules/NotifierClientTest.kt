package com.bralanor.pgmodules

import android.app.Application
import com.bralanor.nativenotifierClient.config.ConfigProps
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler
import com.bralanor.nativenotifierClient.util.NotifierAddObject
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotifierClientTest {
    private val servers = ArrayList<LoopbackWebSocketServer>()
    private val added = LinkedBlockingQueue<NotifierAddObject>()
    private val deleted = LinkedBlockingQueue<NotifierDeleteObject>()
    private val errors = LinkedBlockingQueue<Throwable>()
    private val reconnected = LinkedBlockingQueue<Boolean>()
    private val handler = object : INotifierMessageHandler {
        override fun addMessages(msgObj: NotifierAddObject) { added.add(msgObj) }
        override fun deleteMessages(msgObj: NotifierDeleteObject) { deleted.add(msgObj) }
        override fun onSocketReconnected() { reconnected.add(true) }
        override fun errorCallback(t: Throwable) { errors.add(t) }
    }
    private val requestHandler = NotifierRequestHandler()

    @After
    fun tearDown() = servers.forEach { it.close() }

    private fun serve(reply: (String) -> String?) = LoopbackWebSocketServer(reply).also { servers += it }

    /** Opens the notifier socket with the arguments EDSUtility passes (channel 3). */
    private fun init(server: LoopbackWebSocketServer) = requestHandler.initNotifierConn("ws://127.0.0.1:${server.port}/", 42L, 3, handler,
        ConfigProps().apply { numberOfReconnectAttempts = 1; retryDelay = 200 }, "1.0", 1, "sid-1")

    private fun LoopbackWebSocketServer.next(type: String) = generateSequence { received.poll(20, TimeUnit.SECONDS) }
        .map { JSONObject(it) }.first { it.optString("messageType") == type }

    private fun disconnectReported() = generateSequence { errors.poll(20, TimeUnit.SECONDS) }.any { it.message == "NOTIFIER-DIS" }

    @Test
    fun initSendsInitMessageAndDeliversZoneData() {
        val server = serve { text ->
            if (JSONObject(text).optString("messageType") == "initMessage") """{"zoneDataList":[{"zone":"4","dataList":[{"id":"m1","message":"hi"}]}]}""" else null
        }
        init(server)
        val init = JSONObject(server.received.poll(20, TimeUnit.SECONDS)!!)
        assertEquals("initMessage", init.getString("messageType"))
        assertEquals("42", init.getString("userId"))
        val zoneData = added.poll(20, TimeUnit.SECONDS)!!
        assertEquals("4", zoneData.zone)
        assertEquals("EDS", zoneData.source)
    }

    @Test
    fun heartbeatsRepeatMessagesGoOutDeletesArriveAndCloseIsReported() {
        val server = serve { text ->
            when (JSONObject(text).optString("messageType")) {
                "initMessage" -> """{"messageType":"heartBeatSetup","heartBeatIntervalInMilliSeconds":100}"""
                "notifierAction" -> """{"zone":"4","id":"m1"}"""
                else -> null
            }
        }
        init(server)
        val first = server.next("heartbeat")
        val second = server.next("heartbeat")
        assertEquals("42", first.getString("userId"))
        assertEquals("3", first.getString("channel"))
        assertEquals("42", second.getString("userId"))

        // As EDSUtility.sendMessage passes a message from Unity, with user and channel added.
        requestHandler.sendMessage("notifierAction", """{"trackingIdentifier":"t1","eventType":"NOTIFICATION_ACTION","id":"m1","zoneId":4,"action":2,"userId":42,"channelId":3}""")
        val message = JSONObject(server.next("notifierAction").getString("message"))
        assertEquals("NOTIFICATION_ACTION", message.getString("type"))
        assertEquals(2, message.getJSONObject("value").getInt("action"))
        assertTrue(message.getJSONObject("value").getLong("timestamp") > 0)
        val delete = deleted.poll(20, TimeUnit.SECONDS)!!
        assertEquals("4", delete.zone)
        assertEquals("m1", delete.id)

        requestHandler.closeSession()
        assertTrue(disconnectReported())
    }

    @Test
    fun reconnectsToTheSameAddressAfterTheServerDropsTheSocket() {
        val first = serve { throw IllegalStateException("drops the socket") }
        init(first)
        val port = first.port
        first.next("initMessage")
        first.close()
        assertTrue(disconnectReported())

        // The helper serves one client: the retry is met on the same port by a plain socket that
        // answers the upgrade.
        ServerSocket().use { second ->
            second.reuseAddress = true
            second.soTimeout = 20_000
            second.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1)
            second.accept().use { socket ->
                socket.soTimeout = 20_000
                val reader = socket.getInputStream().bufferedReader()
                val request = generateSequence { reader.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                assertEquals("GET / HTTP/1.1", request[0])
                val key = request.first { it.startsWith("Sec-WebSocket-Key:", true) }.substringAfter(":").trim()
                val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                socket.getOutputStream().write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                assertEquals(true, reconnected.poll(20, TimeUnit.SECONDS))
                requestHandler.closeSession()
            }
        }
    }
}
