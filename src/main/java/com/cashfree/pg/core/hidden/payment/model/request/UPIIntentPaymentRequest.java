/*
 * Builds the request body for a UPI intent payment from a CFUPI. paymentObjectToJSON creates an
 * object with the fixed channel and an appName taken from cfupi.getUpiID(). The other methods wrap
 * that object: toJSON nests it under "upi" as an object, toMap puts it under "upi" as a string,
 * and getDescription embeds it in a text block. Each call rebuilds the object, so it reflects what
 * cfupi returns at that moment.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.api.upi.CFUPI;
import com.cashfree.pg.core.hidden.base.PaymentRequestObject;
import com.cashfree.pg.core.hidden.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UPIIntentPaymentRequest extends PaymentRequestObject {

    private final String channel = Constants.Channel.link.name();
    private final CFUPI cfupi;

    public UPIIntentPaymentRequest(CFUPI cfupi) {
        this.cfupi = cfupi;
    }

    @Override
    public String getDescription() {
        return "UPI Intent Body\n" +
                "------------\n" +
                "UPI Data: " + paymentObjectToJSON() + "\n" +
                "------------";
    }

    @Override
    public JSONObject paymentObjectToJSON() {
        JSONObject paymentObject = new JSONObject();
        try {
            paymentObject.put("channel", channel);
            // If a put throws, the exception is swallowed and the object is returned with only the
            // fields set before the failure.
            paymentObject.put("appName", cfupi.getUpiID());
        } catch (JSONException ignored) {
        }

        return paymentObject;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> data = new HashMap<>();
        data.put("upi", paymentObjectToJSON().toString());
        return data;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject upiIntentObject = new JSONObject();
        try {
            upiIntentObject.put("upi", paymentObjectToJSON());
        } catch (JSONException ignored) {
        }

        return upiIntentObject;
    }
}
