/*
 * Tests the native attribution client against a local HTTP server that records each posted JSON
 * body and answers with a fixed campaign. The first test runs start-up attribution through
 * NAEUtilityController, then reuses the same NativeAppAttribution instance for an appLaunch and a
 * custom event, reading each request off the shared queue in the order it was sent. The second
 * test checks that a refused connection and a disabled client both end in onAttributionFailed.
 */
package com.bralanor.nae

import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback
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
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NativeAttributionTest {
    private lateinit var server: HttpServer
    private val received = LinkedBlockingQueue<JSONObject>()
    /**
     * Each callback call adds one entry, so each poll takes exactly one outcome, and the second
     * test can check two initialize calls in turn.
     */
    private val outcomes = LinkedBlockingQueue<String>()
    private val callback = object : NativeAppAttributionCallback {
        override fun onAttributionCompleted() { outcomes.add("completed") }
        override fun onAttributionFailed() { outcomes.add("failed") }
    }

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, and hostUrl reads it back, so no test depends
        // on a fixed port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The body is added to received before the reply is sent, and every request gets the same
        // answer with its exact byte length as Content-Length.
        server.createContext("/nae") { exchange ->
            received.add(JSONObject(exchange.requestBody.readBytes().decodeToString()))
            val answer = """{"campaign":"organic"}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private val hostUrl get() = "http://127.0.0.1:${server.address.port}/nae"

    @Test
    fun appStartAttributionPostsInstallAndKeepsTheAnswer() {
        val listenerAnswers = LinkedBlockingQueue<String>()
        val controller = NAEUtilityController.createInstance(RuntimeEnvironment.getApplication())
        NativeAppAttribution.getInstance(RuntimeEnvironment.getApplication()).setParam("primary_language", "en")
        controller.initializeAttribution(JSONObject().put("host_url", hostUrl).put("is_oem_store", false),
            object : AttributionListener {
                override fun onAttributionResponse(response: JSONObject) { listenerAnswers.add(response.getString("action")) }
            }, android.os.Bundle().apply { putString("store", "play") })
        // The listener answers only after the server has replied, so by then the install body is
        // already queued.
        assertEquals("on_Nae_Attribution_Completed", listenerAnswers.poll(20, TimeUnit.SECONDS))
        val install = received.poll(20, TimeUnit.SECONDS)!!
        assertEquals("install", install.getString("eventName"))
        assertEquals("en", install.getJSONObject("params").getString("primary_language"))
        assertEquals("play", install.getJSONObject("params").getString("store"))
        val nae = NativeAppAttribution.getInstance(RuntimeEnvironment.getApplication())
        assertEquals("organic", nae.naeData!!.getString("campaign"))

        // A second initialize on the same instance posts appLaunch; the queue is FIFO, so this
        // poll gets it after install.
        nae.initialize(hostUrl, callback, false)
        assertEquals("completed", outcomes.poll(20, TimeUnit.SECONDS))
        assertEquals("appLaunch", received.poll(20, TimeUnit.SECONDS)!!.getString("eventName"))

        nae.sendEvent("deposit_success", android.os.Bundle().apply { putString("amount", "100") })
        val deposit = received.poll(20, TimeUnit.SECONDS)!!
        assertEquals("100", deposit.getJSONObject("params").getString("amount"))
    }

    @Test
    fun unreachableHostOrDisabledSdkReportsFailure() {
        val nae = NativeAppAttribution.getInstance(RuntimeEnvironment.getApplication())
        // Binding a port, reading it and stopping the server leaves a port with nothing listening,
        // so the client's connection is refused.
        val deadPort = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).run { val p = address.port; stop(0); p }
        nae.initialize("http://127.0.0.1:$deadPort/nae", callback, true)
        assertEquals("failed", outcomes.poll(20, TimeUnit.SECONDS))

        nae.setEnabled(false)
        // While the client is disabled, initialize must report failure without reaching the
        // server, which the isEmpty check confirms.
        nae.initialize(hostUrl, callback, true)
        assertEquals("failed", outcomes.poll(20, TimeUnit.SECONDS))
        assertTrue(received.isEmpty())
        // The instance comes from getInstance, so it is switched back on before the test ends.
        nae.setEnabled(true)
    }
}
