/*
 * Reads a customer's reference id, email and phone from a JSON object into fields exposed by
 * getters. A key that is missing becomes an empty string. A null object leaves all three fields
 * null, so callers cannot count on non-null values.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Customer implements ISerializable, IConversion {

    private String referenceId;
    private String email;
    private String phone;

    @Override
    public void fromJSONObject(JSONObject responseObject) {
        if (responseObject != null) {
            this.referenceId = responseObject.optString("referenceId", "");
            this.email = responseObject.optString("email", "");
            this.phone = responseObject.optString("phone", "");
        }
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getReferenceId() {
        return referenceId;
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
