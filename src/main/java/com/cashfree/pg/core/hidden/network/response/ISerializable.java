/*
 * Contract for models that fill their own fields from parsed JSON.
 */
package com.cashfree.pg.core.hidden.network.response;

import org.json.JSONObject;

public interface ISerializable {
    void fromJSONObject(JSONObject responseObject);
}
