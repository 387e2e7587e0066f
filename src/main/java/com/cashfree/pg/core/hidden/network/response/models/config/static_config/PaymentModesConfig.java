/*
 * Reads UPI app lists from the payment modes section of a config object: apps to show first and
 * apps to block. Each list is filled only when its key is present under upi, so a getter returns
 * null for a missing key. The lists come back as fixed-size lists made by Arrays.asList. toJSON
 * and toMap return empty containers.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.static_config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.network.response.ISerializable;
import com.cashfree.pg.core.hidden.utils.ConversionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentModesConfig implements ISerializable, IConversion
{
    private List<String> upiPriorityApps;

    private List<String> upiBlacklistedApps;

    @Override
    public void fromJSONObject(JSONObject paymentModesConfigObject)
    {
        try
        {
            if(paymentModesConfigObject == null) {
                return;
            }

            if (paymentModesConfigObject.has("upi"))
            {
                // getJSONObject throws a JSONException when upi is not an object. The catch below
                // then logs it and keeps any lists that were already set.
                JSONObject upiConfig = paymentModesConfigObject.getJSONObject("upi");
                if (upiConfig.has("apps_priority"))
                {
                    JSONArray jsonArray = upiConfig.getJSONArray("apps_priority");
                    upiPriorityApps = Arrays.asList(ConversionUtil.convertJSONArrayToStringArray(jsonArray));
                }

                // This key is read independently of apps_priority, so either list may be set
                // without the other.
                if(upiConfig.has("blacklisted_apps")) {
                    JSONArray jsonArray = upiConfig.getJSONArray("blacklisted_apps");
                    upiBlacklistedApps = Arrays.asList(ConversionUtil.convertJSONArrayToStringArray(jsonArray));
                }

            }
        }
        catch (JSONException jsonException)
        {
            CFLoggerService.getInstance().e("PaymentModesConfig", jsonException.getMessage());
        }
    }

    public List<String> getUpiBlacklistedApps()
    {
        return upiBlacklistedApps;
    }

    public List<String> getUpiPriorityApps()
    {
        return upiPriorityApps;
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
