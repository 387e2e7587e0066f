/*
 * Gathers device and app attributes once into a process-wide singleton and turns them into JSON.
 * The first getInstance call builds it. OS, device id, root status, screen size and app version
 * are read directly, while lat and advId come from shared preferences through Storage when stored
 * there. Gson writes only @Expose fields, under their @SerializedName keys, and asJsonObject then
 * overlays UserUtils persistent data. setAdvId and setLat update the field and store non-empty
 * values for the next process.
 */
package com.bralanor.nae.NativeAttributionModule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.bralanor.nae.NativeAttributionModule.Storage.Storage;
import com.bralanor.nae.NativeAttributionModule.util.UserUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {
  private static final String DEVICE_ID_KEY = "android_id"; // For android devices
  private static final String OS_ANDROID = "Android";
  private static final String DATA_ADV_ID = "adv_id";
  private static final String DATA_LAT = "lat";
  private static Device instance;
  @Expose
  @SerializedName("clientTime")
  private Long clientTime;
  @Expose
  @SerializedName("deviceId")
  private String deviceId;
  @Expose
  @SerializedName("os")
  private String os;
  @Expose
  @SerializedName("osVersion")
  private String osVersion;
  @Expose
  @SerializedName("gaid")
  private String advId;
  @Expose
  @SerializedName("screenSize")
  private Double screenSize;
  @Expose
  @SerializedName("dpi")
  private int densityDpi;

  @Expose
  @SerializedName("limitAdwrdsTrckngStatus")
  private String lat;

  @Expose
  @SerializedName("isDeviceRooted")
  private int isRooted;
  @Expose
  @SerializedName("appVersion")
  private String appVersion;

  private Gson gson;
  private Context context = null;

  private Device(Context context) {
    // Keeps the application context, so the singleton does not hold on to an Activity passed by
    // the first caller.
    this.context = context.getApplicationContext();
    this.clientTime = System.currentTimeMillis();
    this.osVersion = Build.VERSION.RELEASE;
    this.os = OS_ANDROID;
    this.deviceId = Settings.Secure.getString(context.getContentResolver(), DEVICE_ID_KEY);
    // A stored lat wins. UserUtils.getLAT is asked only when storage returns null or empty, and
    // its result is not written back here.
    String lat = fetchLATFromStorage();
    if (TextUtils.isEmpty(lat)) {
      lat = UserUtils.getLAT(context);
    }
    this.lat = lat;
    // Held as 1 or 0 so the isDeviceRooted key carries a number; isRooted() turns it back into a
    // boolean.
    this.isRooted = UserUtils.isDeviceRooted(context)?1:0;
    WindowManager wm =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    // Float division, since xdpi and ydpi are floats. For example, 1080 px at xdpi 400 gives 2.7
    // and 1920 px at ydpi 400 gives 4.8, so the diagonal is sqrt(7.29 + 23.04) = sqrt(30.33) ≈
    // 5.507 inches.
    double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
    double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
    double screenInches = Math.sqrt(x + y);
    Log.d(this.getClass().getSimpleName(), "screen in inches: " + screenInches);
    // Rounds to one decimal with HALF_UP, so 5.507 is stored as 5.5.
    this.screenSize = new BigDecimal(screenInches).setScale(1, RoundingMode.HALF_UP).doubleValue();
    try {
      // If the lookup throws, appVersion stays null, and Gson, which skips nulls by default,
      // leaves appVersion out of the JSON.
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      this.appVersion = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    String advIdFromStorage = fetchADVIDFromStorage();

    if (!TextUtils.isEmpty(advIdFromStorage)) {
      this.advId = advIdFromStorage;
    } else {
      // With nothing stored, the id is fetched on a background thread and assigned in
      // onPostExecute. Until then advId is null, and any JSON built in that window has no gaid
      // key.
      new AsyncTask<Void, Void, String>() {
        @Override
        public String doInBackground(Void... params) {
          return UserUtils.getAdvId(context);
        }

        @Override
        public void onPostExecute(String adv) {
          super.onPostExecute(adv);
          Device.this.advId = adv;
        }
      }.execute();
    }

    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.excludeFieldsWithoutExposeAnnotation();
    this.gson = gsonBuilder.create();
  }

  private String fetchADVIDFromStorage() {
    return Storage.getInstance(context).fetchFromSharedPreferences(DATA_ADV_ID);
  }

  private String fetchLATFromStorage() {
    return Storage.getInstance(context).fetchFromSharedPreferences(DATA_LAT);
  }

  /**
   * Synchronized so that simultaneous first calls still build one instance. Once it exists, the
   * context passed by later calls is ignored.
   */
  public static synchronized Device getInstance(Context context) {
    if (instance == null) {
      instance = new Device(context);
    }

    return instance;
  }

  private void saveADVIDToStorage(String adv_id) {
    if (!TextUtils.isEmpty(adv_id)) {
      Storage.getInstance(context).writeToSharedPreferences(DATA_ADV_ID, adv_id);
    }
  }

  private void saveLATToStorage(String lat) {
    if (!TextUtils.isEmpty(lat)) {
      Storage.getInstance(context).writeToSharedPreferences(DATA_LAT, lat);
    }
  }

  /**
   * Parses the Gson output back into a JSONObject, then copies each persistent entry over it as a
   * string. A persistent key equal to a device key, such as os, replaces the device value. An
   * entry whose getString throws is skipped, and if the first parse fails the method returns null.
   */
  public JSONObject asJsonObject() {
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(asJsonString());
      JSONObject persistentData = UserUtils.getPersistantData(context);
      if (persistentData != null) {
        Iterator<String> iterator = persistentData.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          try {
            String value = persistentData.getString(key);
            jsonObject.put(key, value);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  /**
   * Refreshes clientTime on each call, so the JSON carries the time of serialization rather than
   * of construction.
   */
  public String asJsonString() {
    this.clientTime = System.currentTimeMillis();
    return gson.toJson(this);
  }

  public String getAdvId() { return advId; }

  public String getDeviceId() {
    return deviceId;
  }

  public String getLat() { return lat; }

  public String getOs() {
    return os;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public boolean isRooted() {
    return isRooted == 1;
  }

  /**
   * The field takes any value, including null or empty, but only a non-empty value reaches
   * storage. After an empty set, the next process may still load the older stored id.
   */
  public void setAdvId(String advId) {
    this.advId = advId;
    saveADVIDToStorage(advId);
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  /**
   * Same rule as setAdvId: the field always changes, while storage changes only for a non-empty
   * lat.
   */
  public void setLat(String lat) {
    this.lat = lat;
    saveLATToStorage(lat);
  }

  public void setOs(String os) {
    this.os = os;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }
}
