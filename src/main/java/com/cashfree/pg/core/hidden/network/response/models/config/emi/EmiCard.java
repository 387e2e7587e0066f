/*
 * Supplies the data for the card EMI view, which carries no fields of its own, so both conversions
 * return new empty containers.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmiCard implements IEmiInfo {

    public EmiCard() {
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
