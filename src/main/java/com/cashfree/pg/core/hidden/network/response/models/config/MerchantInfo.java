/*
 * Reads the merchant's name and logo from the "name" and "logo" keys of a JSON object and exposes
 * them through getters.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MerchantInfo implements ISerializable, IConversion  {

    private String merchantName;
    private String merchantLogo;

    @Override
    public void fromJSONObject(JSONObject responseObject) {
        // A null object leaves both fields null. Otherwise optString turns a missing key into an
        // empty string.
        if (responseObject != null) {
            this.merchantName = responseObject.optString("name");
            this.merchantLogo = responseObject.optString("logo");
        }
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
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
