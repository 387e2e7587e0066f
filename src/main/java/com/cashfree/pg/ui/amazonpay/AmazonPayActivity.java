/*
 * Runs an Amazon Pay payment. On creation it sets the AMAZON order type, logs the screen opening,
 * and creates an order unless a payment is already in progress. When the order is created, it
 * stores the merchant name and opens the init endpoint in a browser, carrying the stored appId,
 * transactionId and token. When the browser returns, it switches the UI state to VERIFY and
 * verifies the payment. The order details, event log and state fields come from the base activity.
 */
package com.cashfree.pg.ui.amazonpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.cashfree.pg.R;
import com.cashfree.pg.data.remote.api.CreateOrderApi;
import com.cashfree.pg.ui.CFNonWebBaseActivity;
import com.cashfree.pg.utils.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPayActivity extends CFNonWebBaseActivity {

    private final String TAG = "CFAmazonPayActivity";

    /**
     * Request code that links the browser launch to the check in onActivityResult.
     */
    private static final int AMAZON_BROWSER_REQUEST_CODE = 1010;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfupipayment);

        orderType = CreateOrderApi.OrderType.AMAZON;
        paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.AMAZON_PAY_OPENED, this.toString());

        if(!isPaymentInProgress) {
            createOrder(orderType);
        }
    }

    @Override
    public void handleOrderCreationResponse(JSONObject response) throws JSONException {
        orderDetails.put("merchantName", response.getString("merchantName"));
        initiatePayment();
    }

    /**
     * Reads Chrome's major version from its versionName, so "90.0.4430" becomes "90", which is 90
     * and at least 45, giving true. Any exception, such as Chrome not being installed or a
     * non-numeric version, leaves the result false.
     */
    public final boolean checkIfChromeTabsPresent() {
        boolean present = false;
        try {
            Context context = getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.chrome", 0);
            String versionName = packageInfo.versionName;
            if (versionName.contains("."))
                versionName = versionName.substring(0, versionName.indexOf('.'));
            int version = Integer.valueOf(versionName);
            if (version >= 45)
                present = true;
        } catch (Exception exception) {
        }
        return present;
    }

    public void initiatePayment() {
        // A stage of exactly "PROD" selects the production endpoint, and any other stage uses the
        // test endpoint.
        String url = getText(getStage().equals("PROD") ? R.string.endpoint_amazon_init_prod : R.string.endpoint_amazon_init_test).toString() + "?appId=" + orderDetails.get("appId") +
                "&transactionId=" + orderDetails.get("transactionId");

        Intent browserIntent;
        // With Custom Tabs, the token travels as a query parameter. Otherwise it is sent as a
        // Bearer Authorization header through Browser.EXTRA_HEADERS, and the URL carries no token.
        // The logged URL leaves the token out in both cases.
        if(checkIfChromeTabsPresent()) {
            browserIntent = new CustomTabsIntent.Builder(null).build().intent;
            Uri uri;
            uri = Uri.parse(url + "&token=" + orderDetails.get("token"));
            browserIntent.setData(uri);
        } else {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Bundle headers = new Bundle();
            headers.putString("Authorization", "Bearer " + orderDetails.get("token"));
            browserIntent.putExtra(Browser.EXTRA_HEADERS, headers);
        }

        startActivityForResult(browserIntent, AMAZON_BROWSER_REQUEST_CODE);
        paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.REDIRECT_OUTSIDE_THE_APP, this.toString());
        Log.d(TAG, "URL Loaded : " + url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored, so any return from the browser starts
        // verification.
        if (requestCode == AMAZON_BROWSER_REQUEST_CODE) {
            paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.REDIRECT_BACK_TO_APP, this.toString());
            uiState = UIState.VERIFY;
            verifyPayment();
        }
    }
}
