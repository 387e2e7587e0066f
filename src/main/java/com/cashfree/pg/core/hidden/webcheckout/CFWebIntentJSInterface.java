/*
 * Exposes payment-app helpers to JavaScript in a checkout WebView and hands each action to a
 * host-supplied CFWebIntentInterface. The page can list installed apps matching a query as JSON,
 * open one with payment data, toggle the window secure flag and the cancel button, and cancel the
 * transaction. It can also post the final payment result, which is flattened into a string map
 * before it reaches the host.
 */
package com.cashfree.pg.core.hidden.webcheckout;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.cashfree.pg.base.logger.CFLoggerService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFWebIntentJSInterface {

    private static final String TAG = "CFWebIntentJSInterface";

    public interface CFWebIntentInterface {
        String getPhonePeInfo();
        List<ResolveInfo> getAppList(String packageManagerQuery);

        String getAppName(ApplicationInfo applicationInfo);
        void openApp(String packageName, String data);

        void onUserCancelTransaction();

        void onCFResponseReceived(Map<String, String> response);
        void addSecureFlag();
        void clearSecureFlag();

        void enableDisableCancelButton(Boolean enable);
    }

    private CFWebIntentInterface cfWebIntentInterface;

    public CFWebIntentJSInterface(CFWebIntentInterface cfWebIntentInterface) {
        this.cfWebIntentInterface = cfWebIntentInterface;
    }

    @JavascriptInterface
    public void addSecureFlag() {
        if (cfWebIntentInterface != null)
            cfWebIntentInterface.addSecureFlag();
    }

    @JavascriptInterface
    public void clearSecureFlag() {
        if(cfWebIntentInterface != null)
            cfWebIntentInterface.clearSecureFlag();
    }

    @JavascriptInterface
    public void disableCancelButton() {
        cfWebIntentInterface.enableDisableCancelButton(false);
    }

    @JavascriptInterface
    public void enableCancelButton() {
        cfWebIntentInterface.enableDisableCancelButton(true);
    }

    @JavascriptInterface
    public String getPhonePeInfo() {
        return cfWebIntentInterface.getPhonePeInfo();
    }


    /**
     * Returns JSON array text such as [{"appName":"X","appPackage":"com.x"}], with one object per
     * ResolveInfo from the host query. Any exception in the loop, including one from a null list,
     * is caught and printed, and whatever was built so far is returned, so a failure yields "[]"
     * or a partial list.
     */
    @JavascriptInterface
    public String getAppList(String packageName) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse("upi://pay"));
        List<ResolveInfo> list = cfWebIntentInterface.getAppList(packageName);
        JSONArray jsonArray = new JSONArray();
        try {
            for (ResolveInfo resolveInfo : list) {
                JSONObject app = new JSONObject();
                app.put("appName", cfWebIntentInterface.getAppName(resolveInfo.activityInfo.applicationInfo));
                app.put("appPackage", resolveInfo.activityInfo.packageName);
                jsonArray.put(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @JavascriptInterface
    public boolean openApp(String appID, String data) {
        cfWebIntentInterface.openApp(appID, data);
        // Always reports true, whatever the host call did.
        return true;
    }

    @JavascriptInterface
    public void onUserCancelTransaction() {
        cfWebIntentInterface.onUserCancelTransaction();
    }

    @JavascriptInterface
    public String paymentResult(String data) {
        Map<String, String> stringStringMap = new HashMap<>();
        try {
            // Each top-level value is stored as its toString form: numbers and booleans as text,
            // nested objects or arrays as JSON text, and JSON null as "null". For
            // {"txStatus":"SUCCESS","amount":10} the map holds txStatus=SUCCESS and amount=10.
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keys = jsonObject.keys();


            while (keys.hasNext()) {
                String key = keys.next();
                // fetch the value from jsonObject here


                if (key != null) {
                    jsonObject.get(key);
                    stringStringMap.put(key, jsonObject.get(key).toString());
                }
            }
        } catch (JSONException e) {
            CFLoggerService.getInstance().e(TAG, e.toString());
            // Unparseable input is only logged; the host is not notified, and the page receives
            // "false" instead of "true".
            return "false";
        }
        cfWebIntentInterface.onCFResponseReceived(stringStringMap);
        return "true";
    }
}
