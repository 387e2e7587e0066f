/*
 * Registers a single native module, RNOtpVerifyModule, built from the React application context,
 * with React Native, and contributes no view managers.
 */
package com.lanlavex.OtpVerify;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class OtpVerifyPackage implements ReactPackage {

  @Override
  public final List<NativeModule> createNativeModules(
      ReactApplicationContext context) {
    // A new module instance is built on each call, and Arrays.asList returns a fixed-size list.
    return Arrays.<NativeModule>asList(
      new RNOtpVerifyModule(context)
    );
  }

  @Override
  public final List<ViewManager> createViewManagers(
      ReactApplicationContext reactCtx) {
    return Collections.<ViewManager>emptyList();
  }
}
