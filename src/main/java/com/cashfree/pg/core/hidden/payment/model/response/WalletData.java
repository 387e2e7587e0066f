/*
 * Holds a wallet response's required payment link and an optional PhonePe link from
 * payload.phonepe. If the payload or that key is missing, the exception is swallowed and the
 * PhonePe link stays null, while a missing "url" still throws.
 */
package com.cashfree.pg.core.hidden.payment.model.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletData extends PaymentData {
    String paymentLink;
    String phonePeUpiLink;

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPhonePeUpiLink() {
        return phonePeUpiLink;
    }

    @Override
    public void initFromJSON(JSONObject dataJson) throws JSONException {
        this.paymentLink = dataJson.getString("url");
        try {
            JSONObject payload = dataJson.getJSONObject("payload");
            if (payload != null)
                this.phonePeUpiLink = payload.getString("phonepe");
        } catch (JSONException ignored) {
        }
    }
}
