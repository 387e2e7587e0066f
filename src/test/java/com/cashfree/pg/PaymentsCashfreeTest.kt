package com.cashfree.pg

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.persistence.CFPersistence
import com.cashfree.pg.core.api.state.PaymentMode
import com.cashfree.pg.core.api.ui.CFCoreUPIPaymentActivity
import com.cashfree.pg.core.api.ui.CashfreeCoreNativeVerificationActivity
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.ui.R
import com.cashfree.pg.ui.api.CFDropCheckoutPayment
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The Cashfree SDK's checkout screens, started by its public calls, and the core's payment
 * screens. No gateway server is reachable here, so the device reports no network and every
 * payment must come back unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsCashfreeTest {

    /** The merchant's checkout callback: the app starts no drop checkout, so the test is the SDK's caller. */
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

    @Before
    fun setUp() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        CFPaymentGatewayService.initialize(app)
        CFPaymentGatewayService.getInstance().setCheckoutCallback(result)
    }

    /** Steps the main looper until a result comes, giving up after 30 s of real time and 1000 steps. */
    private fun awaitResult() {
        val end = System.currentTimeMillis() + 30_000
        var steps = 0
        while (!result.done && (steps < 1000 || System.currentTimeMillis() < end)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            steps++
        }
    }

    private fun session(orderId: String) = CFSession.CFSessionBuilder()
        .setEnvironment(CFSession.Environment.SANDBOX)
        .setPaymentSessionID("session_1")
        .setOrderId(orderId)
        .build()

    @Test
    fun dropCheckoutOpensItsScreenAndEndsUnpaidOnTheCallersCallback() {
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
    fun upiScreenOpensTheUpiAppWithTheGatewaysIntentOnce() {
        // What CFPaymentService stores before it starts this screen for an intent payment.
        CFPersistence.getInstance().apply {
            storeEnvironment(CFSession.Environment.SANDBOX)
            storeOrderId("order_1")
            storePaymentSessionID("session_1")
            setPaymentInitiated(false)
        }
        val upiIntent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?pa=merchant@bank"))
        val controller = Robolectric.buildActivity(
            CFCoreUPIPaymentActivity::class.java,
            Intent(app, CFCoreUPIPaymentActivity::class.java).putExtra("upi_intent", upiIntent)
        ).setup()

        val started = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(upiIntent.data, started.intent.data)
        assertEquals(1, started.requestCode)
        assertTrue(CFPersistence.getInstance().isPaymentInitiated)
    }

    @Test
    fun webVerificationLoadsTheStoredPaymentLinkAndBackingOutFailsThePayment() {
        // What a card or net-banking handler stores before CFPaymentService opens this screen.
        CFPersistence.getInstance().apply {
            storeOrderId("order_1")
            setPaymentMode(PaymentMode.NET_BANKING)
            storeURL("https://pay.example/authenticate")
        }
        val controller = Robolectric.buildActivity(
            CashfreeCoreNativeVerificationActivity::class.java,
            Intent(app, CashfreeCoreNativeVerificationActivity::class.java).putExtra("verification", true)
        ).setup()
        val content = controller.get().findViewById<ViewGroup>(android.R.id.content)
        val webView = content!!.getChildAt(0) as WebView
        assertEquals("https://pay.example/authenticate", shadowOf(webView).lastLoadedUrl)

        controller.get().onBackPressed()
        awaitResult()

        assertEquals("order_1", result.failedOrder)
        assertTrue(controller.get().isFinishing)
    }
}
