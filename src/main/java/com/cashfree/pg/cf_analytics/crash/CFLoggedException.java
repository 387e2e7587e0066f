/*
 * Holds one logged exception event and converts it to JSON or a string map. The event is made of a
 * level, a culprit, a timestamp in milliseconds, a token and a JSON array of exception values kept
 * as text. The token is available only through its getter and is left out of both conversions.
 */
package com.cashfree.pg.cf_analytics.crash;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.util.CFTextUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFLoggedException implements IConversion {

    private final String level;
    private final String culprit;
    // This should be a valid stringified JSON Array object or else it will throw error
    private final String cfLoggedExceptionValues;
    private final long timestamp;
    private final String token;


    public CFLoggedException(String token,String cfLoggedExceptionValues, String level, String culprit, long timestamp) {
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
            // Milliseconds become seconds as a double, e.g. 1500 gives 1.5.
            jsonObject.put("timestamp", (timestamp / 1000.0));
            // Empty values leave out the "values" key. Text that is not a valid JSON array makes
            // the JSONArray constructor throw, which is caught below, and level, culprit and
            // timestamp stay in place.
            if(!CFTextUtil.isEmpty(cfLoggedExceptionValues)){
                jsonObject.put("values", new JSONArray(cfLoggedExceptionValues));
            }
        } catch (JSONException e) {
            CFLoggerService
                    .getInstance()
                    .e(CFLoggedException.class.getSimpleName(), e.getMessage());
            //ignored
        }

        return jsonObject;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("level", level);
        map.put("culprit", culprit);
        // BigDecimal with scale 3 shifts the milliseconds exactly into seconds, e.g. 1700000000123
        // gives "1700000000.123", with none of the double rounding used in toJSON.
        map.put("timestamp",BigDecimal.valueOf(timestamp, 3).toPlainString());
        // Here the values text is passed through unparsed, so invalid JSON is not detected.
        map.put("values", cfLoggedExceptionValues);

        return map;
    }
}
