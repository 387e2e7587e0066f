/*
 * Reads feature switches from a config object and reports which checkout features are on. Each
 * switch is kept as its raw status string and is tested only when its getter is called. The nested
 * otp object goes to a fresh AutoOTPReadConfig. Before fromJSONObject runs with a non-null object,
 * every switch reads as false and getAutoOTPReadConfig returns null. toJSON and toMap return empty
 * containers.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.static_config;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.ISerializable;
import com.cashfree.pg.core.hidden.utils.FeatureStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CFFeaturesConfig implements ISerializable, IConversion {

    private String headlessOTP;
    private String quickCheckout;
    private String nfcCardRead;
    private String fetchSavedCard;
    private String secureCardScreen;
    private AutoOTPReadConfig autoOTPReadConfig;

    private boolean isFeatureEnabled(String status) {
        return status != null && !status.isEmpty() && FeatureStatus.valueOf(status) == FeatureStatus.ACTIVE;
    }

    @Override
    public void fromJSONObject(JSONObject cfFeaturesConfigObject) {
        if(cfFeaturesConfigObject == null) {
            return;
        }

        headlessOTP = cfFeaturesConfigObject.optString("headlessOTP", "");
        quickCheckout = cfFeaturesConfigObject.optString("quickCheckout", "");
        nfcCardRead = cfFeaturesConfigObject.optString("nfcCardRead", "");
        fetchSavedCard = cfFeaturesConfigObject.optString("fetchSavedCard", "");
        secureCardScreen = cfFeaturesConfigObject.optString("secureCardScreen", "");
        // A new AutoOTPReadConfig is made even when otp is absent. In that case optJSONObject
        // yields null and fromJSONObject returns early, so the config keeps its built-in regex
        // with auto-read off.
        this.autoOTPReadConfig = new AutoOTPReadConfig();
        this.autoOTPReadConfig.fromJSONObject(cfFeaturesConfigObject.optJSONObject("otp"));
    }

    public AutoOTPReadConfig getAutoOTPReadConfig() {
        return autoOTPReadConfig;
    }

    public boolean isFetchSavedCardEnabled() {
        return isFeatureEnabled(fetchSavedCard);
    }

    public boolean isHeadlessOTPEnable() {
        return isFeatureEnabled(headlessOTP);
    }

    public boolean isNfcCardReadEnabled() {
        return isFeatureEnabled(nfcCardRead);
    }

    public boolean isQuickCheckoutEnabled() {
        return isFeatureEnabled(quickCheckout);
    }

    /**
     * Unlike the other checks, this is true only when secureCardScreen names DISABLED. An empty or
     * missing value gives false.
     */
    public boolean isRecordingAllowed() {
        return secureCardScreen != null && !secureCardScreen.isEmpty() && FeatureStatus.valueOf(secureCardScreen) == FeatureStatus.DISABLED;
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
