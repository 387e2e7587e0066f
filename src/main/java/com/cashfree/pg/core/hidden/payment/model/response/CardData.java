/*
 * Holds the card payment response data. initFromJSON requires "url", and a missing one throws
 * JSONException. It reads "redirect_to_bank" as optional, falling back to an empty string.
 */
package com.cashfree.pg.core.hidden.payment.model.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardData extends PaymentData {
    String paymentLink;
    String redirectToBankUrl;

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getRedirectToBankUrl() {
        return redirectToBankUrl;
    }

    @Override
    public void initFromJSON(JSONObject dataJson) throws JSONException {
        this.paymentLink = dataJson.getString("url");
        this.redirectToBankUrl = dataJson.optString("redirect_to_bank", "");
    }
}
