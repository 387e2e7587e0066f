/*
 * Captures a snapshot of the device's hardware, display, locale and CPU architectures, plus a
 * caller-supplied user ID, and renders it either as a JSON object or as a flat string map. Every
 * field is read once, from Build, Resources.getSystem() or the default TimeZone, when the object
 * is constructed. A later rotation or locale change therefore shows up only in a new instance.
 * Both conversions emit the same seventeen keys, ending with a constant type of "device".
 */
package com.cashfree.pg.cf_analytics.context;

import android.content.res.Resources;
import android.os.Build;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CFDeviceContext implements IConversion {

    private final String name       = Build.MODEL;
    /**
     * Keeps the text before the first space of the model, e.g. "Pixel 7" gives "Pixel"; a model
     * with no space is kept whole. This initializer depends on name being declared, and therefore
     * set, above it.
     */
    private final String family     = name.split(" ")[0];
    private final String model      = name;
    private final String modelID    = Build.ID;

    /**
     * Configuration.ORIENTATION_PORTRAIT is 1; every other value, including undefined (0), is
     * reported as landscape.
     */
    private final String orientation =
            Resources.getSystem().getConfiguration().orientation == 1 ? "portrait" : "landscape";

    private final String manufacturer   = Build.MANUFACTURER;
    private final String brand          = Build.BRAND;
    private final float  screenDensity  = Resources.getSystem().getDisplayMetrics().density;
    private final int    screenDPI      = Resources.getSystem().getDisplayMetrics().densityDpi;

    private final int screenHeightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
    private final int screenWidthPixels  = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final String userID;
    private final String   timezone  = TimeZone.getDefault().getID();
    /**
     * Field initializers run before the constructor body, so getArchs() is called here during
     * construction; getArchArray() relies on this array already being set.
     */
    private final String[] archs     = getArchs();
    /**
     * language is only the language code, e.g. "en", while locale adds the country, e.g. "en_US".
     */
    private final String   language  = Resources.getSystem().getConfiguration().locale.getLanguage();
    private final String   locale    = Resources.getSystem().getConfiguration().locale.toString();

    private JSONArray getArchArray() {
        JSONArray jsonArray = new JSONArray();
        for(String arch : archs) jsonArray.put(arch);

        return jsonArray;
    }

    private String[] getArchs() {
        return Build.SUPPORTED_ABIS;
    }

    public CFDeviceContext(String userID) {
        this.userID = userID;
    }

    @Override
    public JSONObject toJSON() {

        JSONObject result = new JSONObject();

        try {
            result.put("name",name);
            result.put("family", family);
            result.put("model",model);
            result.put("model_id",modelID);
            result.put("orientation",orientation);
            result.put("manufacturer",manufacturer);
            result.put("brand",brand);
            result.put("screen_density",screenDensity);
            result.put("screen_dpi",screenDPI);
            result.put("screen_height_pixels",screenHeightPixels);
            result.put("screen_width_pixels",screenWidthPixels);
            result.put("id", userID);
            result.put("timezone", timezone);
            result.put("archs", getArchArray());
            result.put("language", language);
            result.put("locale", locale);
            result.put("type", "device");
        }
        catch (Exception e) {
            CFLoggerService
                    .getInstance()
                    .e(CFDeviceContext.class.getSimpleName(), e.getMessage());
            //ignored
        }

        return result;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();

        map.put("name", name);
        map.put("family", family);
        map.put("model", model);
        map.put("model_id", modelID);
        map.put("orientation", orientation);
        map.put("manufacturer", manufacturer);
        map.put("brand", brand);
        map.put("screen_density", String.valueOf(screenDensity));
        map.put("screen_dpi", String.valueOf(screenDPI));
        map.put("screen_height_pixels", String.valueOf(screenHeightPixels));
        map.put("screen_width_pixels", String.valueOf(screenWidthPixels));
        map.put("id", userID);
        map.put("timezone", timezone);
        // The ABI list is stored as JSON array text, e.g. ["arm64-v8a","armeabi-v7a"], because the
        // map holds only strings.
        map.put("archs", getArchArray().toString());
        map.put("language", language);
        map.put("locale", locale);
        map.put("type", "device");

        return map;
    }
}
