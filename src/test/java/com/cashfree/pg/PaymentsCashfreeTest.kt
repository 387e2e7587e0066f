package com.cashfree.pg

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.PaymentsModuleTest
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig
import com.cashfree.gateway.GatewayServer
import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.core.api.CFCorePaymentGatewayService
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.netbanking.CFNetBanking
import com.cashfree.pg.core.api.netbanking.CFNetBankingPayment
import com.cashfree.pg.core.api.ui.CFCoreUPIPaymentActivity
import com.cashfree.pg.core.api.ui.CashfreeCoreNativeVerificationActivity
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.ui.R
import com.cashfree.pg.ui.api.CFDropCheckoutPayment
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * The Cashfree SDK's checkout screens, started by its public calls, and the core's payment
 * screens, reached from the start of a payment against the gateway stand-in. Every payment comes
 * back unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsCashfreeTest {

    /** The merchant's checkout callback, for the checkouts and payments the app itself never starts. */
    private class Result : CFCheckoutResponseCallback {
        var failure: CFErrorResponse? = null
        var failedOrder: String? = null
        var verifiedOrder: String? = null
        override fun onPaymentVerify(orderId: String?) { verifiedOrder = orderId }
        override fun onPaymentFailure(error: CFErrorResponse?, orderId: String?) {
            failure = error
            failedOrder = orderId
        }
        val done get() = failure != null || verifiedOrder != null
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val result = Result()
    private lateinit var gateway: GatewayServer
    private val bus = PGEventBus()
    private val host = PaymentsModuleTest.Host()
    private lateinit var backend: HttpServer
    private val processed = ArrayList<String>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        gateway = GatewayServer.start()
        // The SDK's gateway address is the app's setting, read from the manifest meta-data.
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply { putString("com.cashfree.pg.ApiHost", gateway.url) }
        CFPaymentGatewayService.initialize(app)
        CFPaymentGatewayService.getInstance().setCheckoutCallback(result)

        backend = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        backend.createContext("/api/fl/addCashApi/v1/initPayment") { exchange ->
            val body = ("""{"orderId":"order_1","paymentSessionId":"session_1","id":"rp_1","amount":100,
                "currency":"INR","merchantKey":"rzp_key",""" +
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
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = PaymentConfig("5", "_RUMMY", hashMapOf(), "http://127.0.0.1:${backend.address.port}/",
            null, "prod", PhonePeConfig("mid_1", "sandbox"))
        bus.register(host)
        PGPaymentCommunicationManager(activity, "Juspay", config, "payment", bus,
            "unity_native_callback", "ANALYTICS_COMPLEX_EVENT")
    }

    @After
    fun tearDown() {
        bus.unregisterAllModules()
        backend.stop(0)
        gateway.stop()
    }

    private fun post(name: String, payload: String) =
        bus.postEvent(PGEvent(EventInfo(name, "payment"), payload, EventInfo("addCash", "unity_native_callback")))

    /** The device reports no network: the checkout screens' calls fail before any connection. */
    private fun offline() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    /** Steps the main looper until [value] gives an answer, giving up after 30 s of real time and 1000 steps. */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        var steps = 0
        while (steps < 1000 || System.currentTimeMillis() < end) {
            value()?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            steps++
        }
        return value() ?: throw AssertionError("nothing came within 30 s")
    }

    private fun awaitResult() = await { result.takeIf { it.done } }

    private fun session(orderId: String) = CFSession.CFSessionBuilder()
        .setEnvironment(CFSession.Environment.SANDBOX)
        .setPaymentSessionID("session_$orderId")
        .setOrderId(orderId)
        .build()

    @Test
    fun dropCheckoutOpensItsScreenAndEndsUnpaidOnTheCallersCallback() {
        offline()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val payment = CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder().setSession(session("order_drop")).build()

        CFPaymentGatewayService.getInstance().doPayment(caller, payment)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(CashfreeNativeCheckoutActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(CashfreeNativeCheckoutActivity::class.java, started).setup().get()
        assertNotNull(screen.findViewById(R.id.ll_payment_modes))
        awaitResult()

        assertEquals("order_drop", result.failedOrder)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun upiIntentCheckoutOpensItsScreenAndEndsUnpaidOnTheCallersCallback() {
        offline()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val payment = CFUPIIntentCheckoutPayment.CFUPIIntentPaymentBuilder().setSession(session("order_intent")).build()

        CFPaymentGatewayService.getInstance().doPayment(caller, payment)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(CFDropSeamlessActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(CFDropSeamlessActivity::class.java, started).setup().get()
        assertNotNull(screen.findViewById(R.id.cf_loader))
        awaitResult()

        assertEquals("order_intent", result.failedOrder)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun upiPaymentOpensTheUpiAppWithTheGatewaysLinkAndComesBackUnpaid() {
        // A UPI app is another app: registered with the package manager, as installed.
        val upiApp = ComponentName("com.example.upi", "com.example.upi.PayActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(upiApp)
            addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi") })
        }
        val paymentData = JSONObject()
            .put("gatewayName", "Gocashfree").put("addCashSource", "lobby").put("upiApp", "com.example.upi")
            .put("initPaymentHttpRequestData", JSONObject().put("headers",
                JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Gocashfree").put("paymentData", paymentData.toString())
            .put("paymentType", 1).toString())

        // The SDK opens its UPI screen once the gateway has answered; the screen opens the UPI app.
        val started = await { shadowOf(activity).nextStartedActivity }
        assertEquals(CFCoreUPIPaymentActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(CFCoreUPIPaymentActivity::class.java, started).setup().get()
        val upi = shadowOf(screen).nextStartedActivityForResult
        assertEquals(gateway.issued["session_1"], upi.intent.dataString)
        assertEquals("com.example.upi", upi.intent.component!!.packageName)
        // The UPI app comes back; the gateway's reconciliation finds the payment unpaid.
        shadowOf(screen).receiveResult(upi.intent, Activity.RESULT_CANCELED, null)

        val answer = await { host.answers.firstOrNull() }
        val result = JSONObject(answer.payloadInfo).getJSONObject("result")
        assertEquals("order_1", result.getString("orderId"))
        assertFalse(result.getBoolean("isSuccess"))
        assertTrue(processed.single().contains("Payment failed"))
    }

    @Test
    fun netBankingOpensTheGatewaysPaymentPageAndBackingOutFailsThePayment() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val payment = CFNetBankingPayment.CFNetBankingPaymentBuilder().setSession(session("order_nb"))
            .setCfNetBanking(CFNetBanking.CFNetBankingBuilder().setBankCode(3003).build()).build()

        CFCorePaymentGatewayService.getInstance().doPayment(caller, payment)
        val started = await { shadowOf(caller).nextStartedActivity }
        assertEquals(CashfreeCoreNativeVerificationActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(CashfreeCoreNativeVerificationActivity::class.java, started).setup().get()
        val webView = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(gateway.issued["session_order_nb"], shadowOf(webView).lastLoadedUrl)

        screen.onBackPressed()
        awaitResult()

        assertEquals("order_nb", result.failedOrder)
        assertEquals("payment cancelled by user", result.failure!!.message)
        assertTrue(screen.isFinishing)
    }
}
