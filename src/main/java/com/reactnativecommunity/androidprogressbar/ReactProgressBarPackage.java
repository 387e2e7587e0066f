/*
 * Registers the progress bar view with React Native. The package supplies no native modules and
 * one ReactProgressBarViewManager, creating a fresh manager instance each time createViewManagers
 * is called.
 */
package com.reactnativecommunity.androidprogressbar;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ReactProgressBarPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(
      new ReactProgressBarViewManager()
    );
  }
}
