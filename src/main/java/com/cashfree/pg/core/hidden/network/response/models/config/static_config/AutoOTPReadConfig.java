/*
 * Reads the OTP auto-read settings from a config object: two feature status strings for app and
 * web auto-read, and a Base64-encoded regular expression for picking an OTP out of a message. The
 * getters turn each status into a boolean through isFeatureEnabled. The regex keeps its built-in
 * pattern until fromJSONObject decodes a replacement. toJSON and toMap write the same three values
 * back, with the regex under the key templateUpdate.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.static_config;

import android.util.Base64;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.network.response.ISerializable;
import com.cashfree.pg.core.hidden.utils.FeatureStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoOTPReadConfig implements ISerializable, IConversion {

    private String otpAutoReadEnabled;
    private String otpAutoReadWebEnabled;
    /**
     * Matches a 6 to 8 digit number after or before the word is, or a 4 digit number after is; for
     * example, "OTP is 123456" captures 123456 in the first group.
     */
    private String otpTemplateRegex = "is\\s(\\d{6,8})|(\\d{6,8})\\sis|is\\s(\\d{4})";

    /**
     * A null or empty status reads as off. A status that names no FeatureStatus constant makes
     * valueOf throw IllegalArgumentException.
     */
    private boolean isFeatureEnabled(String status) {
        return status != null && !status.isEmpty() && FeatureStatus.valueOf(status) == FeatureStatus.ACTIVE;
    }

    @Override
    public void fromJSONObject(JSONObject readOTPConfig) {
        if(readOTPConfig == null) {
            return;
        }

        otpAutoReadEnabled = readOTPConfig.optString("autoread", "");
        otpAutoReadWebEnabled = readOTPConfig.optString("autoreadWeb", "");

        // If otpRegex is absent, the built-in Base64 default is decoded instead. When decoding
        // fails, the exception is logged and the previous regex stays in place.
        try {
            otpTemplateRegex = new String(
                    Base64.decode(
                            readOTPConfig.optString("otpRegex", "aXNccyhcZHs2LDh9KXwoXGR7Niw4fSlcc2lzfGlzXHMoXGR7NH0p"),
                            Base64.NO_WRAP
                    )
            );
        } catch (Exception exception) {
            CFLoggerService.getInstance().e("AutoOTPReadConfig", exception.getMessage());
        }
    }

    public String getOTPTemplateRegex() {
        return otpTemplateRegex;
    }

    public boolean isOTPAutoReadEnabled() {
        return isFeatureEnabled(otpAutoReadEnabled);
    }

    public boolean isOTPAutoReadWebEnabled() {
        return isFeatureEnabled(otpAutoReadWebEnabled);
    }

    @Override
    public JSONObject toJSON() {
        JSONObject autoOTPReadConfig = new JSONObject();
        try {
            // putOpt skips null values, so before fromJSONObject has run, only templateUpdate is
            // written.
            autoOTPReadConfig.putOpt("autoreadWeb", otpAutoReadWebEnabled);
            autoOTPReadConfig.putOpt("templateUpdate", otpTemplateRegex);
            autoOTPReadConfig.putOpt("autoread", otpAutoReadEnabled);
        } catch (JSONException e) {
            CFLoggerService.getInstance().e("AutoOTPReadConfig", e.getMessage());
        }
        return autoOTPReadConfig;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> autoOTPReadConfigSerializableProps = new HashMap<>();
        autoOTPReadConfigSerializableProps.put("autoread", otpAutoReadEnabled);
        autoOTPReadConfigSerializableProps.put("autoreadWeb", otpAutoReadWebEnabled);
        autoOTPReadConfigSerializableProps.put("templateUpdate", otpTemplateRegex);
        return autoOTPReadConfigSerializableProps;
    }
}
