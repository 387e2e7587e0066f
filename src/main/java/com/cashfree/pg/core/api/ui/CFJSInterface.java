/*
 * Bridges JavaScript in a WebView to a CFResponseReceiver under the name in
 * CF_PAYMENT_JS_INTERFACE. The payment response string is moved to the main thread and accepted
 * only when the receiver's current page is on a host ending in a fixed gateway suffix. Its
 * top-level JSON fields are then flattened into a string map for the receiver. Loader dismissal is
 * forwarded directly on the calling thread.
 */
package com.cashfree.pg.core.api.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.cashfree.pg.base.logger.CFLoggerService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CFJSInterface {

    private static final String TAG = "CFJSInterface";
    public final static String CF_PAYMENT_JS_INTERFACE = "PaymentJSInterface";
    private final CFResponseReceiver callback;

    public CFJSInterface(CFResponseReceiver callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void paymentResponse(String text) {
        // Methods marked @JavascriptInterface run on a WebView background thread, so the response
        // is posted to the main looper before it reaches the receiver.
        new Handler(Looper.getMainLooper()).post(() -> forwardPaymentResponse(text));
    }

    @JavascriptInterface
    public void dismissCashFreeLoader(int height) {
        if (callback != null) {
            callback.dismissCashFreeLoader(height);
        }
    }

    private void forwardPaymentResponse(String paymentResponse) {
        // The page URL is read when the response is forwarded, so a response while any page
        // outside the gateway host is shown is dropped without a callback.
        if (callback != null &&
                isGatewayUrl(callback.getCurrentUrl())) {


            HashMap<String, String> map = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(paymentResponse);
                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key != null) {
                        jsonObject.get(key);
                        // Nested values are kept as their JSON text; for example,
                        // {"a":1,"b":{"c":2}} gives a→"1" and b→"{\"c\":2}".
                        map.put(key, jsonObject.get(key).toString());
                    }
                }
            } catch (JSONException e) {
                CFLoggerService.getInstance().e(TAG, e.getMessage());
            }

            // On a parse error, the map sent is whatever was filled so far, which may be empty.
            callback.onCFResponseReceived(map);
        }
    }

    private static boolean isGatewayUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            // The check uses the parsed host, lower-cased with Locale.ROOT, so text in the path or
            // query is ignored and case does not matter.
            String host = Uri.parse(url).getHost();
            return host != null && host.toLowerCase(Locale.ROOT).endsWith(".gateway.example");
        } catch (Exception e) {
            return false;
        }
    }
}
