/*
 * Reads the integrity check settings from a config object: which IntegrityFlowType to use and a
 * project identifier string. The flow stays NONE and the project number stays null until
 * fromJSONObject runs with a non-null object. The conversions return empty containers.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.static_config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.ISerializable;
import com.cashfree.pg.core.hidden.network.response.models.config.IntegrityFlowType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IntegrityConfig implements ISerializable, IConversion {

    private String projectNumber;

    private IntegrityFlowType integrityFlowType = IntegrityFlowType.NONE;

    @Override
    public void fromJSONObject(JSONObject integrityConfigData) {
        if(integrityConfigData == null) {
            return;
        }

        // A missing flow key falls back to NONE's name. A value naming no constant makes valueOf
        // throw IllegalArgumentException, which leaves both fields unchanged.
        this.integrityFlowType =
                IntegrityFlowType.valueOf(
                        integrityConfigData.optString(
                                "flow",
                                IntegrityFlowType.NONE.name()
                        )
                );

        this.projectNumber = integrityConfigData.optString("projectId", "");
    }

    public IntegrityFlowType getIntegrityFlowType() {
        return integrityFlowType;
    }

    public String getProjectNumber() {
        return this.projectNumber;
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
