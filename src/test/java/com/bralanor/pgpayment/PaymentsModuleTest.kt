package com.bralanor.pgpayment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.bralanor.pgpayment.manager.JuspayManager
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.UpiJuspayController
import com.bralanor.pgpayment.sdk.razorpay.RPPaymentActivity
import com.bralanor.pgpayment.ui.JuspayContainerActivity
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.ref.WeakReference

/**
 * The payment module as the Unity lobby drives it, from the add-cash page. No gateway is reachable,
 * so payments come back unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsModuleTest : AddCashFromUnityLobby() {

    @Before
    fun noNetwork() {
        // Only the loopback backend may be reached: the device reports no network, so the gateway
        // SDKs fail their own calls before opening any connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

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
    fun cashfreePaymentWithNoUpiAppChosenFailsAtCheckout() {
        val paymentData = JSONObject().put("gatewayName", "Gocashfree").put("addCashSource", "lobby")
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Gocashfree").put("paymentData", paymentData.toString())
            .put("paymentType", 1).toString())

        // The SDK refuses a UPI payment without an app; the payment still gets its answer.
        val result = answer().getJSONObject("result")
        assertFalse(result.getBoolean("isSuccess"))
        assertTrue(result.getString("errorMessage").startsWith("CF checkout creation failed"))
    }

    @Test
    fun razorpayCollectPaymentRunsOnTheAddCashScreenAndComesBackUnpaid() {
        // Payment type 0 is the collect flow: checkout runs in a hidden web view on the add-cash
        // screen, and the SDK's answer goes to the backend.
        val paymentData = JSONObject().put("gatewayName", "Razorpay").put("addCashSource", "lobby").put("vpaId", "user@upi")
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Razorpay").put("paymentData", paymentData.toString())
            .put("paymentType", 0).toString())

        val answer = answer()
        assertTrue(answer.getBoolean("isSuccess"))
        assertFalse(answer.getJSONObject("result").getBoolean("isSuccess"))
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
    fun aCancelWithNoPaymentUnderwayLeavesTheNextPaymentAsItIs() {
        // The page cancels before it pays; the cancel reaches every gateway's controller.
        assertTrue(request("CANCEL_PAYMENT", "{}").getBoolean("isSuccess"))
        payByUpi("Phonepe")
        val started = startedForResult()
        val screen = Robolectric.buildActivity(B2bPgActivity::class.java, started.intent).setup()
        await { screen.get().isFinishing.takeIf { it } }
        shadowOf(addCash).receiveResult(started.intent, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)

        // The backend's answer, unpaid, and not the cancel's timeout.
        val result = answer().getJSONObject("result")
        assertFalse(result.getBoolean("isSuccess"))
        assertEquals("", result.getString("errorMessage"))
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

    @Test
    fun juspayUpiCheckoutRequestIsLoggedWithoutTheCustomersVpa() {
        val config = PaymentConfig("1", "_RUMMY", hashMapOf(), server.baseUrl, null, "prod", null)
        val controller = UpiJuspayController(WeakReference(addCash), config)
        // Payment type 0 pays from the customer's own VPA.
        val paymentData = JSONObject().put("gatewayName", "Juspay").put("addCashSource", "lobby").put("vpaId", "user@upi")
            .put("initPaymentHttpRequestData", JSONObject().put("headers",
                JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))

        controller.initiatePayment(InitiatePaymentDataModel(paymentData.toString(), "Juspay", 0)).subscribe { _, _ -> }

        nextStarted("JuspayContainerActivity")
        val logged = ShadowLog.getLogsForTag("payReq").joinToString("\n") { it.msg }
        assertTrue(logged.contains("upiTxn"))
        assertFalse(logged.contains("user@upi"))
    }

    @Test
    fun backingOutOfJuspayWhoseSdkWasNeverSetUpComesBackUnpaid() {
        // Unity has not set the SDK up (INIT_SDK) in this process.
        JuspayManager.hyperServices = null
        val start = JSONObject().put("orderId", "order_1").put("transactionId", "11").put("action", "cardTxn")
            .put("returnUrl", "http://127.0.0.1/return?type_id=4").put("endUrl", "http://127.0.0.1/end")
            .put("paymentData", JSONObject().put("gatewayName", "Juspay").put("amount", 100).put("addCashSource", "lobby"))
        post("INITIATE_PAYMENT", JSONObject().put("gateway", "Juspay").put("paymentData", start.toString())
            .put("paymentType", 2).toString())
        val container = Robolectric.buildActivity(JuspayContainerActivity::class.java, nextStarted("JuspayContainerActivity")).setup().get()

        container.onBackPressed()

        assertTrue(container.isFinishing)
        assertEquals("ERR_CHECKOUT_TIMEOUT", answer().getJSONObject("result").getString("errorMessage"))
    }
}
