/*
 * Turns Paytm SDK transaction callbacks into calls to one Bundle-taking completion function. A
 * non-null response bundle is passed on unchanged. Every error callback is reduced to a bundle
 * with errorType "paytmWebView" and a single errorMsg string. Cancellations and page-load failures
 * first pack their details into JSON text, so the receiver always sees the same two-key error
 * shape.
 */
package com.bralanor.pgpayment.sdk.wallet

import android.os.Bundle
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import org.json.JSONObject

internal class PaytmTransactionHandler(val completionHandler: (Bundle) -> Unit) : PaytmPaymentTransactionCallback {

    private fun errorResponseBundle(msg: String): Bundle {
        return Bundle().apply {
            putString("errorType", "paytmWebView")
            putString("errorMsg", msg)
        }
    }

    /**
     * Copies each bundle entry into the JSON object. If JSONObject.put rejects a value, such as a
     * non-finite double, that key is logged and skipped, so the result can hold fewer keys than
     * the bundle.
     */
    private fun convertBundleToJson(bundle: Bundle): JSONObject {
        val json = JSONObject()
        val keys = bundle.keySet()
        for (key in keys) {
            try {
                json.put(key, bundle.get(key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return json
    }

    fun clientAuthenticationFailed(errorMsg: String) {
        completionHandler(errorResponseBundle(errorMsg))
    }

    override fun networkNotAvailable() {
        completionHandler(errorResponseBundle("networkNotAvailable"))
    }

    override fun onErrorProceed(errorMsg: String) {
        completionHandler(errorResponseBundle(errorMsg))
    }

    fun onBackPressedCancelTransaction() {
        completionHandler(errorResponseBundle("unexpected response, backPressedCancelTransaction for paytm "))
    }

    override fun onTransactionCancel(error: String, bundle: Bundle?) {
        val json = JSONObject()
        // The reason and the dumped bundle are serialized together into the errorMsg string, so a
        // receiver must parse errorMsg to reach the response fields.
        json.put("errorMsg", "Transaction cancelled: $error")
        if (bundle != null) {
            json.put("errorResponse", convertBundleToJson(bundle))
        }
        completionHandler(errorResponseBundle(json.toString()))
    }

    override fun onTransactionResponse(bundle: Bundle?) {
        // A null bundle becomes an error bundle, so completionHandler always receives a non-null
        // Bundle.
        if (bundle != null) {
            completionHandler(bundle)
        } else {
            completionHandler(errorResponseBundle("onTransactionResponse Failed"))
        }
    }

    override fun someUIErrorOccurred(errorMsg: String) {
        completionHandler(errorResponseBundle(errorMsg))
    }

    override fun onErrorLoadingWebPage(errorCode: Int, inErrorMessage: String, inFailingUrl: String) {
        val json = JSONObject().apply {
            put("iniErrorCode", errorCode)
            put("inErrorMessage", inErrorMessage)
            put("inFailingUrl", inFailingUrl)
        }
        completionHandler(errorResponseBundle(json.toString()))
    }
}
