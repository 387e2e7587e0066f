/*
 * Holds analytics settings read from a config JSON object as raw strings: events, batch size and
 * crashlytics. fromJSONObject fills them, and the getters return null until it has run with a
 * non-null object. Its conversions to JSON and map return empty containers.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.static_config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsConfig implements ISerializable, IConversion {

    private String events;
    private String batchSize;
    private String crashlytics;

    @Override
    public void fromJSONObject(JSONObject analyticsConfig) {
        if(analyticsConfig == null) {
            return;
        }

        this.events = analyticsConfig.optString("events", "");
        // The source key is the lowercase batchsize. A missing key gives an empty string, not
        // null.
        this.batchSize = analyticsConfig.optString("batchsize", "");
        this.crashlytics = analyticsConfig.optString("crashlytics", "");
    }

    public String getBatchSize() {
        return batchSize;
    }

    public String getCrashlytics() {
        return crashlytics;
    }

    public String getEvents() {
        return events;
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
