package com.zalmeza.android

import android.os.Bundle
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.pgeventbus.event.PGEvent
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import com.zalmeza.android.fpjs_pro.ZalmeZaProError
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import com.zalmeza.android.server.FingerprintServer
import gameserver.GameServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * The fingerprint lookup: the app (booted from its manifest) reads its config and settings, the SDK
 * identifies the device at the fingerprint stand-in, and the app's network module reads the
 * request's event from the stand-in's /events/ path.
 */
@RunWith(RobolectricTestRunner::class)
class FingerprintTest {

    private lateinit var server: FingerprintServer

    /** The eventData of each analytics event the app posts on the bus. */
    private val analytics = CopyOnWriteArrayList<JSONObject>()
    private val listener = object {
        @Subscribe
        fun onEvent(event: PGEvent) {
            if (event.eventData.type == "analytics") {
                analytics += JSONObject(JSONObject(event.payloadInfo).getString("eventData"))
            }
        }
    }

    @Before
    fun setUp() {
        server = FingerprintServer()
        EventBus.getDefault().register(listener)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(listener)
        server.stop()
    }

    /** Steps the main looper until [done] holds: at least 20 s of real time and 400 steps. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        while (!done()) {
            assertTrue("condition not met in time", steps < 400 || System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            steps++
        }
    }

    private fun analyticsEvent(id: String) = analytics.firstOrNull { it.optString("id") == id }

    @Test
    fun otpLoginLookupReportsTheVisitorIdFromTheEventsAnswer() {
        val app = RuntimeEnvironment.getApplication()
        val game = GameServer.start()
        try {
            // The app's cached config turns the lookup on; its fingerprint-host setting (manifest
            // meta-data) points at the stand-in.
            val config = game.zkConfig()
            ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
            val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
            appInfo.metaData = (appInfo.metaData ?: Bundle()).apply { putString(FingerPrintUtility.FINGERPRINT_HOST_SETTING, server.url) }
            // The onboarding bridge brings up the app's modules (network among them); the splash
            // starts the SDK and the OTP login asks for the user's details.
            KrakenOnBoardingBridge.initializeBridge()
            FingerPrintUtility.initFingerPrintSdk(app)
            FingerPrintUtility.getUserDetails("Login/Register via OTP")
            waitFor { analyticsEvent("FS/details/fetch/success") != null }
        } finally {
            game.stop()
        }
        val metadata = analyticsEvent("FS/details/fetch/success")!!.getJSONObject("metadata")
        assertEquals("Login/Register via OTP", metadata.getString("initiationPoint"))
        // The /events/ answer carries the id the stand-in gives this device.
        val visitorId = identify(Configuration("fs-api-key", server.url)).first!!.visitorId
        assertEquals(visitorId, JSONObject(metadata.getString("data")).getString("visitorId"))
    }

    @Test
    fun withTheLookupOffItsFailureIsReported() {
        // The config turns the lookup off: no lookup is made, a failure event is sent instead.
        val game = GameServer.start()
        val config = game.zkConfig().put("initFSSdk", false)
        game.stop()
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        FingerPrintUtility.getUserDetails("FTD Success")
        waitFor { analyticsEvent("FS/details/fetch/failed") != null }
        assertEquals("FTD Success", analyticsEvent("FS/details/fetch/failed")!!.getString("initiationPoint"))
    }

    private fun identify(configuration: Configuration): Pair<ZalmeZaProResponse?, ZalmeZaProError?> {
        val response = AtomicReference<ZalmeZaProResponse?>()
        val error = AtomicReference<ZalmeZaProError?>()
        ZalmeZaFactory(RuntimeEnvironment.getApplication()).createInstance(configuration)
            .getVisitorId({ response.set(it) }, { error.set(it) })
        waitFor { response.get() != null || error.get() != null }
        return Pair(response.get(), error.get())
    }

    @Test
    fun fallbackEndpointAnswersWhenPrimaryFails() {
        // Nothing listens on the primary, so it fails.
        val (response, error) = identify(Configuration("test-key", "http://127.0.0.1:1/", listOf(server.url)))
        assertNull(error)
        assertTrue(response!!.visitorId.isNotEmpty())
    }

    @Test
    fun serverAndNetworkErrorsReachErrorListener() {
        val (response, error) = identify(Configuration("", server.url))
        assertNull(response)
        assertEquals("API key required", error!!.message)
        assertTrue(error.requestId.isNotEmpty())
        val (_, networkError) = identify(Configuration("test-key", "http://127.0.0.1:1/"))
        assertNotNull(networkError)
        assertEquals("Network error. Check your connection or the endpoint URL", networkError!!.message)
    }
}
