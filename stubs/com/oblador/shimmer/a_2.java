// Stand-in for the React Native library react-native-shimmer's package class: its native side needs the RN
// runtime, which can't run on the JVM, so it registers no modules or views.
package com.oblador.shimmer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class a_2 implements ReactPackage {
    public final int kind;

    /** The library ships R8-merged package classes; kind picks which one this instance is. */
    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
