package com.bralanor.pgpayment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgpayment.sdk.razorpay.RPPaymentActivity
import com.bralanor.pgpayment.ui.JuspayContainerActivity
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.google.gson.Gson
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import gameserver.GameServer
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
import java.time.Duration
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

/**
 * The payment module as the Unity lobby drives it: the lobby opens the add-cash page, whose screen
 * sets the module up on the app's own settings; Unity's `payment` requests go in through
 * KrakenUnityBridge and each answer comes back on the callback Unity registered. The add-cash
 * backend is the game-server stand-in; no gateway is reachable, so payments come back unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    private val toUnity = LinkedBlockingQueue<JSONObject>()
    private val unity = object : IUnityCallback {
        override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
            toUnity.add(JSONObject(data))
        }
    }
    private lateinit var server: GameServer
    private lateinit var addCash: Activity

    /** Steps the main looper 50 ms at a time until [value] gives an answer (20 s of looper and of real time). */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        while (steps < 400 || System.currentTimeMillis() < end) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            steps++
            Thread.sleep(5)
        }
        return value() ?: throw AssertionError("nothing came within 20 s")
    }

    private fun nextStarted(name: String): Intent = await {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className?.endsWith(name) == true }
    }

    private fun info(name: String, type: String) = Gson().toJson(EventInfo(name, type))

    /** The next screen the add-cash screen opened for a result. */
    private fun startedForResult() = await {
        generateSequence { shadowOf(addCash).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className !in listOf(UnityActivity::class.java.name, FullscreenWebviewActivity::class.java.name) }
    }

    @Before
    fun setUp() {
        server = GameServer.start()
        PreferenceManager.getInstance().setSetup(server.baseUrl)
        val config = server.zkConfig()
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        ConnectionStatusReceiver.setNetworkConnected(true)
        KrakenApplication.updateRuntimeVar("threadMode", "main")
        KrakenApplication.updateRuntimeVar("loggerFileSizeLimitInKB", 64)
        KrakenUnityBridge.setModulesReInitialized(false)
        KrakenUnityBridge.setUnityCallback(unity)
        NativeUtil.launchUnityActivity(app, Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK)
        Robolectric.buildActivity(UnityActivity::class.java, nextStarted("UnityActivity")).setup()
        // A webview id of its own for each test: the webview module's listeners outlive a test.
        val page = JSONObject().put("webviewId", UUID.randomUUID().toString()).put("webviewType", "FULLSCREEN")
            .put("url", "showAddCashPage.html").put("orientation", "portrait")
        KrakenUnityBridge.requestNative(info("UNITY_CREATE_WEBVIEW", "unity_native_callback"), page.toString(),
            info("unity_native_callback", "unity_native_callback"))
        addCash = Robolectric.buildActivity(FullscreenWebviewActivity::class.java, nextStarted("FullscreenWebviewActivity")).setup().get()
        // Only the loopback backend may be reached: the device reports no network, so the gateway
        // SDKs fail their own calls before opening any connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    @After
    fun tearDown() = server.stop()

    private fun post(name: String, payload: String) =
        KrakenUnityBridge.requestNative(info(name, "payment"), payload, info("addCash", "unity_native_callback"))

    /** The payload of the next answer that reached Unity for its add-cash requests. */
    private fun answer(): JSONObject = await {
        generateSequence { toUnity.poll() }.firstOrNull { it.getJSONObject("eventInfo").getString("name") == "addCash" }
    }.let { JSONObject(it.getString("payload")) }

    private fun request(name: String, payload: String): JSONObject {
        post(name, payload)
        return answer()
    }

    private fun paymentData(gateway: String) = JSONObject()
        .put("gatewayName", gateway).put("addCashSource", "lobby").put("upiApp", "com.example.upi")
        .put("initPaymentHttpRequestData", JSONObject().put("headers",
            JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))

    private fun payByUpi(gateway: String) = post("INITIATE_PAYMENT", JSONObject().put("gateway", gateway)
        .put("paymentData", paymentData(gateway).toString()).put("paymentType", 1).toString())

    private val processed get() = server.requests.count { it.endsWith("addCashApi/v1/processPayment") }

    @Test
    fun upiAppsListTheUpiAppsInstalledOnTheDevice() {
        // A UPI app is another app: registered with the package manager, as installed.
        val upiApp = ComponentName("com.example.upi", "com.example.upi.PayActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(upiApp)
            addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi") })
        }
        assertTrue(request("START_FETCHING_UPI_APPS", "{}").getBoolean("isSuccess"))

        val answer = request("RETURN_UPI_APPS", """{"gateway":"Phonepe"}""")

        assertTrue(answer.getBoolean("isSuccess"))
        assertTrue(answer.get("result").toString().contains("com.example.upi"))
    }

    @Test
    fun cashfreeUpiPaymentComesBackUnpaid() {
        payByUpi("Gocashfree")

        val answer = answer()

        assertTrue(answer.getBoolean("isSuccess"))
        val result = answer.getJSONObject("result")
        assertEquals("order_1", result.getString("orderId"))
        assertFalse(result.getBoolean("isSuccess"))
        assertEquals(1, processed)
    }

    @Test
    fun razorpayUpiPaymentComesBackUnpaidThroughTheAddCashScreen() {
        payByUpi("Razorpay")

        // The controller opens the checkout screen for a result from the add-cash screen, which
        // hands the result to the payment module.
        val started = startedForResult()
        val checkout = Robolectric.buildActivity(RPPaymentActivity::class.java, started.intent).setup()
        await { checkout.get().isFinishing.takeIf { it } }
        shadowOf(addCash).receiveResult(started.intent, shadowOf(checkout.get()).resultCode, shadowOf(checkout.get()).resultIntent)

        val answer = answer()
        assertTrue(answer.getBoolean("isSuccess"))
        assertFalse(answer.getJSONObject("result").getBoolean("isSuccess"))
    }

    @Test
    fun phonePeUpiPaymentOpensTheSdkScreenAndComesBackUnpaid() {
        payByUpi("Phonepe")

        // The SDK opens its payment screen for the UPI app; the add-cash screen hands its answer
        // to the payment module.
        val started = startedForResult()
        assertEquals(B2bPgActivity::class.java.name, started.intent.component!!.className)
        assertEquals(101, started.requestCode)
        assertEquals("V2", started.intent.getStringExtra("KEY_B2B_PG_FLOW"))
        assertEquals("com.example.upi", started.intent.getStringExtra("openIntentWithApp"))
        // The SDK screen's pay call finds no network and ends the screen with that failure.
        val screen = Robolectric.buildActivity(B2bPgActivity::class.java, started.intent).setup()
        await { screen.get().isFinishing.takeIf { it } }
        val result = shadowOf(screen.get()).resultIntent.getStringExtra("key_txn_result")
        assertEquals("Network unavailable.", result)
        shadowOf(addCash).receiveResult(started.intent, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)

        val answer = answer()
        assertTrue(answer.getBoolean("isSuccess"))
        assertFalse(answer.getJSONObject("result").getBoolean("isSuccess"))
        assertEquals(1, processed)
    }

    @Test
    fun cancellingWhileTheSdkScreenIsOpenEndsThePaymentUnpaidAsTimedOut() {
        payByUpi("Phonepe")
        startedForResult()

        post("CANCEL_PAYMENT", "{}")

        // One answer to the cancel, one to the payment, after the backend's status check.
        val answers = listOf(answer(), answer())
        assertTrue(answers.any { it.get("result") == true })
        val payment = answers.single { it.get("result") is JSONObject }.getJSONObject("result")
        assertFalse(payment.getBoolean("isSuccess"))
        assertEquals("ERR_CHECKOUT_TIMEOUT", payment.getString("errorMessage"))
        assertEquals(1, processed)
    }

    @Test
    fun paytmWalletPaymentComesBackCancelled() {
        // Unity sets the wallet up first, as it does before offering it.
        assertTrue(request("INITIALIZE_WALLETS", "{}").getBoolean("isSuccess"))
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
        val start = JSONObject().put("orderId", "order_1").put("transactionId", "11").put("action", "cardTxn")
            .put("returnUrl", "http://127.0.0.1/return?type_id=4").put("endUrl", "http://127.0.0.1/end")
            .put("paymentData", JSONObject().put("gatewayName", "Juspay").put("amount", 100).put("addCashSource", "lobby"))
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Juspay").put("paymentData", start.toString())
            .put("paymentType", 2).toString())

        // The SDK runs in its container screen; the stand-in SDK reports the user backing out.
        val container = nextStarted("JuspayContainerActivity")
        Robolectric.buildActivity(JuspayContainerActivity::class.java, container).setup()

        val answer = answer()
        assertTrue(answer.getBoolean("isSuccess"))
        assertFalse(answer.getJSONObject("result").getBoolean("isSuccess"))
        assertEquals("ERR_CHECKOUT_TIMEOUT", answer.getJSONObject("result").getString("errorMessage"))
    }
}
