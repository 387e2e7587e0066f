/*
 * Converts between JSON and Java values: a JSONArray to a String array, and a CFTheme to and from
 * a JSON object with the same color keys. Errors are printed or logged, never thrown. Callers
 * therefore get a partly filled array, a null theme or a partial JSON string instead of an
 * exception.
 */
package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFTheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversionUtil {

    public static String[] convertJSONArrayToStringArray(JSONArray jsonArray) {
        // The array is sized up front. An element that cannot be read as a string stays null at
        // its index rather than shifting later entries.
        String[] stringArray = new String[jsonArray.length()];
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            try {
                stringArray[i] = jsonArray.getString(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringArray;
    }

    public static CFTheme getCFTheme(String jsonString) {
        CFTheme cfTheme = null;
        try {
            // Each color key is read with getString, which throws when the key is missing. A
            // single absent key or malformed JSON therefore makes the method log and return null.
            JSONObject jsonObject = new JSONObject(jsonString);
            cfTheme = new CFTheme.CFThemeBuilder()
                    .setPrimaryTextColor(jsonObject.getString("primaryTextColor"))
                    .setSecondaryTextColor(jsonObject.getString("secondaryTextColor"))
                    .setBackgroundColor(jsonObject.getString("backgroundColor"))
                    .setNavigationBarBackgroundColor(jsonObject.getString("navigationBarBackgroundColor"))
                    .setNavigationBarTextColor(jsonObject.getString("navigationBarTextColor"))
                    .setPrimaryTextColor(jsonObject.getString("primaryTextColor"))
                    .setButtonBackgroundColor(jsonObject.getString("buttonBackgroundColor"))
                    .setButtonTextColor(jsonObject.getString("buttonTextColor"))
                    .build();
        } catch (Exception e) {
            CFLoggerService.getInstance().e("ConversionUtils", e.getMessage());
        }
        return cfTheme;
    }

    public static String getJsonString(CFTheme cfTheme) {
        // Writes the same seven keys that getCFTheme reads, so the result can be fed back into it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("primaryTextColor", cfTheme.getPrimaryTextColor());
            jsonObject.put("secondaryTextColor", cfTheme.getSecondaryTextColor());
            jsonObject.put("backgroundColor", cfTheme.getBackgroundColor());
            jsonObject.put("navigationBarBackgroundColor", cfTheme.getNavigationBarBackgroundColor());
            jsonObject.put("navigationBarTextColor", cfTheme.getNavigationBarTextColor());
            jsonObject.put("buttonBackgroundColor", cfTheme.getButtonBackgroundColor());
            jsonObject.put("buttonTextColor", cfTheme.getButtonTextColor());
        } catch (JSONException e) {
            // On failure, the keys already written are kept and returned.
            CFLoggerService.getInstance().e("ConversionUtils", e.getMessage());
        }

        return jsonObject.toString();
    }
}
