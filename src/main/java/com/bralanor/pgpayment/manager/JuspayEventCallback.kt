/*
 * Receives events from the Juspay HyperSDK. It forwards only the results of finished card,
 * net-banking, Juspay Safe and UPI transactions to JuspayManager.handleResponse, as PROCESS data
 * carrying the event's payload; every other event is only logged or ignored.
 */
package com.bralanor.pgpayment.manager

import android.util.Log

import com.bralanor.pgpayment.comm.internal.RxBusData

import `in`.juspay.hypersdk.data.JuspayResponseHandler
import `in`.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter

import org.json.JSONException
import org.json.JSONObject

class JuspayEventCallback : HyperPaymentsCallbackAdapter() {

    override fun onEvent(json: JSONObject, handler: JuspayResponseHandler) {
        val event = json.optString("event", "")
        // A missing payload becomes an empty object, so action reads as "" and nothing is
        // forwarded.
        val payload = json.optJSONObject("payload") ?: JSONObject()
        val action = payload.optString("action", "")
        json.optBoolean("error", false)
        Log.d("Acr", "response${json.toString(2)}")
        try {
            when (event) {
                "hide_loader" -> {
                }
                "show_loader" -> {
                }
                "initiate_result" -> {
                }
                "process_result" -> {
                    // Other process_result actions fall through without forwarding and are only
                    // logged below.
                    when (action) {
                        "cardTxn", "nbTxn", "startJuspaySafe", "upiTxn" -> {
                            JuspayManager.handleResponse(RxBusData(JuspayManager.PROCESS, payload))
                        }
                    }
                    Log.d("response", json.toString(2))
                }
            }
        } catch (e: JSONException) {
            Log.d("Exception", "Exception in onEvent", e)

        }

    }

}
