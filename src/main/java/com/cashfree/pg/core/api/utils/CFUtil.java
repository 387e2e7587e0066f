/*
 * Builds the SDK's stock failure payloads, either as JSON objects or as CFErrorResponse values,
 * each carrying a FAILED status, a message, a code and a type; it also builds a Base64 request id
 * and reads JSON fields leniently. The JSON builders swallow JSONException, so each returns an
 * object even if a put fails. getResponseFromError reads its fields through getString, which puts
 * in defaults for missing keys.
 */
package com.cashfree.pg.core.api.utils;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.state.TxnState;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CFUtil {

    public static JSONObject getCancelledResponse() {
        JSONObject cancelledResponse = new JSONObject();
        try {
            cancelledResponse.put("status", TxnState.FAILED.name());
            cancelledResponse.put("message", "action has been cancelled");
            cancelledResponse.put("code", "action_cancelled");
            cancelledResponse.put("type", "request_failed");
        } catch (JSONException ignored) {
        }
        return cancelledResponse;
    }

    public static CFErrorResponse getErrorForNoPaymentMode(String paymentMode) {
        String message = "No payment option available";
        String code = "payment_failed";

        // Only EMI and UPI get their own message and code; any other mode keeps the generic
        // payment_failed defaults. A switch on a null String throws NullPointerException, so
        // paymentMode must not be null.
        switch (paymentMode) {
            case "EMI":
                message = "This account does not have EMI plans configured, or the order amount is less than 2499.0";
                code = "no_emi_plan_available";
                break;
            case "UPI":
                message = "You don't have any UPI apps installed or ready for payment.";
                code = "no_upi_app_available";
                break;
        }
        return new CFErrorResponse(TxnState.FAILED.name(), message, code, "request_failed");
    }

    public static JSONObject getExpiredResponse() {
        JSONObject expiredResponse = new JSONObject();
        try {
            expiredResponse.put("status", TxnState.FAILED.name());
            expiredResponse.put("message", "order is no longer active");
            expiredResponse.put("code", "order_expired");
            expiredResponse.put("type", "request_failed");
        } catch (JSONException ignored) {
        }
        return expiredResponse;
    }

    public static JSONObject getFailedResponse(String message) {
        JSONObject expiredResponse = new JSONObject();
        try {
            expiredResponse.put("status", TxnState.FAILED.name());
            expiredResponse.put("message", message);
            expiredResponse.put("code", "payment_failed");
            expiredResponse.put("type", "request_failed");
        } catch (JSONException ignored) {
        }
        return expiredResponse;
    }

    /**
     * A null response gives null rather than an empty map, so callers must check the result before
     * using it.
     */
    public static Map<String, String> getMapFromCFErrorResponse(CFErrorResponse cfErrorResponse) {
        if (cfErrorResponse != null) {
            return cfErrorResponse.toMap();
        }
        return null;
    }

    public static JSONObject getNoInternetJSON() {
        JSONObject noInternetJSON = new JSONObject();
        try {
            noInternetJSON.put("status", TxnState.FAILED.name());
            noInternetJSON.put("message", "check your internet connection");
            noInternetJSON.put("code", "no_internet_connection");
            noInternetJSON.put("type", "request_failed");
        } catch (JSONException ignored) {
        }
        return noInternetJSON;
    }

    public static JSONObject getOrderIDMismatch() {
        JSONObject orderIDMismatch = new JSONObject();
        try {
            orderIDMismatch.put("status", TxnState.FAILED.name());
            orderIDMismatch.put("message", "order id does not match with the order id sent in the request");
            orderIDMismatch.put("code", "order_id_mismatch");
            orderIDMismatch.put("type", "request_failed");
        } catch (JSONException ignored) {
        }
        return orderIDMismatch;
    }

    public static String getRequestId(String intentOrderId, String orderID) {
        // Joins the two ids with a plus, so "A" and "B" become "A+B". It then Base64-encodes the
        // bytes in the platform default charset with NO_WRAP, so the id stays on one line. A null
        // id is joined as the text "null".
        return Base64.encodeToString((intentOrderId + "+" + orderID).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Each field falls back on its own. A payload with only a message keeps that message and gets
     * FAILED, payment_failed and request_failed for the other three.
     */
    public static CFErrorResponse getResponseFromError(JSONObject data) {
        String status = getString(data, "status", TxnState.FAILED.name());
        String message = getString(data, "message", "payment has failed");
        String code = getString(data, "code", "payment_failed");
        String type = getString(data, "type", "request_failed");

        return new CFErrorResponse(status, message, code, type);
    }

    /**
     * Unlike the other builders, this sets only a message key; null or empty input becomes
     * "something went wrong".
     */
    public static JSONObject getResponseFromErrorAfterRetry(String message) {
        JSONObject expiredResponse = new JSONObject();
        try {
            if (message == null || message.isEmpty()) {
                expiredResponse.put("message", "something went wrong");
            } else {
                expiredResponse.put("message", message);
            }
        } catch (JSONException ignored) {
        }
        return expiredResponse;
    }

    /**
     * Any exception, such as one for a missing key, is logged at info level under the
     * CFErrorResponse tag and turned into resultOnFailure instead of being thrown.
     */
    private static String getString(@NonNull JSONObject root, @NonNull String key, String resultOnFailure) {
        try {
            return root.getString(key);
        } catch (Exception ignored) {
            CFLoggerService.getInstance().i(CFErrorResponse.class.getSimpleName(), "getString failed for key '" + key + "'.");
        }
        return resultOnFailure;
    }
}
