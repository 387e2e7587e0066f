// Stand-in for React Native's UIManagerModule (the RN runtime can't run on the JVM).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final EventDispatcher eventDispatcher = event -> { };

    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    @Override
    public String getName() {
        return "UIManager";
    }
}
