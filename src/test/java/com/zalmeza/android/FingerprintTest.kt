package com.zalmeza.android

import android.app.Application
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import com.zalmeza.android.fpjs_pro.ZalmeZaProError
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import com.zalmeza.android.server.FingerprintServer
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
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// The SDK and FingerPrintUtility need only a Context and KrakenApplication's companion, so a
// plain Application is booted.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class FingerprintTest {

    private lateinit var server: FingerprintServer

    @Before
    fun setUp() {
        server = FingerprintServer()
    }

    @After
    fun tearDown() {
        server.stop()
        Configuration.defaultEndpointUrl = ""
    }

    /** Takes the network module's place: keeps the event and drops it (convert gives null). */
    class NetworkCapture : PGModuleInterface {
        val events = ArrayList<PGEvent>()
        val latch = CountDownLatch(1)
        override fun getType() = "network"
        override fun convert(pgEvent: PGEvent): PGEvent? {
            events.add(pgEvent)
            latch.countDown()
            return null
        }
        override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null
        @Subscribe
        fun onEvent(event: PGEvent) {
        }
    }

    @Test
    fun visitorIdReachesFingerprintResponse() {
        Configuration.defaultEndpointUrl = server.url
        KrakenApplication.runtimeVars["initFSSdk"] = true
        KrakenApplication.runtimeVars["fsAPIKey"] = "test-key"
        val capture = NetworkCapture()
        KrakenApplication.eventBus.register(capture)
        try {
            FingerPrintUtility.initFingerPrintSdk(RuntimeEnvironment.getApplication())
            FingerPrintUtility.getUserDetails("KYC Success")
            assertTrue(capture.latch.await(20, TimeUnit.SECONDS))
        } finally {
            KrakenApplication.eventBus.unregister(capture)
            KrakenApplication.runtimeVars.remove("initFSSdk")
        }
        val event = capture.events.single()
        assertEquals("FINGERPRINT_RESPONSE", event.callbackData?.name)
        assertEquals("unity_native_callback", event.callbackData?.type)
        val url = JSONObject(event.payloadInfo).getString("url")
        assertTrue(url, Regex(".*/events/\\d+\\.[0-9a-f]{6}").matches(url))
    }

    private fun identify(configuration: Configuration): Pair<ZalmeZaProResponse?, ZalmeZaProError?> {
        var response: ZalmeZaProResponse? = null
        var error: ZalmeZaProError? = null
        val done = CountDownLatch(1)
        ZalmeZaFactory(RuntimeEnvironment.getApplication()).createInstance(configuration)
            .getVisitorId({ response = it; done.countDown() }, { error = it; done.countDown() })
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return Pair(response, error)
    }

    @Test
    fun fallbackEndpointAnswersWhenPrimaryFails() {
        // No default endpoint is set, so the primary is empty and fails.
        val (response, error) = identify(Configuration("test-key", fallbackEndpointUrls = listOf(server.url)))
        assertNull(error)
        assertTrue(response!!.visitorId.isNotEmpty())
        // The same device gives the same visitor id on a second call.
        assertEquals(response.visitorId, identify(Configuration("test-key", server.url)).first!!.visitorId)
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
