/*
 * Holds the four strings of an error and hands them out through getters, a JSONObject or a Map,
 * using the same keys: status, message, code and type. The fields are final, so an instance does
 * not change after construction.
 */
package com.cashfree.pg.core.api.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A failed payment or request as the SDK reports it to the merchant: status, message, code and
 * type, as read by CFUtil.getResponseFromError.
 */
public class CFErrorResponse {
    private final String status;
    private final String message;
    private final String code;
    private final String type;

    public CFErrorResponse(String status, String message, String code, String type) {
        this.status = status;
        this.message = message;
        this.code = code;
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null field is left out of the JSON, since org.json removes a key that is put with
            // a null value.
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            jsonObject.put("code", code);
            jsonObject.put("type", type);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Unlike toJSON, the HashMap keeps all four keys, with null values where a field is null.
        map.put("status", status);
        map.put("message", message);
        map.put("code", code);
        map.put("type", type);
        return map;
    }
}
