/*
 * Holds the UPI intent URI, read from payload.default inside the response data. If either key is
 * missing, JSONException propagates to the caller.
 */
package com.cashfree.pg.core.hidden.payment.model.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UPIIntentData extends PaymentData {
    String uri;

    public String getUri() {
        return uri;
    }

    @Override
    public void initFromJSON(JSONObject dataJson) throws JSONException {
        this.uri = dataJson.getJSONObject("payload").getString("default");
    }
}
