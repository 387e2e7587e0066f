/*
 * Bridges a WebView page's payment result into native code: page JavaScript calls paymentResponse
 * with a JSON string, which is flattened into a string map and passed to the receiver given at
 * construction.
 */
package com.cashfree.pg.framework.cf_web_view;

import android.webkit.JavascriptInterface;

import com.cashfree.pg.utils.CLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFJSInterface {
    public CFResponseReceiver callback;

    public CFJSInterface(CFResponseReceiver callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void paymentResponse(String message) {
        Map<String, String> responseMap = new HashMap<>();
        try {
            // Nested objects and arrays are kept as their JSON text, so {"a":1,"b":{"c":true}}
            // yields a="1" and b="{"c":true}".
            JSONObject responseJSON = new JSONObject(message);
            Iterator<String> keys = responseJSON.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key != null) {
                    responseJSON.get(key);
                    responseMap.put(key, responseJSON.get(key).toString());
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the error is only logged; the callback below still runs, with the
            // keys read so far or an empty map.
            CLog.e("CFJSInterface", e.toString());
        }
        callback.onCFResponseReceived(responseMap);
    }
}
