/*
 * Robolectric tests that drive the network module through the event bus against a local HTTP
 * server. Each test gets a fresh bus, a CallbackModule that sends requests and collects answers,
 * and a NetworkCommunicationManager bound to the server's base URL. The /echo context returns the
 * method, the X-Token header and the request body, and sets an SSID cookie. The /down context adds
 * a downtime header. cookiesSeen keeps the Cookie header of each /echo request in order, so tests
 * index it by request number.
 */
package com.bralanor.pgmodules

import android.app.Application
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CommonConfig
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkModuleTest {
    private val bus = PGEventBus()
    private val callback = CallbackModule()
    /**
     * This list is synchronized because the server's handler threads write to it while the test
     * thread reads.
     */
    private val cookiesSeen = Collections.synchronizedList(ArrayList<String>())
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun setUp() {
        // Port 0 picks a free port, and backlog 0 leaves the system default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/echo") { exchange ->
            cookiesSeen.add(exchange.requestHeaders.getFirst("Cookie") ?: "")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            exchange.responseHeaders.add("Set-Cookie", "SSID=abc123; Path=/")
            // The body is spliced in raw, so requests must carry valid JSON. A missing X-Token
            // header becomes the string "null".
            val reply = """{"method":"${exchange.requestMethod}","token":"${exchange.requestHeaders.getFirst("X-Token")}","body":$body}""".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.createContext("/down") { exchange ->
            exchange.responseHeaders.add("downtime", "true")
            // A length of 2 is the byte length of "{}".
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/"
        bus.register(callback)
        // The downtime event as the Unity comm controller names it.
        NetworkCommunicationManager(RuntimeEnvironment.getApplication(), base, pgEventBus = bus,
            commonConfig = CommonConfig(downtimeEventName = "DOWNTIME", type = "unity_native_callback"))
    }

    @After
    fun tearDown() {
        bus.unregisterAllModules()
        server.stop(0)
    }

    /**
     * The data is quoted with JSONObject.quote, so it travels as a JSON string inside the request.
     * X-Token t1 is what /echo reports back as token.
     */
    private fun api(data: String, path: String = "echo") = callback.request(bus, "api", "network",
        """{"apiType":"POST","url":"$base$path","contentType":"application/json","data":${JSONObject.quote(data)},"headerMap":{"X-Token":"t1"}}""")

    @Test
    fun apiEventPostsToServerAndAnswersCaller() {
        api("""{"a":1}""")
        val result = callback.next().getJSONArray("result").getJSONObject(0)
        assertEquals("SUCCESS", result.getString("status"))
        val response = result.getJSONObject("response")
        assertEquals(200, response.getInt("status_code"))
        // The response body arrives as a string holding the server's JSON, so it is parsed again
        // here.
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
        // Index 1 is the second request, which carries the SSID cookie the first response set;
        // index 0 had no cookie yet.
        assertTrue(cookiesSeen[1].contains("SSID=abc123"))

        callback.request(bus, "removecookie", "network", "{}")
        assertEquals("Cookies Removed", callback.next().getString("result"))
        api("{}")
        callback.next()
        // Index 2 is the request sent after removecookie.
        assertTrue(!cookiesSeen[2].contains("SSID"))
    }

    @Test
    fun downtimeHeaderPostsFullscreenDowntimeEventToHost() {
        api("{}", "down")
        // Other replies are skipped until the DOWNTIME event arrives. If 20 s pass without one,
        // poll gives null, the sequence ends and first throws.
        val event = generateSequence { callback.replies.poll(20, TimeUnit.SECONDS) }.first { it.eventData.name == "DOWNTIME" }
        val payload = JSONObject(event.payloadInfo)
        assertEquals("FULLSCREEN", payload.getString("webviewType"))
        assertTrue(JSONObject(payload.getString("metadata")).getBoolean("down_time"))
    }

    @Test
    fun parsedCookieReplicatedToServerDomainIsSentThere() {
        // The stored cookie is scoped to .old.example, which the server host does not match.
        callback.request(bus, "parsecookie", "network",
            """{"cookieArray":["PLAYER=p1; Domain=.old.example; Path=/"],"isRememberMe":true,"host":"old.example"}""")
        assertEquals("Cookie Parsing Started", callback.next().getString("result"))
        callback.request(bus, "replicatecookie", "network",
            """{"oldDomain":"old.example","newDomain":"127.0.0.1","url":"$base","cookieArray":["EXTRA=e1"]}""")
        val replicated = callback.next().getString("result")
        // The replicated result shows the cookie rewritten to the server's domain.
        assertTrue(replicated.contains("PLAYER=p1; Domain=127.0.0.1"))
        api("{}")
        callback.next()
        // The last /echo request must carry both the replicated cookie and the extra one.
        assertTrue(cookiesSeen.last().contains("PLAYER=p1"))
        assertTrue(cookiesSeen.last().contains("EXTRA=e1"))
    }
}
