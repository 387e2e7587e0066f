/*
 * Native module exposed to JavaScript as "RNGatekeeperAuth" that checks app-private files and
 * manages WebView cookies. JavaScript drives most of it through communicate with a string key.
 * "BASE_URL" stores two host URLs in fields. "SYNC_COOKIES" then clears the WebView cookie store
 * and writes a JSON list of cookies to both hosts, with the second copy rewritten for the second
 * site's domain. The stored URLs are shared state, so BASE_URL must arrive before SYNC_COOKIES or
 * cookies are set against empty URLs.
 */
package com.reactlibrary;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RNGatekeeperAuthModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;
  /**
   * Set from "altHostName"; receives the cookies exactly as JavaScript sent them.
   */
  private String RC_BASE_URL = "";
  /**
   * Set from "hostName"; receives the domain-rewritten copies.
   */
  private String MYC_BASE_URL = "";

  @Override
  public String getName() {
    return "RNGatekeeperAuth";
  }

  public RNGatekeeperAuthModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @ReactMethod
  public void isFileExist(String path, Promise promise) {
    FileInputStream fin;
    try {
      fin = this.reactContext.openFileInput(path);
      fin.close();
      promise.resolve(true);
    } catch (Throwable error) {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void startScan(Callback nativeCallback) {
    nativeCallback.invoke();
  }

  /**
   * On API 22 and up the clear runs asynchronously and flush persists it; older devices need
   * CookieSyncManager to push the change.
   */
  private void removeCookies() {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
    }
    else {
      CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(reactContext);
      cookieSyncMngr.startSync();
      CookieManager cookieManager=CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
      cookieSyncMngr.stopSync();
      cookieSyncMngr.sync();
    }
  }

  /**
   * Each entry is split on ";" and deduplicated through a HashSet, so piece order is lost. Each
   * piece is then set as its own cookie string on url: "a=1; Path=/; Path=/" yields "a=1" and "
   * Path=/".
   */
  private void setWebViewCookies(List<String> cookies, String url) {
    Log.d("NCM", "RN-rum setWebViewCookies() url: " + url);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);

    for(String item : cookies) {
      String[] items = item.split(";");
      Set<String> set = new HashSet<>(Arrays.asList(items));
      items = set.toArray(new String[0]);

      for(String newItem : items) {
        // For a piece like "SameSite=None, b=2", only "b=2" is set.
        if(newItem.contains("SameSite=None,")) {
          Log.d("NCM", "RN-rum SameSite url: " + url);
          // Keep only the part after the comma that follows the SameSite attribute
          String[] newItems = newItem.split(",");
          cookieManager.setCookie(url,  newItems[1].trim());
        }
        else {
          Log.d("NCM", "RN-rum else url: " + url);
          cookieManager.setCookie(url, newItem);
        }
      }
    }
    Log.d("NCM", "RN-rum setWebViewCookies() " + url);
  }

  private void syncCookies(String cookieJson, Callback nativeCallback) {
    Gson gson = new Gson();
    // The raw List.class parse turns JSON string array elements into Strings.
    List<String> cookies = (List<String>) gson.fromJson(cookieJson, List.class);

    List<String> myc_cookies = new ArrayList<String>();

    for(String cookie : cookies) {
      Log.d("NCM", "syncCookies()");

      // Copy cookies onto the second site's domain, except those bound to a www. host
      if(!cookie.contains("Domain=www.")) {
        // replace rewrites every occurrence in the string, so "Domain=.firstsite.example" becomes
        // "Domain=.secondsite.example".
        myc_cookies.add(cookie.replace(".firstsite.example", ".secondsite.example"));
      }
    }

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      // Cookies are set inside the removal callback, so the asynchronous clear cannot wipe them.
      // The return keeps the legacy path from running as well.
      CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
        @Override
        public void onReceiveValue(Boolean removed) {
          setWebViewCookies(cookies, RC_BASE_URL);
          setWebViewCookies(myc_cookies, MYC_BASE_URL);
          CookieManager.getInstance().flush();
          nativeCallback.invoke();
        }
      });
      return;
    }
    // The legacy path removes cookies synchronously and invokes the callback without a flush.
    removeCookies();
    setWebViewCookies(cookies, RC_BASE_URL);
    setWebViewCookies(myc_cookies, MYC_BASE_URL);

    nativeCallback.invoke();
  }

  @ReactMethod
  public void communicate(String key, String data, Callback nativeCallback, Callback onWebCallback) {
    Log.d("NCM", "communicate(): Key: " + key);

    switch (key) {
      case "NOTIFIER": {
        Log.d("NCM", "communicate(): SYNC_COOKIES");
        break;
      }
      case "INIT_ATTRIBUTION": {
        // Always answers with a fixed name and email pair.
        nativeCallback.invoke("demouser", "demouser@mail.example");
        break;
      }
      case "BASE_URL": {
        // Expects data to be a JSON object with string fields "hostName" and "altHostName".
        JsonObject map = JsonParser.parseString(data).getAsJsonObject();
        this.MYC_BASE_URL = map.get("hostName").getAsString();
        this.RC_BASE_URL = map.get("altHostName").getAsString();
        break;
      }
      case "REMOVE_COOKIES": {
        Log.d("NCM", "communicate(): REMOVE_COOKIES");
        removeCookies();
        break;
      }
      case "SYNC_COOKIES": {
        Log.d("NCM", "communicate(): SYNC_COOKIES");
        syncCookies(data, nativeCallback);
        break;
      }
      case "ACCOUNT_EMAIL": {
        String emailId = "";

        // Get the account email id from the account manager
        AccountManager am = AccountManager.get(reactContext);
        // Returns the first Google-type account's name, or an empty string when there is none.
        Account[] accounts = am.getAccountsByType("com.google");
        if(accounts.length > 0) {
          emailId = accounts[0].name;
        }

        Log.i("NCM", "communicate(): ACCOUNT_EMAIL: emailId: " + emailId);
        nativeCallback.invoke(emailId);
        break;
      }
    }
  }
}
