/*
 * Splits a feature-configuration JSON object into four sub-configurations (analytics, features,
 * integrity and payment modes), each parsed by its own class from a nested object. A null input
 * leaves every getter returning null. Otherwise all four objects are created, even when their key
 * is absent, and each one's fromJSONObject handles whatever it is given.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.ISerializable;
import com.cashfree.pg.core.hidden.network.response.models.config.static_config.AnalyticsConfig;
import com.cashfree.pg.core.hidden.network.response.models.config.static_config.CFFeaturesConfig;
import com.cashfree.pg.core.hidden.network.response.models.config.static_config.IntegrityConfig;
import com.cashfree.pg.core.hidden.network.response.models.config.static_config.PaymentModesConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeatureConfig implements ISerializable, IConversion {
    private AnalyticsConfig analytics;
    private CFFeaturesConfig featuresConfig;
    private IntegrityConfig integrityConfig;
    private PaymentModesConfig paymentModeConfig;


    @Override
    public void fromJSONObject(JSONObject responseObject) {
        if (responseObject != null) {
            this.analytics = new AnalyticsConfig();
            // optJSONObject gives null when the key is missing or its value is not an object, so a
            // sub-config can receive null here.
            this.analytics.fromJSONObject(responseObject.optJSONObject("analytics"));

            this.featuresConfig = new CFFeaturesConfig();
            // The JSON key "features" backs getCFFeaturesConfig, and "paymentModes" below backs
            // getPaymentModeConfig. Getter names differ from the keys, so both must be checked
            // when either one changes.
            this.featuresConfig.fromJSONObject(responseObject.optJSONObject("features"));

            this.integrityConfig = new IntegrityConfig();
            this.integrityConfig.fromJSONObject(responseObject.optJSONObject("integrity"));

            this.paymentModeConfig = new PaymentModesConfig();
            this.paymentModeConfig.fromJSONObject(responseObject.optJSONObject("paymentModes"));
        }
    }

    public AnalyticsConfig getAnalyticsConfig() {
        return analytics;
    }

    public CFFeaturesConfig getCFFeaturesConfig() {
        return featuresConfig;
    }

    public IntegrityConfig getIntegrityConfig() {
        return integrityConfig;
    }

    public PaymentModesConfig getPaymentModeConfig() {
        return paymentModeConfig;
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
