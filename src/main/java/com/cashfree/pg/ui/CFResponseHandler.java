/*
 * Turns the outcome of a payment into the result Intent that the current Activity hands back to
 * its caller, and then closes that Activity. Each of the four entry points builds a string map
 * that holds txStatus and, when a stored one exists, orderId. Failed responses also carry a txMsg,
 * and pending ones carry it when a message is given. All of them end in sendResponse, which copies
 * every entry into extras and picks the result code. It then clears transactional preference data,
 * archives the repository, finishes the Activity and stops analytics capture.
 */
package com.cashfree.pg.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cashfree.pg.analytics.AnalyticsUtil;
import com.cashfree.pg.data.local.repository.SDKPreferencesRepository;
import com.cashfree.pg.utils.ApiConstants;
import com.cashfree.pg.utils.CFResponseGenerator;

import java.util.HashMap;
import java.util.Map;

public class CFResponseHandler {

    public void onCFResponseReceived(Activity context, Map<String, String> responseMap) {
        // A null map, or one without txStatus, is reported as a failure with the default message,
        // because sendResponse needs a txStatus to choose the result code.
        if(responseMap == null || !responseMap.containsKey("txStatus")) {
            Log.d("CFResponseHandler", "Payment failed");
            sendFailedResponse(context, null);
            return;
        }
        Log.d("CFResponseHandler", "Payment " + responseMap.get("txStatus"));
        // The order id is filled in from preferences only when the response lacks one. This writes
        // into the caller's own map, and a null stored id leaves the map unchanged.
        if(!responseMap.containsKey("orderId")) {
            String orderId = CFResponseGenerator.getOrderId(new SDKPreferencesRepository());
            if (orderId != null) {
                responseMap.put("orderId", orderId);
            }
        }

        sendResponse(context, responseMap);
    }

    public void sendCancelledResponse(Activity context) {
        HashMap<String, String> response = new HashMap<>();
        String orderId = CFResponseGenerator.getOrderId(new SDKPreferencesRepository());
        if (orderId != null) {
            response.put("orderId", orderId);
        }
        response.put("txStatus", ApiConstants.TxnState.CANCELLED.name());
        sendResponse(context, response);
    }

    public final void sendFailedResponse(Activity context, String errorMsg) {
        HashMap<String, String> response = new HashMap<>();
        String orderId = CFResponseGenerator.getOrderId(new SDKPreferencesRepository());
        if (orderId != null) {
            response.put("orderId", orderId);
        }
        response.put("txStatus", ApiConstants.TxnState.FAILED.name());
        // A null or empty message becomes the default text, so every failed response carries a
        // non-empty txMsg.
        if (errorMsg == null || errorMsg.isEmpty()) {
            errorMsg = "Unable to process your request";
        }

        response.put("txMsg", errorMsg);
        sendResponse(context, response);
    }

    public void sendPendingResponse(Activity context, String msg) {
        HashMap<String, String> response = new HashMap<>();
        SDKPreferencesRepository preferencesRepository = new SDKPreferencesRepository();
        // Here the repository is restored from the context before the order id is read from it.
        preferencesRepository.restore(context);
        String orderId = CFResponseGenerator.getOrderId(preferencesRepository);
        if (orderId != null) {
            response.put("orderId", orderId);
        }
        response.put("txStatus", ApiConstants.TxnState.PENDING.name());
        if (msg != null) {
            response.put("txMsg", msg);
        }
        sendResponse(context, response);
    }

    /**
     * Callers must supply a txStatus value, because it is read three times below without a null
     * check.
     */
    public final void sendResponse(Activity context, Map<String, String> resultMap) {
        Intent result = new Intent();
        result.putExtra("type", "CashFreeResponse");
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            result.putExtra(key, value);
        }

        // The result is RESULT_OK for SUCCESS, INCOMPLETE or PENDING, compared ignoring case, and
        // RESULT_CANCELED otherwise. For example, "success" gives OK, while FAILED or CANCELLED
        // gives canceled.
        int resultCode = Activity.RESULT_CANCELED;
        if (resultMap.get("txStatus").equalsIgnoreCase(ApiConstants.TxnState.SUCCESS.name()) ||
                resultMap.get("txStatus").equalsIgnoreCase(ApiConstants.TxnState.INCOMPLETE.name()) ||
                resultMap.get("txStatus").equalsIgnoreCase(ApiConstants.TxnState.PENDING.name())) {
            resultCode = Activity.RESULT_OK;
        }

        // The result must be set before finish() so the caller receives it. Transactional data is
        // cleared and archived before the screen closes.
        context.setResult(resultCode, result);
        SDKPreferencesRepository repository = new SDKPreferencesRepository();
        repository.removeTransactionalData();
        repository.archive(context);
        context.finish();
        AnalyticsUtil.stopCapturing();
    }
}
