package com.zalmeza.android

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.view.ViewGroup
import app.network.ApiResult2
import app.network.HttpClientFactory
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgmodules.CallbackModule
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.custom.CustomWebView
import com.cashfree.pg.network.ContentType
import com.cashfree.pg.network.gatewayRequestHeaders
import com.sun.net.httpserver.HttpServer
import com.valdano.intent.sdk.api.RequestCallback
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import com.zalmeza.android.fpjs_pro.ZalmeZaProError
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import com.zalmeza.android.server.FingerprintServer
import kotlinx.coroutines.runBlocking
import lorrelio.ObjectFactory
import lorrelio.UpiAppHelper
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import sdk.eligibility.ConstraintRequest
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

// The SDK and FingerPrintUtility need only a Context and KrakenApplication's companion, so a
// plain Application is booted. The app's calls into its files in library packages run here too.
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

    /** Takes the network module's place: keeps the event and drops it (convert gives null). */
    class NetworkCapture : PGModuleInterface {
        val events = CopyOnWriteArrayList<PGEvent>()
        override fun getType() = "network"
        override fun convert(pgEvent: PGEvent): PGEvent? {
            events.add(pgEvent)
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
            waitFor { capture.events.isNotEmpty() }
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
        val response = AtomicReference<ZalmeZaProResponse?>()
        val error = AtomicReference<ZalmeZaProError?>()
        ZalmeZaFactory(RuntimeEnvironment.getApplication()).createInstance(configuration)
            .getVisitorId({ response.set(it) }, { error.set(it) })
        waitFor { response.get() != null || error.get() != null }
        return Pair(response.get(), error.get())
    }

    @Test
    fun fallbackEndpointAnswersWhenPrimaryFails() {
        // No default endpoint is set, so the primary is empty and fails.
        val (response, error) = identify(Configuration("test-key", fallbackEndpointUrls = listOf(server.url)))
        assertNull(error)
        assertTrue(response!!.visitorId.isNotEmpty())
        // The same device gives the same visitor id on a second call; other storage gives another.
        assertEquals(response.visitorId, identify(Configuration("test-key", server.url)).first!!.visitorId)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500)
        assertNotEquals(response.visitorId, identify(Configuration("test-key", server.url)).first!!.visitorId)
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

    @Test
    fun paymentSdkRequestPassesChuckerInterceptorToLoopback() {
        val headers = CopyOnWriteArrayList<String?>()
        val backend = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        backend.createContext("/") { exchange ->
            headers.add(exchange.requestHeaders.getFirst("X-Test"))
            val body = """{"ok":true}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        backend.start()
        try {
            // The app context is set, so OkHttpRequester adds Chucker's interceptor to its client.
            val client = HttpClientFactory.create(ObjectFactory(RuntimeEnvironment.getApplication()))
            val result = AtomicReference<ApiResult2?>()
            // OkHttpRequester refuses the main thread; its answer resumes on the main looper.
            thread {
                result.set(runBlocking {
                    client.get("http://127.0.0.1:${backend.address.port}/config", mapOf("X-Test" to "1"))
                })
            }
            waitFor { result.get() != null }
            assertEquals(ApiResult2(200, """{"ok":true}""", true), result.get())
            assertEquals(listOf("1"), headers)
        } finally {
            backend.stop(0)
        }
    }

    @Test
    fun merchantServiceBindAnswersSignatureMismatchWithoutThePaymentApp() {
        // f.f builds the {"result":false} answer; no payment app is installed here.
        val objectFactory = ObjectFactory(RuntimeEnvironment.getApplication())
        val answers = ArrayList<String?>()
        UpiAppHelper.bindMerchantService(objectFactory, ConstraintRequest.ShowPhonePeRequest(objectFactory),
            object : RequestCallback {
                override fun onResponse(response: String?) {
                    answers.add(response)
                }
            })
        val answer = JSONObject(answers.single()!!)
        assertFalse(answer.getBoolean("result"))
        assertEquals("SIGNATURE_MISMATCH", answer.getString("failureReason"))
    }

    @Test
    fun gatewayContentTypesAnnounceTheirTypeInBothHeaders() {
        assertEquals(mapOf("Content-Type" to "application/json", "Accept" to "application/json"),
            gatewayRequestHeaders(ContentType.APPLICATION_JSON))
        val form = "application/x-www-form-urlencoded"
        assertEquals(mapOf("Content-Type" to form, "Accept" to form), gatewayRequestHeaders(ContentType.FORM_URL_ENCODED))
    }

    @Test
    fun windowWebviewTakesBackgroundSchemaReloadAndClose() {
        val bus = PGEventBus()
        val callback = CallbackModule()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        bus.register(callback)
        WebviewRequestEventHandler(host, bus)
        try {
            // Hosts ask from their own thread; the window is then built on the UI thread.
            thread { callback.request(bus, "CREATE", "webview",
                """{"id":"w1","action":"CREATE","url":"about:blank","webviewType":"WINDOW","posX":0,"posY":0,"width":300,"height":200,""" +
                    """"webViewConfiguration":{},"metaData":"{\"unityCanvasWidth\":1080,\"unityCanvasHeight\":1920}",""" +
                    """"responseCallBack":"{\"name\":\"WEBVIEW_RESPONSE\",\"type\":\"unity_native_callback\"}"}""") }.join()
            val content = host.findViewById<ViewGroup>(android.R.id.content)
            fun webview() = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<CustomWebView>().singleOrNull()
            waitFor { webview() != null }
            val webview = webview()!!

            callback.request(bus, "SETBACKGROUNDRESOURCE", "webview",
                """{"id":"w1","action":"SETBACKGROUNDRESOURCE","resId":${android.R.color.black}}""")
            callback.request(bus, "SETJAVASCRIPTINTERFACESCHEMA", "webview",
                """{"id":"w1","action":"SETJAVASCRIPTINTERFACESCHEMA","schema":"notification-dialog"}""")
            callback.request(bus, "RELOAD", "webview", """{"id":"w1","action":"RELOAD"}""")
            waitFor { shadowOf(webview).reloadInvocations == 1 }
            assertEquals(Color.BLACK, (webview.background as ColorDrawable).color)
            // Only the notification-dialog schema gives the view a touch listener.
            assertNotNull(shadowOf(webview).onTouchListener)

            callback.request(bus, "CLOSE", "webview", """{"id":"w1","action":"CLOSE","metaData":"{}"}""")
            waitFor { webview() == null }
        } finally {
            bus.unregisterAllModules()
        }
    }
}
