/*
 * Exposes the splash dialog to React Native JavaScript as the SplashScreen module. show and hide
 * pass the current activity to SplashScreen, and show always uses the non-fullscreen theme.
 */
package com.bralanor.coregame.common.splashscreen

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SplashScreenModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun show() {
        SplashScreen.show(currentActivity)
    }

    @ReactMethod
    fun hide() {
        SplashScreen.hide(currentActivity)
    }

    companion object {
        const val MODULE_NAME = "SplashScreen"
    }
}
