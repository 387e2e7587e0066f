/*
 * Wraps one Scheme as EMI plan view data, copying its payment code, total amount, months, EMI
 * amount, interest and plan into a JSON object. schemeObjectToJSON builds that object afresh on
 * each call. toJSON nests it under emiPlan, and toMap stores its text under the same key.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmiPlan implements IEmiInfo {
    private final Scheme scheme;

    public EmiPlan(Scheme scheme) {
        this.scheme = scheme;
    }

    private JSONObject schemeObjectToJSON() {
        JSONObject schemeObject = new JSONObject();
        // A null getter result leaves its key out, because put with a null value removes the
        // mapping. If a JSONException is thrown, the fields put before it are kept.
        try {
            schemeObject.put("paymentCode", scheme.getPaymentCode());
            schemeObject.put("totalAmount", scheme.getTotalAmount());
            schemeObject.put("months", scheme.getMonths());
            schemeObject.put("emiAmount", scheme.getEmiAmount());
            schemeObject.put("interest", scheme.getInterest());
            schemeObject.put("emiPlan", scheme.getEmiPlan());
        } catch (JSONException e) {
        }
        return schemeObject;
    }

    public Scheme getScheme() {
        return scheme;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject schemeSerializableObject = new JSONObject();
        try {
            schemeSerializableObject.put("emiPlan", schemeObjectToJSON());
        } catch (JSONException e) {
        }
        return schemeSerializableObject;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> schemeSerializableProps = new HashMap<>();
        schemeSerializableProps.put("emiPlan", schemeObjectToJSON().toString());
        return schemeSerializableProps;
    }
}
