/*
 * Asks the Google Pay in-app client whether the device can pay by UPI and reports the answer
 * through a GooglePayStatusListener. It builds an isReadyToPay request with API version 2.0 and
 * UPI as the only allowed payment method, then answers asynchronously once the task completes. If
 * building the request fails, isNotReady is called at once on the calling thread.
 */
package com.cashfree.pg.ui.gpay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPayUtil {
    public static void isGPayReadyForPayment(final Context context, final GooglePayStatusListener listener) {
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

            PaymentsClient paymentsClient = Wallet.getPaymentsClient();
            // The request is sent as a JSON string, and the listener is only called from the
            // completion callback once the task finishes.
            Task<Boolean> task = paymentsClient.isReadyToPay(context, isReadyToPayJson.toString());
            task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    try {
                        boolean result = task.l(RuntimeException.class);
                        if (result) {
                            listener.isReady();
                        } else {
                            listener.isNotReady();
                        }
                    } catch (RuntimeException e) {
                        // A RuntimeException while reading the task result is reported as not
                        // ready, so it is not thrown out of the completion callback.
                        listener.isNotReady();
                    }
                }
            });
        } catch (JSONException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            listener.isNotReady();
        }
    }
}
