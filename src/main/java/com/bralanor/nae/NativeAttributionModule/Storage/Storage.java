/*
 * Wraps the private SharedPreferences file named by Constants.APP_ATTRIBUTION_FILE behind a
 * process-wide singleton; every value is a string. Writes use apply, so they reach disk
 * asynchronously. The in-memory copy updates at once, so a read right after a write sees the new
 * value.
 */
package com.bralanor.nae.NativeAttributionModule.Storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralanor.nae.NativeAttributionModule.Constants;

/**
 * The attribution module's own preferences file; a missing key reads as null.
 */
public class Storage {
  private static Storage instance;
  private final SharedPreferences sharedPreferences;

  private Storage(Context context) {
    // The application context is taken so that the singleton holds no activity.
    this.sharedPreferences = context.getApplicationContext()
        .getSharedPreferences(Constants.APP_ATTRIBUTION_FILE, Context.MODE_PRIVATE);
  }

  public static synchronized Storage getInstance(Context context) {
    if (instance == null) {
      instance = new Storage(context);
    }
    return instance;
  }

  public String fetchFromSharedPreferences(String key) {
    return sharedPreferences.getString(key, null);
  }

  public void writeToSharedPreferences(String key, String value) {
    sharedPreferences.edit().putString(key, value).apply();
  }

  public void removeFromSharedPreferences(String key) {
    sharedPreferences.edit().remove(key).apply();
  }
}
