// Stand-in for React Native's ReactInstanceManager (the RN runtime, a JS host, can't run on the
// JVM). Creating the context registers every package's native modules and view managers, as the
// runtime does, but no JS bundle is loaded or run.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the packages and lifecycle state, builds the context once on the first
 * createReactContextInBackground, and forwards host lifecycle, back presses and activity results
 * to that context.
 */
public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private ReactApplicationContext currentReactContext;
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private LifecycleState lifecycleState;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private Activity currentActivity;

    ReactInstanceManager(Application application, Activity currentActivity, List<ReactPackage> packages,
                         String jsBundleFile, LifecycleState initialLifecycleState) {
        this.application = application;
        this.currentActivity = currentActivity;
        this.packages = packages;
        this.jsBundleFile = jsBundleFile;
        this.lifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public boolean hasStartedCreatingInitialContext() {
        return currentReactContext != null;
    }

    /**
     * Runs at once on the calling thread, whereas React Native builds the context on a background
     * thread; as there, a second call does nothing.
     */
    public void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.registerNativeModule(module);
            }
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        // React Native's core package would supply this module; it is registered here so
        // onBackPressed can find it, and its default handler is the one onHostResume stores.
        reactContext.registerNativeModule(new DeviceEventManagerModule(reactContext, this::invokeDefaultOnBackPressed));
        currentReactContext = reactContext;
        if (lifecycleState == LifecycleState.RESUMED && currentActivity != null) {
            reactContext.onHostResume(currentActivity);
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return currentReactContext;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (currentReactContext != null) {
            currentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_CREATE;
            if (currentReactContext != null) {
                currentReactContext.onHostDestroy();
            }
            currentActivity = null;
        }
    }

    /**
     * With a context the press goes to JS as hardwareBackPress; without one the host handles it.
     */
    public void onBackPressed() {
        if (currentReactContext == null) {
            invokeDefaultOnBackPressed();
        } else {
            DeviceEventManagerModule deviceModule = currentReactContext.getNativeModule(DeviceEventManagerModule.class);
            deviceModule.emitHardwareBackPressed();
        }
    }

    private void invokeDefaultOnBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
