/*
 * Reads SDK metadata (platform, name, latest version code and force-update version code) from a
 * JSON object using snake_case keys for the two version codes. The version codes are kept as
 * strings, and nothing here compares them.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKInfo implements ISerializable, IConversion {

    private String platform;
    private String name;
    private String latestVersionCode;
    private String forceUpdateVersionCode;

    @Override
    public void fromJSONObject(JSONObject responseObject) {
        // A null object leaves all four fields null. Otherwise optString returns an empty string
        // for a missing key, so an absent version code reads as "" rather than null.
        if (responseObject != null) {
            this.platform = responseObject.optString("platform");
            this.name = responseObject.optString("name");
            this.latestVersionCode = responseObject.optString("latest_version_code");
            this.forceUpdateVersionCode = responseObject.optString("force_update_version_code");
        }
    }

    public String getForceUpdateVersionCode() {
        return forceUpdateVersionCode;
    }

    public String getLatestVersionCode() {
        return latestVersionCode;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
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
