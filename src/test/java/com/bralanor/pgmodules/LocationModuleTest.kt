/*
 * Tests the location module over the bus. setUp starts a loopback server for the reverse-geocode
 * and geo-state endpoints and points the module's static URLs at it. It clears two process-wide
 * singletons by reflection, then registers the callback, a NetworkCommunicationManager on the same
 * base and the LocationCommunicationManager. deviceFix grants fine location, simulates a GPS
 * reading and replaces the handler's fused client with a proxy. Replies come asynchronously, so
 * most checks go through ask, which steps the main looper until one is queued; synchronous checks
 * use postEventSync.
 */
package com.bralanor.pgmodules

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.LocationRequestHandler
import com.bralanor.pglocation.PGLocationActivity
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pglocation.util.LocationUtils
import com.bralanor.pglocation.util.StorageUtil
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Tasks
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val callback = CallbackModule()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Bodies posted to /setGeoState, parsed as JSON. A blocking queue is used because the server
     * thread adds them while the test polls.
     */
    private val geoStateUpdates = LinkedBlockingQueue<JSONObject>()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // GPS is enabled for every test; gpsCheckAnswersCallerAndSyncRequest expects isgpsenabled
        // to be true.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The backend's reverse-geocode and geo-state endpoints, on this machine.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Answers the same place for any request, so the module's state and city can be checked
        // against fixed values.
        server.createContext("/getStateFromGeoLoc") { it.answer("""{"geoLocCity":"Bengaluru","geoLocState":"Karnataka","geoLocCountry":"India","geoLocPostalCode":"560001"}""") }
        server.createContext("/setGeoState") { geoStateUpdates.add(JSONObject(it.requestBody.readBytes().decodeToString())); it.answer("{}") }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}/"
        // The URLs are static, so each setUp points them at this test's server and its new port.
        LocationCommunicationManager.serverUrlToFetchAddress = base + "getStateFromGeoLoc"
        LocationCommunicationManager.serverUrlToUpdateGeoLoc = base + "setGeoState"
        // Each test is a new app process: the module's process-wide handler and store start anew.
        for ((holder, field) in listOf(LocationRequestHandler::class.java to "instance", StorageUtil::class.java to "INSTANCE")) {
            // set(null, null) writes null into a static field. The handler keeps its singleton in
            // "instance" and the store in "INSTANCE", so both are read again as fresh objects.
            holder.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        bus.register(callback)
        NetworkCommunicationManager(app, base, pgEventBus = bus)
        LocationCommunicationManager(app, bus)
    }

    @After
    fun tearDown() {
        // allowMockLocation is static; it is reset here so a test that allows mock locations does
        // not affect later ones.
        LocationCommunicationManager.allowMockLocation = false
        bus.unregisterAllModules()
        server.stop(0)
    }

    private fun HttpExchange.answer(body: String) {
        sendResponseHeaders(200, body.length.toLong())
        responseBody.use { it.write(body.toByteArray()) }
    }

    /**
     * Gives the device a fix. Robolectric has no Play services, so the module's fused client is
     * one that answers from the LocationManager's last fix, as Play services would.
     */
    private fun deviceFix(mock: Boolean = false) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // time is set to now so the reading is fresh against the validity the requests send.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 12.97
            longitude = 77.59
            time = System.currentTimeMillis()
            isMock = mock
        })
        // Every proxied method returns an already completed Task. getLastLocation yields the
        // LocationManager's last GPS location; any other method yields a Task with a null result.
        LocationRequestHandler.getInstance(app, null).fusedClient = Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
            Tasks.forResult(if (method.name == "getLastLocation") locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) else null)
        } as FusedLocationProviderClient
    }

    /** Steps the main looper (where Play services' task listeners run) until [value] gives an answer. */
    private fun <T : Any> await(seconds: Long = 20, value: () -> T?): T {
        // Runs until both limits pass: at least seconds × 20 steps of 50 ms looper time and at
        // least seconds of real time. After the loop, value is tried once more before failing.
        val end = System.currentTimeMillis() + seconds * 1000
        var steps = 0L
        while (steps < seconds * 20 || System.currentTimeMillis() < end) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            steps++
            Thread.sleep(5)
        }
        return value() ?: throw AssertionError("nothing came within $seconds s")
    }

    private fun ask(name: String, payload: String = """{"locationValidity":7200000}"""): JSONObject {
        callback.request(bus, name, "location", payload)
        // poll() does not wait, so a null keeps await stepping the looper until a reply is queued.
        return JSONObject(await { callback.replies.poll() }.payloadInfo)
    }

    private fun isMockLocationEnabled(): Boolean {
        // postEventSync returns the answer directly. Its result field is itself a JSON string,
        // hence the second parse.
        val sync = bus.postEventSync(PGEvent(EventInfo("IS_MOCK_LOCATION_ENABLED", "location"), "{}", EventInfo("cb", "unity_native_callback")))
        return JSONObject(JSONObject(sync!!.payloadInfo).getString("result")).getBoolean("isMockLocationEnabled")
    }

    @Test
    fun gpsCheckAnswersCallerAndSyncRequest() {
        callback.request(bus, "isgpsenabled", "location", "{}")
        val reply = callback.next()
        assertTrue(reply.getBoolean("isSuccess"))
        assertTrue(JSONObject(reply.getString("result")).getBoolean("isgpsenabled"))

        // The same request name answers synchronously as well as through the callback.
        val sync = bus.postEventSync(PGEvent(EventInfo("isgpsenabled", "location"), "{}", EventInfo("cb", "unity_native_callback")))
        assertTrue(JSONObject(JSONObject(sync!!.payloadInfo).getString("result")).getBoolean("isgpsenabled"))
    }

    @Test
    fun lastLocationWithoutPermissionIsRefused() {
        // A validity of 0 with no permission granted leaves nothing to answer from.
        callback.request(bus, "lastloc", "location", """{"locationValidity":0}""")
        val reply = callback.next()
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("LOCATION_PERMISSION_ERROR", reply.getString("errorCode"))
    }

    @Test
    fun lastLocationWithValidityButNoStoredFixIsRefusedWithoutPermission() {
        // A validity lets a stored fix answer without the permission; with none stored there is nothing to answer from.
        val reply = ask("lastloc")
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("LOCATION_PERMISSION_ERROR", reply.getString("errorCode"))
    }

    @Test
    fun lastLocationIsAddressedByServerThenLatLongAndStateComeFromStore() {
        deviceFix()
        // The first lastloc gets its city and state from the local server's reverse-geocode reply.
        val location = ask("lastloc").getJSONObject("result")
        assertEquals("Karnataka", location.getString("state"))
        assertEquals("Bengaluru", location.getString("city"))
        assertEquals("12.97", location.getString("latitude"))
        // The geo-state update is posted later, off the reply path, so the test waits for it to
        // arrive.
        assertEquals("77.59", await { geoStateUpdates.poll() }.getString("longitude"))

        // Asked after lastloc, latlong and statename are expected to repeat its coordinates and
        // state exactly, hence the 0.0 delta.
        val latLong = ask("latlong").getJSONObject("result")
        assertEquals(12.97, latLong.getDouble("latitude"), 0.0)
        assertEquals(77.59, latLong.getDouble("longitude"), 0.0)
        assertEquals("Karnataka", ask("statename").getString("result"))
    }

    @Test
    fun mockFixFailsLocationCheckUnlessMockLocationsAreAllowed() {
        deviceFix(mock = true)
        // As the Unity controller checks: a fetch answered to nobody, then the sync mock check.
        bus.postEvent(PGEvent(EventInfo("lastloc", "location"), """{"locationValidity":7200000}""", EventInfo("na", "na")))
        // await needs a non-null value, so the condition maps true to true and false to null. It
        // waits until the mock check reports true and the lat-long-to-state lookup is done.
        await { if (isMockLocationEnabled() && !LocationUtils.isLatLongToStateInProgress()) true else null }
        val check = ask("IS_VALID_LOCATION", """{"locationValidity":7200000,"locationSwitch":1}""")
        assertEquals("LOCATION_MOCK_ERROR", check.getString("errorCode"))

        // With mock locations allowed, the same mock reading now gives a full address.
        LocationCommunicationManager.allowMockLocation = true
        assertEquals("Karnataka", ask("lastloc").getJSONObject("result").getString("state"))
    }

    @Test
    fun aRetriedLoginCheckWithAMockFixFailsAgain() {
        // Switch 2 checks once at login or registration; this process has not asked yet.
        LocationUtils.askedLoginRegOnce = false
        deviceFix(mock = true)
        bus.postEvent(PGEvent(EventInfo("lastloc", "location"), """{"locationValidity":7200000}""", EventInfo("na", "na")))
        await { if (isMockLocationEnabled() && !LocationUtils.isLatLongToStateInProgress()) true else null }
        val check = """{"locationValidity":7200000,"locationSwitch":2}"""
        assertEquals("LOCATION_MOCK_ERROR", ask("IS_VALID_LOCATION", check).getString("errorCode"))

        // The caller retries: the fix is still a mock one.
        assertEquals("LOCATION_MOCK_ERROR", ask("IS_VALID_LOCATION", check).optString("errorCode"))
    }

    @Test
    fun gpsSettingsScreenAnswersCallerAndCloses() {
        callback.request(bus, "gpssettings", "location", """{"interval":10000,"fastestInterval":5000,"priority":100}""")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PGLocationActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(PGLocationActivity::class.java, intent).setup().get()
        // Play services' settings check (and so its dialog) is not on this host: the caller hears why.
        val reply = JSONObject(await { callback.replies.poll() }.payloadInfo)
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("UNKNOWN_ERROR", reply.getString("errorCode"))
        // The screen is expected to close once it has answered the caller.
        assertTrue(activity.isFinishing)
    }
}
