package com.bralanor.pgpayment.sdk.razorpay

import android.os.Bundle
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import com.bralanor.pgpayment.model.razorpay.RPPaymentActivityResult
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.Gson
import com.razorpay.Razorpay

/**
 * The client of the hidden checkout web view. If its renderer dies the web view is detached and
 * the payment in flight is reported as failed to the controller, so the app keeps running.
 */
internal class RazorpayWebViewClient(
    private val controller: UpiRazorpayController,
    razorpay: Razorpay?
) : com.razorpay.RazorpayWebViewClient(razorpay) {

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        PaymentUtils.removeWebViewFromParent(view)
        val result = RPPaymentActivityResult(false, null, null, null, "Checkout page closed", null, null)
        controller.onRPCheckoutResponse(Bundle().apply {
            putString("KEY_RP_PAYMENT_RESULT", Gson().toJson(result))
        })
        return true
    }
}
