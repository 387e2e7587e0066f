package com.bralanor.pgpayment

import android.os.Bundle
import com.sun.net.httpserver.HttpServer
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The PhonePe-style intent SDK behind the payment module that the Unity lobby's add-cash page sets
 * up on the app's settings. The SDK's backend (config, pay call and event ingestion) is a loopback
 * stand-in that the SDK's host setting points at; add-cash orders come from the game-server
 * stand-in. The SDK keeps process-wide state (its batching loop runs on after a test), so it has a
 * JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsIntentSdkTest : AddCashFromUnityLobby() {

    /** One request the stand-in got: path, Authorization header, body. */
    data class Call(val path: String, val auth: String?, val body: String)

    private val calls = CopyOnWriteArrayList<Call>()
    private lateinit var sdkBackend: HttpServer

    override fun beforeLobby() {
        sdkBackend = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        sdkBackend.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            calls.add(Call(path, exchange.requestHeaders.getFirst("Authorization"),
                exchange.requestBody.readBytes().decodeToString()))
            val (code, body) = when (path) {
                "/apis/pg-meta/apis/sdk/v3/merchants/PHONEPE_MERCHANT_ID/config" -> 200 to """{"code":"SUCCESS","data":
                    {"sdkStartupConfig":{"validForMs":3600000,"eventBatching":{"enabled":true,
                    "eventIngestionEnabled":true,"delayMs":100,"timeoutMs":60000,"batchSize":1,"localEventSizeLimit":0}}}}"""
                "/apis/pg/payments/v2/sdk/pay" -> 400 to """{"success":false,"code":"PAYMENT_DECLINED"}"""
                "/apis/pg-ingestion/client/v1/events/batch" -> 200 to """{"success":true}"""
                else -> 404 to "{}"
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        sdkBackend.start()
        // The SDK's backend address is the app's setting, read from the manifest meta-data.
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply {
            putString("com.valdano.android.sdk.ApiHost", "http://127.0.0.1:${sdkBackend.address.port}")
        }
    }

    @After
    fun stopSdkBackend() = sdkBackend.stop(0)

    private fun batchedEvents() = calls.filter { it.path.endsWith("/events/batch") }
        .flatMap { call -> JSONObject(call.body).getJSONArray("events").let { a -> List(a.length()) { a.getJSONObject(it) } } }

    @Test
    fun phonePePaymentSyncsTheSdkConfigPaysUnderTheOrderTokenAndBatchesTheSdkEvents() {
        // The page's module start runs the SDK's init on the app's merchant id; its flush work syncs
        // the config, and as the stored events exceed the config's local limit, drops them for one
        // SDK_EVENTS_FLUSHED event.
        val events = app.getSharedPreferences("valdano_sdk_events", 0)
        await { events.getString("1bca992e", "")!!.contains("SDK_EVENTS_FLUSHED").takeIf { it } }

        payByUpi("Phonepe")

        // The SDK screen's pay call goes under the add-cash order's token; the stand-in declines it.
        val screen = Robolectric.buildActivity(B2bPgActivity::class.java, startedForResult().intent).setup()
        await { screen.get().isFinishing.takeIf { it } }
        assertEquals("Bearer token_1", calls.single { it.path.endsWith("/sdk/pay") }.auth)
        val result = shadowOf(screen.get()).resultIntent.getStringExtra("key_txn_result")
        assertTrue(result!!.contains("PAYMENT_DECLINED"))

        // The transaction's sync work sends the stored events, one a batch as the config says,
        // under the transaction's token.
        await {
            batchedEvents().map { it.optString("eventName") }
                .containsAll(listOf("SDK_EVENTS_FLUSHED", "TRANSACTION_STARTED", "B2B_PG_API_CALL_FAILED")).takeIf { it }
        }
        assertFalse(batchedEvents().any { it.optString("eventName") == "SDK_SYNC_CONFIG_SUCCESS" })
        val batches = calls.filter { it.path.endsWith("/events/batch") }
        assertTrue(batches.all { it.auth == "Bearer token_1" && JSONObject(it.body).getJSONArray("events").length() == 1 })
    }
}
