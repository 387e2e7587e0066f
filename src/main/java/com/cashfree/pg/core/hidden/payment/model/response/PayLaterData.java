/*
 * Holds the pay-later response's payment link, taken from the required "url" key. If the key is
 * absent, JSONException propagates to the caller.
 */
package com.cashfree.pg.core.hidden.payment.model.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayLaterData extends PaymentData {
    String paymentLink;

    public String getPaymentLink() {
        return paymentLink;
    }

    @Override
    public void initFromJSON(JSONObject dataJson) throws JSONException {
        this.paymentLink = dataJson.getString("url");
    }
}
