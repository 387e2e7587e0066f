// Stand-in for react-native-code-push's CodePush package (it needs the RN runtime): there are no
// downloaded updates, so the bundle is always the one shipped in the assets.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {
    private static CodePush currentInstance;

    public CodePush(Context context) {
        currentInstance = this;
    }

    public static String getJSBundleFile(String assetsBundleFileName) {
        if (currentInstance == null) {
            throw new IllegalStateException("A CodePush instance has not been created yet.");
        }
        return "assets://" + assetsBundleFileName;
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
