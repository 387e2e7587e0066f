/*
 * Holds one logged exception record tied to a token and turns it into a JSON object or a flat
 * string map. The exception entries are kept as JSON array text. toJSON parses that text into a
 * real array. toMap passes it through unchanged.
 */
package com.cashfree.pg.analytics.crash;

import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.CFUtil;
import com.cashfree.pg.analytics.base.IConversion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFLoggedException implements IConversion {

    /**
     * Stored as the _id of a USER_EXCEPTION row, which links this exception to the PAYMENT_EVENT
     * row with the same _id.
     */
    public final String token;

    /**
     * JSON array text: it is what CFDatabaseService writes to the exception_values column and what
     * it reads back from it.
     */
    public final String cfLoggedExceptionValues;

    public final String level;

    public final String culprit;

    public final long timestamp;

    public CFLoggedException(String token, String cfLoggedExceptionValues, String level, String culprit, long timestamp) {
        this.token = token;
        this.cfLoggedExceptionValues = cfLoggedExceptionValues;
        this.level = level;
        this.culprit = culprit;
        this.timestamp = timestamp;
    }

    public String getCfLoggedExceptionValues() {
        return cfLoggedExceptionValues;
    }

    public String getCulprit() {
        return culprit;
    }

    public String getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("culprit", culprit);
            // Timestamp is divided by 1000 into a double, so 1500 becomes 1.5.
            jsonObject.put("timestamp", timestamp / 1000.0);

            // Empty text leaves out the "values" key. Malformed text makes the JSONArray
            // constructor throw, and the catch below then returns the object with level, culprit
            // and timestamp only.
            if (!CFUtil.isEmpty(cfLoggedExceptionValues)) {
                jsonObject.put("values", new JSONArray(cfLoggedExceptionValues));
            }
        } catch (JSONException e) {
            // JSON errors are logged, not thrown, so callers always get an object back, possibly
            // only partly filled.
            CFLogger.getInstance().e("CFLoggedException", e.getMessage());
        }

        return jsonObject;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> cfExceptionMap = new HashMap<>();
        cfExceptionMap.put("level", level);
        cfExceptionMap.put("culprit", culprit);
        cfExceptionMap.put("timestamp", String.valueOf(timestamp / 1000.0));
        // Unlike toJSON, the raw text is always put here, even when it is empty or null.
        cfExceptionMap.put("values", cfLoggedExceptionValues);

        return cfExceptionMap;
    }
}
