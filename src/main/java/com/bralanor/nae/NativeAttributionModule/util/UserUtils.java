/*
 * Static helpers for the attribution module. Some read device signals from system settings and the
 * file system. Others keep a JSON object of persistent params in Storage under persistant_data.
 */
package com.bralanor.nae.NativeAttributionModule.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralanor.nae.NativeAttributionModule.Storage.Storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class UserUtils {
  public static final String KEY_PERSISTANT_DATA = "persistant_data";
  private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
      "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

  /**
   * Limit-ad-tracking status as "true" or "false"; without an advertising id it reads "false".
   */
  public static String getLAT(Context context) {
    // Reads the limit_ad_tracking secure setting with a default of 0, so only a stored 1 gives
    // "true". Any other stored number also gives "false".
    return String.valueOf(Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1);
  }

  /**
   * Reports rooted if the build tags contain test-keys or any listed su binary or Superuser.apk
   * exists. It returns at the first hit.
   */
  public static boolean isDeviceRooted(Context context) {
    String buildTags = Build.TAGS;
    if (buildTags != null && buildTags.contains("test-keys")) {
      return true;
    }
    for (String path : SU_PATHS) {
      if (new File(path).exists()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The advertising id stored in the secure settings, or "" where the device has none.
   */
  public static String getAdvId(Context context) {
    String advId = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    return TextUtils.isEmpty(advId) ? "" : advId;
  }

  /**
   * Params set through setPersistantParam; they outlive the process.
   */
  public static JSONObject getPersistantData(Context context) {
    String data = Storage.getInstance(context).fetchFromSharedPreferences(KEY_PERSISTANT_DATA);
    // A missing, empty or corrupt stored value each give a fresh empty object, so callers can
    // always add keys to the result.
    if (TextUtils.isEmpty(data)) {
      return new JSONObject();
    }
    try {
      return new JSONObject(data);
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONObject();
    }
  }

  public static void setPersistantData(Context context, JSONObject data) {
    // Replaces the whole stored object. Callers therefore read, change and write back the full
    // set, as setPersistantParam does.
    Storage.getInstance(context).writeToSharedPreferences(KEY_PERSISTANT_DATA, data.toString());
  }
}
