// Stand-in for Razorpay's custom-UI SDK class com.razorpay.Razorpay (com.razorpay:customui is not
// on Maven Central). There is no gateway here: every submitted payment comes back cancelled
// (Checkout.PAYMENT_CANCELED), i.e. unpaid.
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public class Razorpay {
    private WebView webView;
    private RazorpayWebViewClient webViewClient;

    public Razorpay(Activity activity, String key) {
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setWebviewClient(RazorpayWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    public void submit(JSONObject payload, PaymentResultWithDataListener listener) throws Exception {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled", new PaymentData()));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
