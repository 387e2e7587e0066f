// Stand-in for Juspay HyperSDK's in.juspay.services.HyperServices (not served on Maven Central).
// Only the members the app calls; the SDK's payment engine does not run here. Like a gateway that
// cannot be reached, every process call ends as a payment the user backed out of (unpaid).
package in.juspay.services;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import in.juspay.hypersdk.core.JuspayServices;
import in.juspay.hypersdk.data.JuspayResponseHandler;
import in.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class HyperServices {

    private final JuspayServices juspayServices = new JuspayServices();
    private HyperPaymentsCallbackAdapter callback;
    private boolean initialised;

    public HyperServices() {
    }

    public HyperServices(Context context) {
    }

    /** Pre-fetching downloads the SDK's web assets; the stand-in has none to fetch. */
    public static void preFetch(Context context, JSONObject payload) {
    }

    public void initiate(JSONObject payload, HyperPaymentsCallbackAdapter callback) {
        this.callback = callback;
        this.initialised = true;
        post("initiate_result", new JSONObject());
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void process(Activity activity, JSONObject payload) {
        JSONObject result = new JSONObject();
        try {
            JSONObject inner = payload.optJSONObject("payload");
            result.put("action", inner == null ? "" : inner.optString("action"));
            result.put("status", "backpressed");
            result.put("realtime", new JSONObject().put("backPressed", true));
        } catch (JSONException ignored) {
        }
        post("process_result", result);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void resetActivity(Activity activity) {
    }

    public void terminate() {
        initialised = false;
    }

    private void post(String event, JSONObject payload) {
        HyperPaymentsCallbackAdapter target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                target.onEvent(new JSONObject().put("event", event).put("payload", payload), new JuspayResponseHandler() {
                });
            } catch (JSONException ignored) {
            }
        });
    }
}
