/*
 * Drives the app's EDS notifier path end to end on Robolectric. serve starts a
 * LoopbackWebSocketServer and rewrites the config so the next socket opens against it. launchLobby
 * starts UnityActivity, and unity sends requests the way Unity does. Tests then read frames from
 * the server with next and Unity's answers with nextToUnity. await pumps the main looper so the
 * app's posted work runs. User, channel and handler state live in app-wide singletons, so tearDown
 * closes the notifier handler and every socket the test opened.
 */
package com.bralanor.pgmodules

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.nativenotifierClient.config.ConfigProps
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler
import com.bralanor.nativenotifierClient.util.NotifierAddObject
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import gameserver.GameServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The EDS notifier socket as the Unity lobby uses it: Unity's requests go in through
 * KrakenUnityBridge, the app's EdsMessageHandler takes what the socket delivers, and Unity gets
 * its messages back through the IUnityCallback it registers. The config's edsNotifierUrl points
 * the app at a socket on this machine's loopback.
 */
@RunWith(RobolectricTestRunner::class)
class NotifierClientTest {
    /**
     * The callback can run on threads other than the test's, hence the blocking queue.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val toUnity = LinkedBlockingQueue<JSONObject>()
    /**
     * Every server from serve is kept here so tearDown can close it.
     */
    private val sockets = ArrayList<LoopbackWebSocketServer>()
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = GameServer.start()
        PreferenceManager.getInstance().setSetup(server.baseUrl)
        // The signed-in user, and the RC channel the splash sets for the lobby.
        PreferenceManager.getInstance().setUserId(42L)
        // Channel 3 is what the socket messages later report as "3".
        KrakenApplication.updateRuntimeVar("channelId", 3)
        ConnectionStatusReceiver.setNetworkConnected(true)
        KrakenApplication.updateRuntimeVar("threadMode", "main")
        KrakenUnityBridge.setModulesReInitialized(false)
        // Each callback's data is parsed as JSON and queued; the request and response codes are
        // ignored.
        KrakenUnityBridge.setUnityCallback(object : IUnityCallback {
            override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
                toUnity.add(JSONObject(data))
            }
        })
    }

    @After
    fun tearDown() {
        EDSUtility.closeNotifierRequestHandler()
        sockets.forEach { it.close() }
        server.stop()
    }

    /** A notifier socket on loopback, named by the config as the app's EDS address. */
    private fun serve(reply: (String) -> String?) = LoopbackWebSocketServer(reply).also { eds ->
        sockets += eds
        // serve must run before initiateEDSSocket, because the app reads this URL when it opens
        // the socket.
        val config = server.zkConfig()
        config.getJSONObject("serverUrls").put("edsNotifierUrl", "ws://127.0.0.1:${eds.port}/")
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
    }

    private fun launchLobby() {
        NativeUtil.launchUnityActivity(app, Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK)
        // The activity is built from the intent that launchUnityActivity recorded and is run
        // through setup, so the lobby is live before Unity's requests.
        Robolectric.buildActivity(UnityActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * The request, payload and answer event are passed as JSON, and the answer event is named by
     * appending Answer.
     */
    private fun unity(name: String, payload: String = "{}") = KrakenUnityBridge.requestNative(
        Gson().toJson(EventInfo(name, "unity_native_callback")), payload, Gson().toJson(EventInfo("${name}Answer", "unity_native_callback")))

    /** Runs the main looper until [value] gives an answer, for at least 20 s of real and looper time. */
    private fun <T : Any> await(value: () -> T?): T {
        // The loop ends only once both limits pass: 400 steps of 50 ms idle give 20 s of looper
        // time, and end gives 20 s of wall time.
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        while (steps < 400 || System.currentTimeMillis() < end) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            steps++
            Thread.sleep(5)
        }
        // One last check runs after both limits pass, then the failure is raised.
        return value() ?: throw AssertionError("nothing came within 20 s")
    }

    /** The payload of the next event named [name] that reached Unity and [matches]; others are passed over. */
    private fun nextToUnity(name: String, matches: (JSONObject) -> Boolean = { true }): JSONObject = await {
        // Polling drains the queue, so events with other names, or with this name that fail
        // matches, are lost. firstOrNull stops at the first match, so later events stay queued.
        generateSequence { toUnity.poll() }.filter { it.getJSONObject("eventInfo").getString("name") == name }
            .map { JSONObject(it.getString("payload")) }.firstOrNull(matches)
    }

    /** The zones the EDS observable (the lobby webviews' source) holds for a new subscriber. */
    private fun publishedZones(): List<String> = ArrayList<String>().also { zones ->
        EdsMessageHandler.EDSMessageObservable.subscribe { zones += it.zone }.dispose()
    }

    /**
     * Frames of other types are skipped. Each poll waits up to 20 s, and an empty poll ends the
     * sequence so first throws.
     */
    private fun LoopbackWebSocketServer.next(type: String) = generateSequence { received.poll(20, TimeUnit.SECONDS) }
        .map { JSONObject(it) }.first { it.optString("messageType") == type }

    @Test
    fun unityOpensTheSocketAndGetsItsZoneMessagesOnceItAsksForThem() {
        val kycZone = JSONObject().put("zone", "101").put("dataList", JSONArray().put(JSONObject().put("id", "m1").put("message", "verify")))
        // Only the init message gets an answer, a zone list that holds the KYC zone.
        val eds = serve { text ->
            if (JSONObject(text).optString("messageType") == "initMessage") JSONObject().put("zoneDataList", JSONArray().put(kycZone)).toString() else null
        }
        launchLobby()
        unity("initiateEDSSocket")
        val init = eds.next("initMessage")
        assertEquals("42", init.getString("userId"))
        assertEquals("3", init.getString("channel"))
        // The KYC zone goes to the lobby's webviews at once, and to Unity once it asks for pushes.
        await { "101".takeIf { it in publishedZones() } }
        unity("StartPushingEDSToUnity")
        // The event's result is itself JSON; the match needs zone 101 first in its zoneDataList.
        nextToUnity("OnEdsMessage") { JSONObject(it.getString("result")).optJSONArray("zoneDataList")?.optJSONObject(0)?.optString("zone") == "101" }

        // Once closed, as a logout or switch closes it, the next request opens a fresh socket.
        EDSUtility.closeNotifierRequestHandler()
        // The new server is configured before the next request so the fresh socket opens against
        // it.
        val next = serve { null }
        unity("initiateEDSSocket")
        assertEquals("42", next.next("initMessage").getString("userId"))
    }

    @Test
    fun heartbeatsRepeatZoneRequestsAndUnityMessagesGoOutAndADeleteDropsItsZone() {
        val panZone = JSONObject().put("zone", "102").put("dataList", JSONArray().put(JSONObject().put("id", "p1").put("message", "pan")))
        // The heartbeat setup with a 100 ms interval makes the client send repeated heartbeats. A
        // zone request is answered with a zone add, and an action with a delete of zone 102, id
        // p1.
        val eds = serve { text ->
            when (JSONObject(text).optString("messageType")) {
                "initMessage" -> """{"messageType":"heartBeatSetup","heartBeatIntervalInMilliSeconds":100}"""
                "notifierRequest" -> JSONObject().put("zoneDataList", JSONArray().put(panZone)).toString()
                "notifierAction" -> """{"zone":"102","id":"p1"}"""
                else -> null
            }
        }
        launchLobby()
        unity("initiateEDSSocket")
        // Two heartbeats in a row show that they repeat.
        val first = eds.next("heartbeat")
        val second = eds.next("heartbeat")
        assertEquals("42", first.getString("userId"))
        assertEquals("3", first.getString("channel"))
        assertEquals("42", second.getString("userId"))

        unity("sendEDSRequestForZone", """{"zoneId":"102"}""")
        assertEquals("102", eds.next("notifierRequest").getString("zone"))
        // The zone answer to the request reaches the observable.
        await { "102".takeIf { it in publishedZones() } }

        // Unity's action on the message goes out with the user and channel added.
        unity("sendMessage", JSONObject().put("messageType", "notifierAction")
            .put("jsonStr", """{"trackingIdentifier":"t1","eventType":"NOTIFICATION_ACTION","id":"p1","zoneId":102,"action":2}""").toString())
        // The message field holds a JSON string, so it is parsed again.
        val message = JSONObject(eds.next("notifierAction").getString("message"))
        assertEquals("NOTIFICATION_ACTION", message.getString("type"))
        assertEquals(2, message.getJSONObject("value").getInt("action"))
        assertEquals(42, message.getJSONObject("value").getInt("userId"))
        assertEquals(3, message.getJSONObject("value").getInt("channelId"))
        assertTrue(message.getJSONObject("value").getLong("timestamp") > 0)
        // The server's delete for the zone takes it off the observable.
        await { true.takeIf { "102" !in publishedZones() } }
    }

    @Test
    fun aReinitOnANewChannelCarriesItIntoTheZoneRequests() {
        val eds = serve { text ->
            if (JSONObject(text).optString("messageType") == "initMessage") """{"messageType":"heartBeatSetup","heartBeatIntervalInMilliSeconds":100}""" else null
        }
        val handler = NotifierRequestHandler()
        // This test drives the handler directly, without the lobby, passing EdsMessageHandler as
        // the receiver.
        handler.initNotifierConn("ws://127.0.0.1:${eds.port}/", 42L, 3, EdsMessageHandler, ConfigProps(), "12000.91", 1, "sid")
        // Waiting for a heartbeat shows the connection is set up before the reinit.
        eds.next("heartbeat")
        handler.reinitNotifier(42L, 5)
        assertEquals("5", eds.next("reinitMessage").getString("channel"))
        handler.sendRequestForZone(42L, 102)
        // Zone requests after the reinit carry channel 5, not the 3 given at init.
        assertEquals("5", eds.next("notifierRequest").getString("channel"))
        handler.closeSession()
    }

    @Test
    fun aSocketThatNeverConnectedStillCloses() {
        // Nothing listens on the port, so the endpoint is left without a socket; a logout closes it.
        val port = ServerSocket(0).use { it.localPort }
        val handler = NotifierRequestHandler()
        handler.initNotifierConn("ws://127.0.0.1:$port/", 42L, 3, EdsMessageHandler, ConfigProps(), "12000.91", 1, "sid")
        // The test passes if closeSession returns without throwing.
        handler.closeSession()
    }

    @Test
    fun aReconnectAfterTheServerDropsTheSocketIsReportedToUnity() {
        // The reply throws, so the server drops the socket right after queuing the init message.
        val first = serve { throw IllegalStateException("drops the socket") }
        launchLobby()
        unity("initiateEDSSocket")
        val port = first.port
        first.next("initMessage")
        // Closing the listener frees the port so it can be bound again.
        first.close()

        // The helper serves one client: the retry is met on the same port by a plain socket that
        // answers the upgrade.
        ServerSocket().use { second ->
            second.reuseAddress = true
            second.soTimeout = 30_000
            // The same port the app's config names, where the app retries.
            second.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1)
            second.accept().use { socket ->
                val reader = socket.getInputStream().bufferedReader()
                val request = generateSequence { reader.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                // The app asks for path / over HTTP/1.1.
                assertEquals("GET / HTTP/1.1", request[0])
                val key = request.first { it.startsWith("Sec-WebSocket-Key:", true) }.substringAfter(":").trim()
                val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                socket.getOutputStream().write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                // The wait runs while the accepted socket is still open, so the app sees a live
                // reconnected socket.
                assertEquals("eds_socket_reconnected", nextToUnity("OnEDSSocketReconnected").getString("result"))
            }
        }
    }

    @Test
    fun aWebviewWatchingTheZonesKeepsGettingThemAfterADelete() {
        val zones = ArrayList<String>()
        val watching = EdsMessageHandler.EDSMessageObservable.subscribe { zones += it.zone }
        // Subscribing may hand over zones already held, so those are cleared before the test's own
        // messages.
        zones.clear()
        EdsMessageHandler.addMessages(NotifierAddObject("""{"zoneDataList":[{"zone":"101","dataList":[{"id":"k1","message":"verify"}]}]}"""))
        EdsMessageHandler.deleteMessages(NotifierDeleteObject("""{"zone":"101","id":"k1"}"""))
        EdsMessageHandler.addMessages(NotifierAddObject("""{"zoneDataList":[{"zone":"102","dataList":[{"id":"p1","message":"pan"}]}]}"""))
        watching.dispose()
        // Exactly these two are expected, so the delete sends the subscriber nothing, and zone 102
        // still arrives after it.
        assertEquals(listOf("101", "102"), zones)
    }
}
