package com.bralanor.pgpayment

import android.app.Application
import android.content.Intent
import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.manager.JuspayManager
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig
import com.bralanor.pgpayment.ui.JuspayContainerActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The Juspay container screen: it hands the card/net-banking request to HyperSDK and closes when
 * the SDK reports the payment's end. No SDK runs here, so the payment ends with the user leaving.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsJuspayTest {

    @Test
    fun containerRunsTheSdkAndClosesWithTheUnpaidResult() {
        val app: Application = RuntimeEnvironment.getApplication()
        JuspayManager.initJuspay(app, PaymentConfig("5", "_RUMMY", hashMapOf(), "http://127.0.0.1/",
            JuspayConfig("merchant", "client", "sandbox"), "sandbox", null))
        val results = ArrayList<RxBusData>()
        RxBusJuspay.getInstance().listenResult().subscribe { results.add(it) }

        val payload = JSONObject().put("requestId", "r1").put("service", "in.juspay.hyperapi")
            .put("payload", JSONObject().put("action", "cardTxn").put("orderId", "order_1"))
        val controller = Robolectric.buildActivity(
            JuspayContainerActivity::class.java,
            Intent(app, JuspayContainerActivity::class.java).putExtra("payload", payload.toString())
        ).setup()
        // The SDK answers on the main looper: step it until the screen closes (30 s and 1000 steps at most).
        val end = System.currentTimeMillis() + 30_000
        var steps = 0
        while (!controller.get().isFinishing && (steps++ < 1000 || System.currentTimeMillis() < end)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertEquals(JuspayManager.PROCESS, results.single().eventId)
        assertTrue(results.single().jsonObject.getJSONObject("realtime").getBoolean("backPressed"))
        assertTrue(controller.get().isFinishing)
    }
}
