/*
 * Immutable record of an installed UPI app, holding its package ID, Base64 icon and label. It
 * serializes itself to JSON or to a string map, and both forms use the keys "id", "base64Icon" and
 * "displayName".
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.base.IConversion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CFUPIApp implements IConversion {
  private final String appId;
  private final String base64Icon;
  private final String displayName;

  public CFUPIApp(String appId, String base64Icon, String displayName) {
    this.appId = appId;
    this.base64Icon = base64Icon;
    this.displayName = displayName;
  }

  public String getAppId() {
    return appId;
  }

  public String getBase64Icon() {
    return base64Icon;
  }

  public String getDisplayName() {
    return displayName;
  }

  @Override
  public JSONObject toJSON() {
    JSONObject resultObject = new JSONObject();
    try {
      // appId is stored under the key "id", the same key that toMap uses.
      resultObject.put("id", appId);
      resultObject.put("base64Icon", base64Icon);
      resultObject.put("displayName", displayName);
    } catch (JSONException e) {
      // On a JSONException the stack trace is printed and the partly filled object is still
      // returned.
      e.printStackTrace();
    }
    return resultObject;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> result = new HashMap<>();
    result.put("id", appId);
    result.put("base64Icon", base64Icon);
    result.put("displayName", displayName);
    return result;
  }
}
