// Stand-in for React Native's ReactContext (the RN runtime can't run on the JVM). Calls on JS
// modules (e.g. RCTDeviceEventEmitter.emit) have no JS to reach: each is logged and kept in
// getJSModuleCalls() in the order made.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps native modules by class, records JS module calls, holds the current activity weakly and
 * passes activity results on to its listeners.
 */
public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> nativeModules = new LinkedHashMap<>();
    private final List<List<Object>> jsModuleCalls = Collections.synchronizedList(new ArrayList<>());
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> currentActivity;
    private boolean hasActiveInstance;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModule(NativeModule module) {
        nativeModules.put(module.getClass(), module);
        hasActiveInstance = true;
    }

    /**
     * True once any module is registered, whereas React Native checks for a live instance.
     */
    public boolean hasActiveReactInstance() {
        return hasActiveInstance;
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (Map.Entry<Class<?>, NativeModule> entry : nativeModules.entrySet()) {
            if (nativeModuleInterface.isAssignableFrom(entry.getKey())) {
                return (T) entry.getValue();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(jsInterface.getSimpleName() + "." + method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    Log.d("ReactContext", "JS call " + call);
                    jsModuleCalls.add(call);
                    return null;
                });
    }

    /** A copy: calls can come in from other threads while the caller reads it. */
    public List<List<Object>> getJSModuleCalls() {
        synchronized (jsModuleCalls) {
            return new ArrayList<>(jsModuleCalls);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Empty here, so unlike React Native no lifecycle listeners are told; resume and destroy
     * likewise only track the activity.
     */
    public void onHostPause() {
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
