// Stand-in for React Native's DeviceEventManagerModule (the RN runtime can't run on the JVM).
// With no JS to handle hardwareBackPress, the press is emitted and then handed back to the host.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class DeviceEventManagerModule extends ReactContextBaseJavaModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    private final Runnable defaultBackPressHandler;

    public DeviceEventManagerModule(ReactApplicationContext reactContext, Runnable defaultBackPressHandler) {
        super(reactContext);
        this.defaultBackPressHandler = defaultBackPressHandler;
    }

    public void emitHardwareBackPressed() {
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        defaultBackPressHandler.run();
    }

    @Override
    public String getName() {
        return "DeviceEventManager";
    }
}
