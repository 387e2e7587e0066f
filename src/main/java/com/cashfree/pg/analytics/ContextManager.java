/*
 * Keeps the application Context in a static singleton and reads device facts from Android system
 * services: free memory, network type, connectivity, and a JSON string of app, OS and device
 * contexts. getInstance returns whatever initialize last stored, so it is null until initialize
 * runs. CFAnalyticsService reaches the Context through this holder.
 */
package com.cashfree.pg.analytics;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cashfree.pg.analytics.analytics.context.CFAppContext;
import com.cashfree.pg.analytics.analytics.context.CFDeviceContext;
import com.cashfree.pg.analytics.analytics.context.CFOSContext;
import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.persistence.CFPersistence;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextManager {

    @SuppressLint("StaticFieldLeak")
    public static ContextManager INSTANCE;

    public final Context context;

    public ContextManager(Context context) {
        this.context = context;
    }

    public static synchronized ContextManager getInstance() {
        return INSTANCE;
    }

    public static void initialize(Context context) {
        // Each call replaces the previous instance; there is no check for repeated initialization.
        INSTANCE = new ContextManager(context);
    }

    public Context getContext()  {
        return context;
    }

    public String getFreeRam(){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes and is divided by 1048576 to give megabytes as a double; 2147483648
        // bytes becomes "2048.0 MB".
        return String.valueOf(mi.availMem / 1048576.0).concat(" MB");
    }

    public String getNetworkType() {
        String networkType;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, the result is "NOT CONNECTED".
        if(activeNetworkInfo == null){
            networkType = "NOT CONNECTED";
        } else {
             // Every type other than TYPE_MOBILE, not only Wi-Fi, is reported as "Wifi".
             networkType = activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? "Mobile" : "Wifi";
        }
        return networkType;
    }
    public boolean isNetworkConnected() {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        // With a null context, the connection state is not checked and true is reported.
        return true;
    }

    public String prepareContexts() {
        JSONObject jsonObject = new JSONObject();

        // If a put throws, the error is logged and the keys added so far are still returned as the
        // JSON string.
        try {
            jsonObject.put("app", new CFAppContext(context).toJSON());
            jsonObject.put("os", new CFOSContext().toJSON());
            // The device context is built with the user id from CFPersistence, so that singleton
            // must be ready before this runs.
            jsonObject.put("device", new CFDeviceContext(CFPersistence.getInstance().getUserID()).toJSON());
        }
        catch (JSONException e) {
            CFLogger.getInstance().e("CFPaymentEvent", e.getMessage());
        }

        return jsonObject.toString();
    }
}
