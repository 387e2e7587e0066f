/*
 * Posts attribution events as JSON over HTTP on one background thread, so requests go out in the
 * order they were queued. Each body is the device JSON plus eventName, a params object, and
 * appsflyerData once it has been supplied. The params object merges the shared params Bundle with
 * per-call data and turns every value into a string. initialize must run before sendEvent, because
 * postEvent drops events while hostUrl is empty. The callback hears only about the call that
 * initialize makes, and only that call writes to Storage.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bralanor.nae.NativeAttributionModule.Constants;
import com.bralanor.nae.NativeAttributionModule.Device;
import com.bralanor.nae.NativeAttributionModule.Storage.Storage;
import com.bralanor.nae.NativeAttributionModule.util.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Native attribution: every event is posted, with the device data and the current params, to the
 * host URL given to initialize. The answer to the first event (install on a first launch, else
 * appLaunch) is kept as the attribution data.
 */
public class NativeAppAttribution {
  private static final String TAG = "NativeAppAttribution";
  private static final String KEY_EVENT_NAME = "eventName";
  private static final String KEY_PARAMS = "params";
  private static final String KEY_IS_OEM_STORE = "is_oem_store";
  /**
   * Created once, from whichever Context arrives first. Only its application context is kept.
   */
  private static NativeAppAttribution instance;

  private final Context context;
  /**
   * setParam, removeParam, clearParams and setUrlStr change this under the instance lock, and
   * buildEventJson copies it under the same lock.
   */
  private final Bundle params = new Bundle();
  /**
   * A single thread runs the posts one at a time, in the order they were queued.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private String hostUrl;
  private NativeAppAttributionCallback callback;
  /**
   * When false, postEvent drops events. An attribution call dropped this way reports failure to
   * the callback.
   */
  private boolean isEnabled = true;
  private JSONObject appsflyerData;

  private NativeAppAttribution(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized NativeAppAttribution getInstance(Context context) {
    if (instance == null) {
      instance = new NativeAppAttribution(context);
    }
    return instance;
  }

  public void initialize(String hostUrl, NativeAppAttributionCallback callback, boolean isOEMStore) {
    // The OEM-store flag goes into params before the attribution call, so it is sent with that
    // call and with every later event.
    params.putBoolean(KEY_IS_OEM_STORE, isOEMStore);
    initialize(hostUrl, callback);
  }

  public void initialize(String hostUrl, NativeAppAttributionCallback callback, Bundle customData) {
    // customData is merged into the shared params before the attribution call, overwriting keys
    // with the same name.
    if (customData != null) {
      params.putAll(customData);
    }
    initialize(hostUrl, callback);
  }

  private void initialize(String hostUrl, NativeAppAttributionCallback callback) {
    this.hostUrl = hostUrl;
    this.callback = callback;
    Storage storage = Storage.getInstance(context);
    // A missing or empty INSTALL_FLAG means no attribution call has succeeded yet. postEvent sets
    // the flag only after a successful response, so a failed install call is sent again as install
    // on the next initialize.
    boolean isFirstLaunch = TextUtils.isEmpty(storage.fetchFromSharedPreferences(Constants.INSTALL_FLAG));
    String eventName = isFirstLaunch ? Constants.ATTRIBUTION_EVENT_INSTALL : Constants.ATTRIBUTION_EVENT_APP_LAUNCH;
    // true marks this as the attribution call, whose answer is stored and reported to the
    // callback.
    postEvent(eventName, null, true);
  }

  public void sendEvent(String key) {
    sendEvent(key, null);
  }

  public void sendEvent(String key, Bundle data) {
    // Ordinary events never touch the callback or storage; a failure is only logged.
    postEvent(key, data, false);
  }

  public void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
  }

  public synchronized void setParam(String key, String value) {
    params.putString(key, value);
  }

