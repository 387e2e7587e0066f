/*
 * Small helpers for the network code: a blank-string test, a Base64 request id, and the error JSON
 * that POSTApi reports when no network is available.
 */
package com.cashfree.pg.analytics.base;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @internal
 * Utility class to check for null values and fetch default result values
 */

public final class CFUtil {
    public static boolean isEmpty(String value) {
        return (value == null || value.trim().length() == 0);
    }

    public static String getRequestId(String mid, String mOrderId, String tranId) {
        // For inputs "m1", "o2", "t3" the encoded text is "m1+o2+t3"; a null argument appears as
        // the text "null", and NO_WRAP keeps the Base64 output on one line.
        String value = mid + "+" + mOrderId + "+" + tranId;
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    public static JSONObject getNoInternetJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", TxnState.FAILED.name());
            jsonObject.put("message", "check your internet connection");
            jsonObject.put("code", "no_internet_connection");
            jsonObject.put("type", "request_failed");
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
