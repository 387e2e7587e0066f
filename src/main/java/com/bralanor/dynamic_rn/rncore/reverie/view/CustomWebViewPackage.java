/*
 * Creates the custom WebView module and view manager and points each back at this package, so the
 * manager can reach the module through getModule. The module exists only after createNativeModules
 * has run. Until then getModule returns null, and the manager's file chooser fails.
 */
package com.bralanor.dynamic_rn.rncore.reverie.view;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomWebViewPackage implements ReactPackage {

  private CustomWebViewModule module;
  private CustomWebViewManager manager;

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    // Each call replaces the stored module, so the manager always reaches the newest one.
    module = new CustomWebViewModule(reactContext);
    module.setPackage(this);
    modules.add(module);
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Each call replaces the stored manager, so getManager returns only the latest instance.
    manager = new CustomWebViewManager();
    manager.setPackage(this);
    return Arrays.<ViewManager>asList(manager);
  }

  public CustomWebViewManager getManager() {
    return manager;
  }

  public CustomWebViewModule getModule() {
    return module;
  }
}
