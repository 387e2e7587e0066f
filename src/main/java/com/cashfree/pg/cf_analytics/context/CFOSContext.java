/*
 * Records the Android release, build ID, kernel version and root status at construction, and emits
 * them, with a fixed name "Android" and type "os", as a JSON object or a string map.
 */
package com.cashfree.pg.cf_analytics.context;

import android.os.Build;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.util.RootUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CFOSContext implements IConversion {

    private final String  version       = Build.VERSION.RELEASE;
    private final String  build         = Build.ID;
    /**
     * Reads the JVM's os.version system property, which on Android holds the kernel release
     * string; it is null if the property is absent.
     */
    private final String  kernelVersion = System.getProperty("os.version");
    /**
     * The root check runs once per instance, when the field is initialized, not on each
     * conversion.
     */
    private final boolean rooted        = RootUtil.isDeviceRooted();

    public CFOSContext() {
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name",                "Android");
            jsonObject.put("version",			  version);
            jsonObject.put("build",				  build);
            jsonObject.put("kernel_version",	  kernelVersion);
            jsonObject.put("rooted",			  rooted);
            jsonObject.put("type",				  "os");
        }
        catch (JSONException e) {
            CFLoggerService
                    .getInstance()
                    .e(CFOSContext.class.getSimpleName(), e.getMessage());
            //ignored
        }

        return jsonObject;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        map.put("name",                "Android");
        map.put("version",             version);
        map.put("build",               build);
        map.put("kernel_version",      kernelVersion);
        map.put("rooted",              String.valueOf(rooted));
        map.put("type",                "os");

        return map;
    }
}
