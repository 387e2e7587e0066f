package com.zalmeza.android

import android.app.Application
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import com.zalmeza.android.fpjs_pro.ZalmeZaProError
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import com.zalmeza.android.server.FingerprintServer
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

// The SDK needs only a Context, so a plain Application is booted.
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
