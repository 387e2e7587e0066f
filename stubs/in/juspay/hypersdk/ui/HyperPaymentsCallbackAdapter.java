// Stand-in for Juspay HyperSDK's in.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter (not served on Maven Central).
package in.juspay.hypersdk.ui;

import in.juspay.hypersdk.data.JuspayResponseHandler;

import org.json.JSONObject;

public abstract class HyperPaymentsCallbackAdapter {
    public abstract void onEvent(JSONObject json, JuspayResponseHandler handler);
}
