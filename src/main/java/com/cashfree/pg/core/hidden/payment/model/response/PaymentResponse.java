/*
 * Parses a payment API response into its common fields plus a typed payload. The constructor reads
 * payment_method, channel and action as required and payment_amount as optional, then passes the
 * "data" object to the caller's PaymentData to fill. When cf_payment_id is present, it is also
 * stored in CFPersistence as the transaction ID. A JSONException is logged and sent as an
 * analytics event rather than thrown, so fields after the failing step stay null.
 */
package com.cashfree.pg.core.hidden.payment.model.response;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentResponse<T extends PaymentData> {

    private T data;
    private String paymentMethod;
    private String channel;
    private String action;
    private String paymentAmount;
    private Long cfPaymentID;

    public PaymentResponse(JSONObject responseJSON, T data) {
        try {
            this.paymentMethod = responseJSON.getString("payment_method");
            this.channel = responseJSON.getString("channel");
            this.action = responseJSON.getString("action");
            this.paymentAmount = responseJSON.optString("payment_amount", "");
            JSONObject dataJson = responseJSON.getJSONObject("data");
            data.initFromJSON(dataJson);
            if (responseJSON.has("cf_payment_id")) {
                // cf_payment_id may arrive as a string or as a number. Only String and Number values
                // set cfPaymentID; any other type leaves it null.
                Object cfPaymentId = responseJSON.get("cf_payment_id");
                if (cfPaymentId instanceof String)
                    this.cfPaymentID = Long.parseLong(responseJSON.optString("cf_payment_id", "0L"));
                else if (cfPaymentId instanceof Number)
                    this.cfPaymentID = responseJSON.optLong("cf_payment_id", 0L);
                CFPersistence.getInstance().storeTxnID(cfPaymentID + "");
            }
            // data is assigned only after every earlier step succeeds. On any parse failure
            // getData returns null, even though initFromJSON may have partly filled the passed
            // object.
            this.data = data;
        } catch (JSONException e) {
            CFLoggerService.getInstance().e("PaymentResponse", e.getMessage());
            Map<String, String> attribute = new HashMap<>();
            // paymentMethod is null when the very first getString failed, so the attribute is sent
            // only if that field was read.
            if (this.paymentMethod != null)
                attribute.put("payment_method", this.paymentMethod);
            attribute.put("cause", e.getMessage());
            AnalyticsUtil.addEvent(UserEvents.BASE_PAYMENT_RESPONSE_PARSING_EXCEPTION, attribute);
        }
    }

    public String getAction() {
        return action;
    }

    public Long getCfPaymentID() {
        return cfPaymentID;
    }

    public String getChannel() {
        return channel;
    }

    public T getData() {
        return data;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
