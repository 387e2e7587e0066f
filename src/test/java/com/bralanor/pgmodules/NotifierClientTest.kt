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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotifierClientTest {
    private val server = LoopbackWebSocketServer { text ->
        if (JSONObject(text).optString("messageType") == "initMessage") """{"zoneDataList":[{"zone":"4","dataList":[{"id":"m1","message":"hi"}]}]}""" else null
    }
    private val added = LinkedBlockingQueue<NotifierAddObject>()
    private val handler = object : INotifierMessageHandler {
        override fun addMessages(msgObj: NotifierAddObject) { added.add(msgObj) }
        override fun deleteMessages(msgObj: NotifierDeleteObject) {}
        override fun onSocketReconnected() {}
        override fun errorCallback(t: Throwable) {}
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun initSendsInitMessageAndDeliversZoneData() {
        val requestHandler = NotifierRequestHandler()
        requestHandler.initNotifierConn("ws://127.0.0.1:${server.port}/", 42L, 3, handler,
            ConfigProps().apply { numberOfReconnectAttempts = 1; retryDelay = 100 }, "1.0", 1, "sid-1")
        val init = JSONObject(server.received.poll(20, TimeUnit.SECONDS)!!)
        assertEquals("initMessage", init.getString("messageType"))
        assertEquals("42", init.getString("userId"))
        val zoneData = added.poll(20, TimeUnit.SECONDS)!!
        assertEquals("4", zoneData.zone)
        assertEquals("EDS", zoneData.source)
    }
}
