/*
 * Base for payment-method payloads, each filled in place from a response's "data" object.
 */
package com.cashfree.pg.core.hidden.payment.model.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PaymentData {
    public abstract void initFromJSON(JSONObject dataJson) throws JSONException;
}
