/*
 * Holds an order summary read from a JSON object: currency, the "id" and "cfOrderId" values,
 * amount, and expiry time, each exposed by a getter.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetails implements ISerializable, IConversion {

    private String orderCurrency;
    private String orderId;
    private double orderAmount;
    private String cfOrderId;
    private String orderExpiryTime;

    @Override
    public void fromJSONObject(JSONObject responseObject) {
        // With a null object, the strings stay null and the amount stays 0.0. Otherwise missing
        // strings become "" and a missing or non-numeric amount becomes 0.0, so 0.0 can mean
        // either a zero amount or no amount.
        if (responseObject != null) {
            this.orderCurrency = responseObject.optString("currency", "");
            this.orderId = responseObject.optString("id", "");
            this.cfOrderId = responseObject.optString("cfOrderId", "");
            this.orderAmount = responseObject.optDouble("amount", 0);
            // The expiry time is kept as the raw string; no date parsing happens here.
            this.orderExpiryTime = responseObject.optString("expiryTime", "");
        }
    }

    public String  getCfOrderId() {
        return cfOrderId;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getOrderExpiryTime() {
        return orderExpiryTime;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public JSONObject toJSON() {
        return new JSONObject();
    }

    @Override
    public Map<String, String> toMap() {
        return new HashMap<>();
    }

}
