/*
 * Captures the merchant app's package name, label, version name and version code once, at
 * construction. Exposes them as a JSON object and as a map under the same four keys.
 */
package com.cashfree.pg.cf_analytics.context;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant app reported with analytics: its package, name and version.
 */
public final class CFAppContext implements IConversion {
    /**
     * Each field starts as "", so a lookup that throws part way keeps the values already read and
     * "" for the rest. For example, if getPackageInfo fails, the identifier and name are set while
     * version and build stay "".
     */
    private String appIdentifier = "";
    private String appName = "";
    private String appVersion = "";
    private String appBuild = "";

    public CFAppContext(Context context) {
        try {
            appIdentifier = context.getPackageName();
            appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appIdentifier, 0);
            // versionName can be null for a package that declares none. org.json's put then drops
            // the "app_version" key, while toMap stores null.
            appVersion = packageInfo.versionName;
            // The version code as text; for example, 42 becomes "42".
            appBuild = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            CFLoggerService.getInstance().e(CFAppContext.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_identifier", appIdentifier);
            jsonObject.put("app_name", appName);
            jsonObject.put("app_version", appVersion);
            jsonObject.put("app_build", appBuild);
        } catch (JSONException e) {
            CFLoggerService.getInstance().e(CFAppContext.class.getSimpleName(), e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("app_identifier", appIdentifier);
        map.put("app_name", appName);
        map.put("app_version", appVersion);
        map.put("app_build", appBuild);
        return map;
    }
}
