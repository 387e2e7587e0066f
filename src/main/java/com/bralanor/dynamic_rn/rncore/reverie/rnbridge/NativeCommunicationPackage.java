/*
 * Registers a React Native package that supplies one native module, RNCommunicationModule, built
 * on the given application context, and supplies no view managers.
 */
package com.bralanor.dynamic_rn.rncore.reverie.rnbridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeCommunicationPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
      List<NativeModule> modules = new ArrayList<>();
      // Each call builds a fresh module, so lists returned by separate calls never share an
      // instance.
      modules.add(new RNCommunicationModule(reactContext));

      return modules;
   }

   @Override
   public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
      // The returned empty list is immutable, and the package adds no native views.
      return Collections.emptyList();
   }
}
