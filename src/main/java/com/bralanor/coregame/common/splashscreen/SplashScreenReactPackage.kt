/*
 * Gives React Native one native module, a SplashScreenModule built on the passed context, and no
 * view managers.
 */
package com.bralanor.coregame.common.splashscreen

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers the "SplashScreen" native module with the React Native host.
 */
class SplashScreenReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(SplashScreenModule(reactContext))
    }

    /**
     * No native views are exposed, so this list stays empty.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
