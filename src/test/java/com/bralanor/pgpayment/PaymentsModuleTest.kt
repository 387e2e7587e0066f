package com.bralanor.pgpayment

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig
import com.bralanor.pgpayment.sdk.razorpay.RPPaymentActivity
import com.bralanor.pgpayment.ui.JuspayContainerActivity
import com.cashfree.pg.api.CFPaymentGatewayService
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import com.sun.net.httpserver.HttpServer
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

/**
 * The payment module as the Unity/RN add-cash handlers drive it: `payment` PGEvents in, one
 * PaymentResponsePayload per request back on the caller's callback type. The add-cash backend is
 * a loopback stand-in; no gateway is reachable, so payments come back unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsModuleTest {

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

    private val app: Application = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val host = Host()
    private lateinit var backend: HttpServer
    private val processed = ArrayList<String>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        backend = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        backend.createContext("/api/fl/addCashApi/v1/initPayment") { exchange ->
            // The PhonePe order also carries its token and the UPI app to open.
            val phonePe = exchange.requestBody.readBytes().decodeToString().contains("Phonepe")
            val body = ("""{"orderId":"order_1","paymentSessionId":"session_1","id":"rp_1","amount":100,
                "currency":"INR","merchantKey":"rzp_key",""" +
                (if (phonePe) """"orderToken":"token_1","packageName":"com.example.upi","transactionId":11,""" else "") +
                """"gateways":[{"name":"orderId","value":"order_1"},{"name":"orderAmount","value":"100"}]}""").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        backend.createContext("/api/fl/addCashApi/v1/processPayment") { exchange ->
            processed.add(exchange.requestBody.readBytes().decodeToString())
            val body = """{"isSuccess":false,"errorCode":"PAYMENT_FAILED","orderId":"order_1"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        backend.start()
        // Only the loopback backend may be reached: the device reports no network, so the gateway
        // SDKs fail their own calls before opening any connection.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        CFPaymentGatewayService.initialize(app)

        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = PaymentConfig("5", "_RUMMY", hashMapOf(), "http://127.0.0.1:${backend.address.port}/",
            null, "sandbox", PhonePeConfig("mid_1", "sandbox"))
        bus.register(host)
        PGPaymentCommunicationManager(activity, "Juspay", config, "payment", bus,
            "unity_native_callback", "ANALYTICS_COMPLEX_EVENT")
    }

    @After
    fun tearDown() {
        bus.unregisterAllModules()
        backend.stop(0)
    }

    private fun post(name: String, payload: String) =
        bus.postEvent(PGEvent(EventInfo(name, "payment"), payload, EventInfo("addCash", "unity_native_callback")))

    private fun request(name: String, payload: String): JSONObject {
        post(name, payload)
        return answer()
    }

    /** Steps the main looper until [done] holds, giving up after 30 s of real time and 1000 steps. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        var steps = 0
        while (!done() && (steps < 1000 || System.currentTimeMillis() < end)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            steps++
        }
    }

    private fun answer(): JSONObject {
        waitFor { host.answers.isNotEmpty() }
        assertEquals(1, host.answers.size)
        assertEquals("addCash", host.answers[0].eventData.name)
        return JSONObject(host.answers[0].payloadInfo)
    }

    @Test
    fun gatewayCapabilitiesListTheGatewaysTheModuleOffers() {
        val answer = request("GATEWAY_CAPABILITIES", "{}")
        assertTrue(answer.getBoolean("isSuccess"))
        assertTrue(answer.getString("result").contains("Gocashfree"))
    }

    @Test
    fun upiAppsListTheUpiAppsInstalledOnTheDevice() {
        // A UPI app is another app: registered with the package manager, as installed.
        val upiApp = ComponentName("com.example.upi", "com.example.upi.PayActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(upiApp)
            addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi") })
        }
        assertTrue(request("START_FETCHING_UPI_APPS", "{}").getBoolean("isSuccess"))
        host.answers.clear()

        val answer = request("RETURN_UPI_APPS", """{"gateway":"Phonepe"}""")

        assertTrue(answer.getBoolean("isSuccess"))
        assertTrue(answer.get("result").toString().contains("com.example.upi"))
    }

    @Test
    fun cashfreeUpiPaymentComesBackUnpaid() {
        val paymentData = JSONObject()
            .put("gatewayName", "Gocashfree").put("addCashSource", "lobby").put("upiApp", "com.example.upi")
            .put("initPaymentHttpRequestData", JSONObject().put("headers",
                JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))
        val payload = JSONObject().put("gateway", "Gocashfree").put("paymentData", paymentData.toString())
            .put("paymentType", 1)

        val answer = request("INITIATE_PAYMENT", payload.toString())

        assertTrue(answer.getBoolean("isSuccess"))
        val result = answer.getJSONObject("result")
        assertEquals("order_1", result.getString("orderId"))
        assertFalse(result.getBoolean("isSuccess"))
        assertTrue(processed.single().contains("order_1"))
    }

    @Test
    fun razorpayUpiPaymentComesBackUnpaidThroughTheHostsUpiResponse() {
        val paymentData = JSONObject()
            .put("gatewayName", "Razorpay").put("addCashSource", "lobby").put("upiApp", "com.example.upi")
            .put("initPaymentHttpRequestData", JSONObject().put("headers",
                JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Razorpay").put("paymentData", paymentData.toString())
            .put("paymentType", 1).toString())

        // The controller opens the checkout screen for a result, as the host activity's
        // onActivityResult later hands it back as UPI_RESPONSE_BUNDLE.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        val checkout = Robolectric.buildActivity(RPPaymentActivity::class.java, started.intent).setup()
        waitFor { checkout.get().isFinishing }
        val result = shadowOf(checkout.get()).resultIntent.getStringExtra("KEY_RP_PAYMENT_RESULT")
        post("UPI_RESPONSE_BUNDLE", JSONObject().put("gateway", "Razorpay")
            .put("response", JSONObject().put("KEY_RP_PAYMENT_RESULT", result).toString()).toString())

        val answer = answer()
        assertTrue(answer.getBoolean("isSuccess"))
        assertFalse(answer.getJSONObject("result").getBoolean("isSuccess"))
    }

    @Test
    fun phonePeUpiPaymentOpensTheSdkScreenAndComesBackUnpaid() {
        payWithPhonePe()

        // The SDK opens its payment screen for the UPI app; the host later hands the app's answer
        // back as UPI_RESPONSE_BUNDLE.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(B2bPgActivity::class.java.name, started.intent.component!!.className)
        assertEquals(101, started.requestCode)
        assertEquals("V2", started.intent.getStringExtra("KEY_B2B_PG_FLOW"))
        assertEquals("com.example.upi", started.intent.getStringExtra("openIntentWithApp"))
        // The SDK screen's pay call finds no network and ends the screen with that failure.
        val screen = Robolectric.buildActivity(B2bPgActivity::class.java, started.intent).setup()
        waitFor { screen.get().isFinishing }
        val result = shadowOf(screen.get()).resultIntent.getStringExtra("key_txn_result")
        assertEquals("Network unavailable.", result)
        post("UPI_RESPONSE_BUNDLE", JSONObject().put("gateway", "Phonepe")
            .put("response", JSONObject().put("key_txn_result", result).toString()).toString())

        val answer = answer()
        assertTrue(answer.getBoolean("isSuccess"))
        assertFalse(answer.getJSONObject("result").getBoolean("isSuccess"))
        assertTrue(processed.single().contains("order_1"))
    }

    private fun payWithPhonePe() {
        val paymentData = JSONObject()
            .put("gatewayName", "Phonepe").put("addCashSource", "lobby").put("upiApp", "com.example.upi")
            .put("initPaymentHttpRequestData", JSONObject().put("headers",
                JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Phonepe").put("paymentData", paymentData.toString())
            .put("paymentType", 1).toString())
    }

    @Test
    fun cancellingWhileTheSdkScreenIsOpenEndsThePaymentUnpaidAsTimedOut() {
        payWithPhonePe()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }

        post("CANCEL_PAYMENT", "{}")

        // One answer to the cancel, one to the payment, after the backend's status check.
        waitFor { host.answers.size == 2 }
        val answers = host.answers.map { JSONObject(it.payloadInfo) }
        assertTrue(answers.any { it.get("result") == true })
        val payment = answers.single { it.get("result") is JSONObject }.getJSONObject("result")
        assertFalse(payment.getBoolean("isSuccess"))
        assertEquals("ERR_CHECKOUT_TIMEOUT", payment.getString("errorMessage"))
        assertTrue(processed.single().contains("order_1"))
    }

    @Test
    fun paytmWalletPaymentComesBackCancelled() {
        // The host sets the wallet up first, as it does before offering it.
        assertTrue(request("INITIALIZE_WALLETS", "{}").getBoolean("isSuccess"))
        host.answers.clear()
        val paymentData = JSONObject().put("orderId", "order_1").put("mid", "mid_1").put("txnToken", "t")
            .put("amount", 100.0).put("callbackUrl", "http://127.0.0.1/cb")
        val payload = JSONObject().put("gateway", "PAYTMWALLETAD").put("paymentData", paymentData.toString())
            .put("paymentType", 1)

        val answer = request("INITIATE_PAYMENT", payload.toString())

        assertTrue(answer.getBoolean("isSuccess"))
        assertEquals("paytmWebView", answer.getJSONObject("result").getString("errorType"))
    }

    @Test
    fun juspayCardPaymentTheUserLeavesComesBackUnpaid() {
        assertTrue(request("INIT_SDK", """{"gateway":"Juspay"}""").getBoolean("isSuccess"))
        host.answers.clear()
        val start = JSONObject().put("orderId", "order_1").put("transactionId", "11").put("action", "cardTxn")
            .put("returnUrl", "http://127.0.0.1/return?type_id=4").put("endUrl", "http://127.0.0.1/end")
            .put("paymentData", JSONObject().put("gatewayName", "Juspay").put("amount", 100).put("addCashSource", "lobby"))
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Juspay").put("paymentData", start.toString())
            .put("paymentType", 2).toString())

        // The SDK runs in its container screen; the stand-in SDK reports the user backing out.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        Robolectric.buildActivity(JuspayContainerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()

        val answer = answer()
        assertTrue(answer.getBoolean("isSuccess"))
        assertFalse(answer.getJSONObject("result").getBoolean("isSuccess"))
        assertEquals("ERR_CHECKOUT_TIMEOUT", answer.getJSONObject("result").getString("errorMessage"))
    }
}
