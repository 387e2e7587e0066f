/*
 * Test activity that drives a payment request end to end. In onStart it registers on the default
 * greenrobot EventBus and builds a PGPaymentCommunicationManager for "Juspay" with a sandbox
 * PaymentConfig. It then posts a RETURN_UPI_APPS request over a PGEventBus. PGEvent responses on
 * the EventBus are only logged by onResponse. testPaymentCall runs on every onStart, so returning
 * to the activity sends the request again.
 */
package com.bralanor.pgpayment.ui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.R
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager
import com.bralanor.pgpayment.enum_.RequestType
import com.bralanor.pgpayment.sdk.PaymentConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.HashMap

class MainActivity : Activity() {

    private val TAG = "MainActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onStart() {
        super.onStart()

        // onStart can run several times during the activity's life, and EventBus fails if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        testPaymentCall()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by EventBus for each posted PGEvent while registered, between onStart and onDestroy.
     */
    @Subscribe
    fun onResponse(pgEvent: PGEvent) {
        Log.e("Payment Main", pgEvent.toString())
    }

    private fun testPaymentCall() {

        val eventBus = PGEventBus()
        val additionalConfigs = HashMap<String, String>();
        val config = PaymentConfig(
            "1234",
            "RC",
            additionalConfigs,
            "https://m.sample-site.example",
            null,
            "sandbox",
            null
        );
        // Gets the same PGEventBus instance that the request is posted on below.
        PGPaymentCommunicationManager(this, "Juspay", config, pgEventBus = eventBus);


        Log.e("Payment", "oncreate")

        val payload = JSONObject()
        // The sender is named by the RequestType string, with an empty JSON body.
        val senderDetails = EventInfo(RequestType.RETURN_UPI_APPS.toString(), "network")
        eventBus.postEvent(PGEvent(senderDetails, payload.toString(), null))
    }
}
