package com.bralanor.pgmodules

import android.app.Application
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.sun.net.httpserver.HttpServer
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
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkModuleTest {
    private val bus = PGEventBus()
    private val callback = CallbackModule()
    private val cookiesSeen = Collections.synchronizedList(ArrayList<String>())
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/echo") { exchange ->
            cookiesSeen.add(exchange.requestHeaders.getFirst("Cookie") ?: "")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            exchange.responseHeaders.add("Set-Cookie", "SSID=abc123; Path=/")
            val reply = """{"method":"${exchange.requestMethod}","token":"${exchange.requestHeaders.getFirst("X-Token")}","body":$body}""".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/"
        bus.register(callback)
        NetworkCommunicationManager(RuntimeEnvironment.getApplication(), base, pgEventBus = bus)
    }

    @After
    fun tearDown() {
        bus.unregisterAllModules()
        server.stop(0)
    }

    private fun api(data: String) = callback.request(bus, "api", "network",
        """{"apiType":"POST","url":"${base}echo","contentType":"application/json","data":${JSONObject.quote(data)},"headerMap":{"X-Token":"t1"}}""")

    @Test
    fun apiEventPostsToServerAndAnswersCaller() {
        api("""{"a":1}""")
        val result = callback.next().getJSONArray("result").getJSONObject(0)
        assertEquals("SUCCESS", result.getString("status"))
        val response = result.getJSONObject("response")
        assertEquals(200, response.getInt("status_code"))
        val body = JSONObject(response.getString("body"))
        assertEquals("POST", body.getString("method"))
        assertEquals("t1", body.getString("token"))
        assertEquals(1, body.getJSONObject("body").getInt("a"))
    }

    @Test
    fun receivedCookieIsSentOnNextRequestUntilRemoved() {
        api("{}")
        callback.next()
        api("{}")
        callback.next()
        assertTrue(cookiesSeen[1].contains("SSID=abc123"))

        callback.request(bus, "removecookie", "network", "{}")
        assertEquals("Cookies Removed", callback.next().getString("result"))
        api("{}")
        callback.next()
        assertTrue(!cookiesSeen[2].contains("SSID"))
    }
}
