package com.bralanor.pgmodules

import android.app.Application
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgwebsocket.communication.PGWebSocketEventHandler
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
    private val server = LoopbackWebSocketServer { it }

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

    @Test
    fun connectSendAndReceiveThroughModule() {
        callback.request(bus, "connect", "websocket", """{"socketID":7,"hostURL":"ws://127.0.0.1:${server.port}/","msg":""}""")
        assertEquals("SOCKET_ADDED", callback.next().getString("result"))
        callback.request(bus, "send", "websocket", """{"socketID":7,"msg":"hello"}""")
        val results = setOf(callback.next().getString("result"), callback.next().getString("result"))
        assertTrue(results.contains("MESSAGE_RECEIVED"))
        assertEquals("hello", server.received.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun sendOnUnknownSocketIsAnsweredNotExist() {
        callback.request(bus, "send", "websocket", """{"socketID":99,"msg":"x"}""")
        assertEquals("SOCKET_NOT_EXIST", callback.next().getString("result"))
    }
}
