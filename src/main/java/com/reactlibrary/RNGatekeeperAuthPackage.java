/*
 * Registers the cookie and file module with React Native. The package contributes one
 * RNGatekeeperAuthModule, built with the app's React context for each call, and no view managers.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class RNGatekeeperAuthPackage implements ReactPackage {
   @Override
   public List<NativeModule> createNativeModules(
     ReactApplicationContext reactContext) {
      return Arrays.<NativeModule>asList(new RNGatekeeperAuthModule(reactContext));

   }

   @Override
   public List<ViewManager> createViewManagers(
     ReactApplicationContext reactContext) {
      return Collections.emptyList();
   }
 }
