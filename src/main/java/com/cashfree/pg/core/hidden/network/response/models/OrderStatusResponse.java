/*
 * Reads an order's status from a JSON response into an OrderStatus value, falling back to ACTIVE.
 * GET builds and fills an instance in one call. toJSON writes the status back under the same key,
 * and toMap returns null.
 */
package com.cashfree.pg.core.hidden.network.response.models;

import androidx.annotation.Nullable;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.network.response.ISerializable;
import com.cashfree.pg.core.hidden.utils.OrderStatus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusResponse implements ISerializable, IConversion {
    private OrderStatus status;

    public OrderStatusResponse() {
    }

    public static OrderStatusResponse GET(JSONObject orderResponseObject) {
        OrderStatusResponse orderResponse = new OrderStatusResponse();
        orderResponse.fromJSONObject(orderResponseObject);
        return orderResponse;
    }

    @Override
    public void fromJSONObject(JSONObject orderResponseObject) {
        // A missing status reads as ACTIVE. Any value that is not an exact OrderStatus constant
        // name is logged and also reads as ACTIVE.
        try {
            status = OrderStatus.valueOf(orderResponseObject.optString(
                    "status",
                    "ACTIVE"
            ));
        } catch ( IllegalArgumentException e ) {
            // For example, a status of active in lower case fails valueOf, since names must match
            // case, and ends up as ACTIVE.
            CFLoggerService.getInstance().e("OrderStatusResponse", e.getMessage());
            status = OrderStatus.ACTIVE;
        }
    }

    public OrderStatus getStatus() {
        return status;
    }

    @Nullable
    @Override
    public JSONObject toJSON() {
        // If fromJSONObject was never called, status is null. org.json's put with a null value
        // stores nothing, so the result is an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
        } catch ( JSONException e ) {
            CFLoggerService.getInstance().e("OrderStatusResponse", e.getMessage());
        }
        return jsonObject;
    }

    @Nullable
    @Override
    public Map<String, String> toMap() {
        return null;
    }
}
