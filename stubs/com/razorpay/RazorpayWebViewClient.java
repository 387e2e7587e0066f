// Stand-in for Razorpay's custom-UI SDK class com.razorpay.RazorpayWebViewClient (com.razorpay:customui
// is not on Maven Central): the WebViewClient the payment page runs in.
package com.razorpay;

import android.webkit.WebViewClient;

public class RazorpayWebViewClient extends WebViewClient {
    protected final Razorpay razorpay;

    public RazorpayWebViewClient(Razorpay razorpay) {
        this.razorpay = razorpay;
    }
}
