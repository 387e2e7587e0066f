/*
 * Runs a Razorpay checkout inside this activity's WebView and hands the outcome back to the
 * starting activity. onCreate reads the merchant key and checkout JSON from the intent, then
 * submits them unless reading failed. Every outcome, whether success, gateway error or local
 * failure, becomes an RPPaymentActivityResult. That result is serialized to JSON under
 * KEY_RP_PAYMENT_RESULT and set with RESULT_OK, after which the activity finishes.
 */
package com.bralanor.pgpayment.sdk.razorpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralanor.pgpayment.R;
import com.bralanor.pgpayment.model.razorpay.RPPaymentActivityResult;
import com.bralanor.pgpayment.util.PaymentUtils;
import com.google.gson.Gson;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;
import com.razorpay.RazorpayWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RPPaymentActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 112;
    /**
     * Cleared by returnFailure and by startCheckout itself, so onCreate runs checkout at most once
     * and skips it after a failure in extractData.
     */
    public boolean startCheckout = true;
    private final String TAG = "RPPaymentActivity";
    private Razorpay razorpay;
    private String merchantKey;
    private JSONObject checkoutData;
    private WebView webView;

    /**
     * The <code>PaymentResultWithDataListener</code> listener object here will receive all the event call
     * backs from the SDK
     */
    public PaymentResultWithDataListener paymentResultWithDataListener = new PaymentResultWithDataListener() {
        @Override
        public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
            // Error message and code are null on success.
            RPPaymentActivityResult result = new RPPaymentActivityResult(true, paymentData.getOrderId(),
                    razorpayPaymentId, paymentData.getSignature(), null, null, paymentData.getData().toString());
            returnPaymentResult(result);
        }

        @Override
        public void onPaymentError(int errorCode, String errorMsg, PaymentData paymentData) {
            // The error code becomes a string, e.g. 2 becomes "2", and the payment id here is
            // taken from paymentData rather than from a parameter.
            RPPaymentActivityResult result = new RPPaymentActivityResult(false, paymentData.getOrderId(), paymentData.getPaymentId(), paymentData.getSignature(), errorMsg, errorCode + "", paymentData.getData().toString());
            returnPaymentResult(result);
        }
    };

    private void extractData() {
        Bundle bundle = getIntent().getExtras();
        String checkoutDataStr = null;
        // Both extras must be present for anything to be read; otherwise checkoutData and
        // merchantKey stay null.
        if (bundle != null
                && bundle.containsKey("KEY_MERCHANT_KEY")
                && bundle.containsKey("KEY_CHECKOUT_DATA")) {
            checkoutDataStr = bundle.getString("KEY_CHECKOUT_DATA");
            try {
                checkoutData = new JSONObject(checkoutDataStr);
            } catch (JSONException e) {
                e.printStackTrace();
                returnFailure("Json Exception on parsing checkout data - " + e.getMessage());
            }

            //save merchantKey
            merchantKey = bundle.getString("KEY_MERCHANT_KEY");
            // A null or empty key clears startCheckout, so no Razorpay object is built in
            // onCreate.
            if (TextUtils.isEmpty(merchantKey)) {
                returnFailure("Empty Merchant Key Passed");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rppayment);
        extractData();
        if (startCheckout) {
            startCheckout();
        }
    }

    private void returnFailure(String message) {
        startCheckout = false;
        RPPaymentActivityResult result = new RPPaymentActivityResult(false, null, null, null, message, null, null);
        returnPaymentResult(result);
    }

    /**
     * RESULT_OK is set for failures too, so callers must read the success flag inside the JSON
     * rather than the result code.
     */
    private void returnPaymentResult(RPPaymentActivityResult result) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_RP_PAYMENT_RESULT", new Gson().toJson(result));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private void startCheckout() {
        startCheckout = false;
        /** Instantiate Checkout */
        razorpay = new Razorpay(RPPaymentActivity.this, merchantKey);

        webView = findViewById(R.id.wvRazorpay);
        // Returning true from onRenderProcessGone tells WebView the app handled the render-process
        // loss, so the app process is not killed; the dead view is detached from its parent.
        RazorpayWebViewClient client = new RazorpayWebViewClient(razorpay){
            @Override
            public boolean onRenderProcessGone(WebView view,RenderProcessGoneDetail detail) {
                Log.d(TAG,"onRenderProcessGone");
                PaymentUtils.INSTANCE.removeWebViewFromParent(view);
                return true;
           }
        };
        webView.setWebViewClient(client);

        razorpay.setWebView(webView);
        razorpay.setWebviewClient(client);

        webView.setVisibility(View.INVISIBLE);
        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            // submit receives the listener above; any exception it throws becomes a failure result
            // instead of escaping the activity.
            razorpay.submit(checkoutData, paymentResultWithDataListener);
        } catch (Exception e) {
            e.printStackTrace();
            returnFailure("Exception on performing RP checkout - " + e.getMessage());
        }
    }

    /**
     * Results reach Razorpay only after startCheckout has created it; before that, razorpay is
     * null and only the superclass sees them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * Add this line in onActivityResult to handle payment related activity results by Checkout.
         */
        if (razorpay != null)
            razorpay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Detaches the WebView before destruction; webView is assigned only in startCheckout.
     */
    @Override
    public void onDestroy() {
        PaymentUtils.INSTANCE.removeWebViewFromParent(webView);
        super.onDestroy();
    }
}