  /**
   * Kept in storage, so the param is sent again after a restart.
   */
  public void setPersistantParam(String key, String value) {
    JSONObject persistantData = UserUtils.getPersistantData(context);
    try {
      // JSONObject.put throws for a null key. In that case the exception is printed and the
      // unchanged object is written back.
      persistantData.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    UserUtils.setPersistantData(context, persistantData);
  }

  public synchronized void removeParam(String key) {
    params.remove(key);
  }

  public synchronized void clearParams() {
    params.clear();
  }

  public Bundle getParams() {
    // Returns the shared Bundle itself, so changes made through it reach the next event that is
    // built.
    return params;
  }

  /**
   * The URL the app was opened with: its address and host are sent with the next events.
   */
  public synchronized void setUrlStr(String url, Bundle data) {
    params.putString(Constants.KEY_REFERRER_URL, url);
    // getHost() is null for a URL without a host, such as "abc". buildEventJson then sends that
    // param as the string "null".
    params.putString(Constants.KEY_REFERRER_HOST, Uri.parse(url).getHost());
    if (data != null) {
      params.putAll(data);
    }
  }

  public void onAppsflyerAttributionDataAvailable(JSONObject appsflyerData) {
    // Kept in memory only. Even events that are already queued can pick it up, because their body
    // is built when the executor runs them.
    this.appsflyerData = appsflyerData;
  }

  public JSONObject fetchAppsflyerData() {
    return appsflyerData != null ? appsflyerData : new JSONObject();
  }

  /**
   * The stored answer to the first attribution event, or null before one arrived.
   */
  public JSONObject getNaeData() {
    // Reads the response that postEvent stored after the attribution call. An empty or unparsable
    // value gives null.
    String response = Storage.getInstance(context).fetchFromSharedPreferences(Constants.SHARED_PREFS_RESPONSE);
    if (TextUtils.isEmpty(response)) {
      return null;
    }
    try {
      return new JSONObject(response);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  private JSONObject buildEventJson(String eventName, Bundle data) throws JSONException {
    // Starts from the device JSON, or from an empty object if Device gives none. eventName and
    // params are added on top and overwrite device fields with the same names.
    JSONObject eventJson = Device.getInstance(context).asJsonObject();
    if (eventJson == null) {
      eventJson = new JSONObject();
    }
    eventJson.put(KEY_EVENT_NAME, eventName);
    JSONObject paramsJson = new JSONObject();
    // Copied under the same lock as the setters, so the Bundle cannot change mid-loop. Every value
    // becomes its string form; for example, the OEM boolean becomes "true".
    synchronized (this) {
      for (String key : params.keySet()) {
        paramsJson.put(key, String.valueOf(params.get(key)));
      }
    }
    // Per-call data is written after the shared params, so on a shared key the event's own value
    // wins.
    if (data != null) {
      for (String key : data.keySet()) {
        paramsJson.put(key, String.valueOf(data.get(key)));
      }
    }
    eventJson.put(KEY_PARAMS, paramsJson);
    if (appsflyerData != null) {
      eventJson.put(Constants.KEY_APPSFLYER_DATA, appsflyerData);
    }
    return eventJson;
  }

  private void postEvent(final String eventName, final Bundle data, final boolean isAttributionCall) {
    // Checked when the event is posted. An event dropped here is not kept for later.
    if (!isEnabled || TextUtils.isEmpty(hostUrl)) {
      Log.d(TAG, "postEvent :: Not sending " + eventName + " :: enabled " + isEnabled + " :: host " + hostUrl);
      if (isAttributionCall && callback != null) {
        callback.onAttributionFailed();
      }
      return;
    }
    // hostUrl is copied now, but the body is built only when the executor runs the task. Any
    // params changed in between are what get sent.
    final String url = hostUrl;
    executor.execute(() -> {
      try {
        String body = buildEventJson(eventName, data).toString();
        String response = post(url, body);
        // Only the attribution call stores its response; the responses to other events are
        // discarded.
        if (isAttributionCall) {
          Storage storage = Storage.getInstance(context);
          storage.writeToSharedPreferences(Constants.SHARED_PREFS_RESPONSE, response);
          // Setting INSTALL_FLAG makes the next initialize send appLaunch instead of install.
          storage.writeToSharedPreferences(Constants.INSTALL_FLAG, "true");
          if (callback != null) {
            // The callback runs on the executor thread, not on the main thread.
            callback.onAttributionCompleted();
          }
        }
      } catch (Exception e) {
        // Failures in building the JSON, in the network call, and non-2xx statuses all end here.
        // Only the attribution call tells the callback.
        Log.e(TAG, "postEvent :: " + eventName + " failed :: " + e);
        if (isAttributionCall && callback != null) {
          callback.onAttributionFailed();
        }
      }
    });
  }

  private String post(String url, String body) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", Constants.CONTENT_TYPE);
      // Allows ten seconds for connecting and ten for waiting on data. A timeout throws, and the
      // event counts as failed.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.setDoOutput(true);
      try (OutputStream outputStream = connection.getOutputStream()) {
        outputStream.write(body.getBytes(StandardCharsets.UTF_8));
      }
      int code = connection.getResponseCode();
      // Any status outside 200–299 throws, so nothing is stored and the attribution call reports
      // failure. For example, 204 passes and 404 throws.
      if (code < 200 || code >= 300) {
        throw new Exception("HTTP " + code);
      }
      StringBuilder builder = new StringBuilder();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        while ((line = reader.readLine()) != null) {
          // readLine drops line breaks, so a multi-line body is joined into one line. JSON parsing
          // is unaffected.
          builder.append(line);
        }
      }
      // An empty body is returned as "{}", so the stored response still parses in getNaeData.
      return builder.length() == 0 ? "{}" : builder.toString();
    } finally {
      // Runs on success and on every thrown exception alike.
      connection.disconnect();
    }
  }
}
