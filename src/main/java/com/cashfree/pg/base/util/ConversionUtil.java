/*
 * Serializes a string map into JSON object text. A null map yields an empty JSON object. Any entry
 * whose put fails with JSONException is skipped silently, so the output may hold fewer keys than
 * the map.
 */
package com.cashfree.pg.base.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConversionUtil {
    public static String mapToJSON(Map<String,String> map){
        JSONObject mapJSON = new JSONObject();

        if(map != null) {
            for (String key : map.keySet()) {
                try {
                    mapJSON.put(key, map.get(key));
                } catch (JSONException e) {
                    // ignored exception for json
                }
            }
        }

        return mapJSON.toString();
    }
}
