package com.cashfree.pg.ui.gpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cashfree.pg.R;
import com.cashfree.pg.data.remote.api.CreateOrderApi;
import com.cashfree.pg.ui.CFNonWebBaseActivity;
import com.cashfree.pg.utils.ApiConstants;
import com.cashfree.pg.utils.CLog;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.apps.nbu.paisa.inapp.client.api.WalletUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flow runs in this order: onCreate, then isReadyToPay, then createOrder, then
 * handleOrderCreationResponse, which opens Google Pay with request code 0. The outcome arrives in
 * onActivityResult.
 */
public class GooglePayActivity extends CFNonWebBaseActivity {

    public static final String TAG = "com.cashfree.pg.ui.gpay.GooglePayActivity";
    public PaymentsClient paymentsClient;

    /**
     * Method is used to handle the response of order creation call.
     *
     * @param result JSONObject containing the gpay payment data request
     */
    @Override
    public void handleOrderCreationResponse(JSONObject result) {
        try {
            // A missing "gpay" key throws JSONException. It is rethrown unchanged, even though
            // this override declares no checked exception.
            String paymentDataRequestJson = result.getString("gpay");
            paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.REDIRECT_OUTSIDE_THE_APP, GooglePayActivity.this.toString());
            // request code 0 identifies the load payment data result
            paymentsClient.loadPaymentData(this, paymentDataRequestJson, 0);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Handles the error status code returned by gpay during checkout
     *
     * @param statusCode refers to the error code of gpay during checkout
     */
    public final void handleResultStatusCode(int statusCode) {
        String failureMessage;
        // Only these Google Pay status codes get specific messages; any other code gets the
        // generic one.
        switch (statusCode) {
            // Developer error.
            case 10:
                CLog.d(TAG, "DEVELOPER_ERROR");
                failureMessage = "Developer error.";
                break;

            // Internal error.
            case 8:
                CLog.d(TAG, "INTERNAL_ERROR");
                failureMessage = "GPay Internal error. Unable to process payment.";
                break;

            // API Version unsupported.
            case 412:
                CLog.d(TAG, "ERROR_CODE_UNSUPPORTED_API_VERSION");
                failureMessage = "Unsupported API version.";
                break;

            // Merchant account error.
            case 405:
                CLog.d(TAG, "ERROR_CODE_MERCHANT_ACCOUNT_ERROR");
                failureMessage = "Merchant account error.";
                break;

            // Buyer account error.
            case 409:
                CLog.d(TAG, "ERROR_CODE_BUYER_ACCOUNT_ERROR");
                failureMessage = "Buyer account error.";
                break;

            default:
                CLog.d(TAG, "UNKNOWN_ERROR Status code : " + statusCode);
                failureMessage = "Unable to process payment.";
                break;
        }

        // The failure is logged before failureResponse so the event records the same message the
        // user sees.
        paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.GPAY_ERROR,
                GooglePayActivity.this.toString(),
                Collections.singletonMap("failure_message", failureMessage)
        );

        failureResponse(failureMessage, false);
    }

    /**
     * This method will be called to check if GooglePay has been configured by the
     * parent bank of the user.
     */
    public final void isReadyToPay() {
        final JSONObject isReadyToPayJson = new JSONObject();
        try {
            isReadyToPayJson.put("apiVersion", 2);
            isReadyToPayJson.put("apiVersionMinor", 0);

            // Payment methods to check support for (UPI only)
            JSONArray allowedPaymentMethodsArray = new JSONArray();
            JSONObject baseCardPaymentMethod = new JSONObject();
            baseCardPaymentMethod.put("type", "UPI");
            allowedPaymentMethodsArray.put(baseCardPaymentMethod);
            isReadyToPayJson.put("allowedPaymentMethods", allowedPaymentMethodsArray);

            // paymentsClient must already be assigned; onCreate sets it before calling this.
            Task<Boolean> task = paymentsClient.isReadyToPay(this, isReadyToPayJson.toString());
            task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    try {
                        boolean result = task.l(RuntimeException.class);
                        if (result) {
                            // orderType is set to GPAY in onCreate before this check starts.
                            createOrder(orderType);
                        } else {
                            failureResponse("Either you don't have gpay app or it has not been configure with your bank", false);
                        }
                    } catch (RuntimeException e) {
                        failureResponse("Unknown Error Occurred.", false);
                    }
                }
            });
        } catch (JSONException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            failureResponse(e.getMessage(), false);
        }
    }

    /**
     * Call back from activity called to start google pay.
     *
     * @param requestCode request code associated
     * @param resultCode  result code associated from wallet activity
     * @param data        Intent which contains the data for every transaction
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared for every result, even one with another request code.
        isPaymentInProgress = false;
        if (requestCode == 0) {
            paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.REDIRECT_BACK_TO_APP, GooglePayActivity.this.toString());
            // Result codes other than these three are ignored.
            switch (resultCode) {
                case RESULT_FIRST_USER:
                    // falls back to the internal error code (8) when none is supplied
                    int errorCode = data.getIntExtra("errorCode", 8);
                    CLog.d(TAG, "RESULT_FIRST_USER");
                    handleResultStatusCode(errorCode);
                    break;
                case RESULT_CANCELED:
                    CLog.d(TAG, "RESULT_CANCELED");
                    cancelOrder();
                    break;
                case RESULT_OK:
                    CLog.d(TAG, "Payment RESULT_OK");
                    CLog.d(TAG, "Payment Data " + WalletUtils.getPaymentDataFromIntent(data));
                    // A successful result is followed by verifyPayment; the payment data is only
                    // logged here.
                    verifyPayment();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before isReadyToPay, because its completion creates the order with this
        // type.
        this.orderType = CreateOrderApi.OrderType.GPAY;
        setContentView(R.layout.activity_cfupipayment);
        setupUI(this, getOrientation());

        // The client must exist before isReadyToPay, which uses it immediately.
        paymentsClient = Wallet.getPaymentsClient();
        // The readiness check and order creation start only when no payment is marked in progress.
        if (!isPaymentInProgress) {
            isReadyToPay();
        }

        paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.GPAY_OPENED, GooglePayActivity.this.toString());
    }

    /**
     * Rethrows any throwable, including checked ones, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so a checked exception escapes without being wrapped
        // or declared. Returning RuntimeException lets callers write "throw sneakyThrow(t)", so
        // the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
