package com.bralanor.pgpayment

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig
import com.cashfree.pg.api.CFPaymentGatewayService
import com.sun.net.httpserver.HttpServer
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.greenrobot.eventbus.Subscribe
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
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The PhonePe-style intent SDK behind the payment module, with its backend (config, pay call and
 * event ingestion) and the add-cash backend as one loopback stand-in. The SDK keeps process-wide
 * state (its batching loop runs on after a test), so it has a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsIntentSdkTest {

    /** Where the Unity host's comm controller stands: keeps the module's answers. */
    class Host : PGModuleInterface {
        val answers = ArrayList<PGEvent>()
        override fun getType() = "unity_native_callback"
        override fun convert(pgEvent: PGEvent): PGEvent? {
            if (pgEvent.eventData.name != "ANALYTICS_COMPLEX_EVENT") answers.add(pgEvent)
            return null
        }
        override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

        @Subscribe
        fun onEvent(event: Host) {
        }
    }

    /** One request the stand-in got: path, Authorization header, body. */
    data class Call(val path: String, val auth: String?, val body: String)

    private val app: Application = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val host = Host()
    private val calls = CopyOnWriteArrayList<Call>()
    private lateinit var server: HttpServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            calls.add(Call(path, exchange.requestHeaders.getFirst("Authorization"),
                exchange.requestBody.readBytes().decodeToString()))
            val (code, body) = when (path) {
                "/api/fl/addCashApi/v1/initPayment" -> 200 to """{"orderId":"order_1","amount":100,"currency":"INR",
                    "orderToken":"token_1","packageName":"com.example.upi","transactionId":11}"""
                "/api/fl/addCashApi/v1/processPayment" -> 200 to """{"isSuccess":false,"errorCode":"PAYMENT_FAILED"}"""
                "/uat/apis/pg-meta/apis/sdk/v3/merchants/mid_1/config" -> 200 to """{"code":"SUCCESS","data":
                    {"sdkStartupConfig":{"validForMs":3600000,"eventBatching":{"enabled":true,
                    "eventIngestionEnabled":true,"delayMs":100,"timeoutMs":60000,"batchSize":1,"localEventSizeLimit":0}}}}"""
                "/uat/apis/b2b-pg/payments/v2/sdk/pay" -> 400 to """{"success":false,"code":"PAYMENT_DECLINED"}"""
                "/apis/pg-ingestion/uat/client/v1/events/batch" -> 200 to """{"success":true}"""
                else -> 404 to "{}"
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The SDK's backend address is the app's setting, read from the manifest meta-data.
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply {
            putString("com.valdano.android.sdk.ApiHost", "http://127.0.0.1:${server.address.port}")
        }
        CFPaymentGatewayService.initialize(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        bus.register(host)
        PGPaymentCommunicationManager(activity, "Juspay", PaymentConfig("5", "_RUMMY", hashMapOf(),
            "http://127.0.0.1:${server.address.port}/", null, "sandbox", PhonePeConfig("mid_1", "sandbox")),
            "payment", bus, "unity_native_callback", "ANALYTICS_COMPLEX_EVENT")
    }

    @After
    fun tearDown() {
        bus.unregisterAllModules()
        server.stop(0)
    }

    private fun post(name: String, payload: String) =
        bus.postEvent(PGEvent(EventInfo(name, "payment"), payload, EventInfo("addCash", "unity_native_callback")))

    /** Steps the main looper until [done] holds, giving up after 30 s of real time and 1000 steps. */
    private fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 30_000
        var steps = 0
        while (!done() && (steps < 1000 || System.currentTimeMillis() < end)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            steps++
        }
        return done()
    }

    private fun batchedEvents() = calls.filter { it.path.endsWith("/events/batch") }
        .flatMap { call -> JSONObject(call.body).getJSONArray("events").let { a -> List(a.length()) { a.getJSONObject(it) } } }

    @Test
    fun paymentSyncsTheSdkConfigPaysUnpaidAndBatchesTheSdkEvents() {
        // Module start runs the SDK's init; its flush work syncs the config, and as the stored
        // events exceed the config's local limit, drops them for one SDK_EVENTS_FLUSHED event.
        val events = app.getSharedPreferences("valdano_sdk_events", 0)
        assertTrue(waitFor { events.getString("1bca992e", "")!!.contains("SDK_EVENTS_FLUSHED") })

        val paymentData = JSONObject().put("gatewayName", "Phonepe").put("addCashSource", "lobby")
            .put("initPaymentHttpRequestData", JSONObject().put("headers",
                JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Phonepe").put("paymentData", paymentData.toString())
            .put("paymentType", 1).toString())
        assertTrue(waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null })

        // The SDK screen's pay call reaches the gateway stand-in, which declines it.
        val started = shadowOf(activity).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(B2bPgActivity::class.java, started.intent).setup()
        assertTrue(waitFor { screen.get().isFinishing })
        val pay = calls.single { it.path.endsWith("/sdk/pay") }
        assertEquals("Bearer token_1", pay.auth)
        val result = shadowOf(screen.get()).resultIntent.getStringExtra("key_txn_result")
        assertTrue(result!!.contains("PAYMENT_DECLINED"))
        post("UPI_RESPONSE_BUNDLE", JSONObject().put("gateway", "Phonepe")
            .put("response", JSONObject().put("key_txn_result", result).toString()).toString())
        assertTrue(waitFor { host.answers.isNotEmpty() })
        val answer = JSONObject(host.answers.single().payloadInfo)
        assertTrue(answer.getBoolean("isSuccess"))
        assertFalse(answer.getJSONObject("result").getBoolean("isSuccess"))

        // The transaction's sync work sends the stored events, one a batch as the config says,
        // under the transaction's token.
        assertTrue(waitFor {
            batchedEvents().map { it.optString("eventName") }
                .containsAll(listOf("SDK_EVENTS_FLUSHED", "TRANSACTION_STARTED", "B2B_PG_API_CALL_FAILED"))
        })
        assertFalse(batchedEvents().any { it.optString("eventName") == "SDK_SYNC_CONFIG_SUCCESS" })
        val batches = calls.filter { it.path.endsWith("/events/batch") }
        assertTrue(batches.all { it.auth == "Bearer token_1" && JSONObject(it.body).getJSONArray("events").length() == 1 })
    }
}
