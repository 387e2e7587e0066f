/*
 * Supplies the game controller for one bundled React Native app. getReactInstanceManager builds a
 * new ReactInstanceManager on every call, so callers that need one shared instance must keep the
 * result themselves. The manager registers the native packages the bundle uses and loads
 * pc.android.bundle from the app's assets. Intent, push-notification, deep-link and switch-action
 * hooks do nothing, and the lifecycle hooks only write a debug log.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.BV.LinearGradient.LinearGradientPackage
import com.RNFetchBlob.h
import com.facebook.react.ReactInstanceManager
import com.facebook.react.common.LifecycleState
import com.facebook.react.shell.MainReactPackage
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.NativeCommunicationPackage
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewPackage
import com.henninghall.date_picker.b_2
import com.horcrux.svg.SvgPackage
import com.oblador.vectoricons.VectorIconsPackage
import com.reactlibrary.RNGatekeeperAuthPackage
import com.reactnativecommunity.androidprogressbar.ReactProgressBarPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.swmansion.rnscreens.RNScreensPackage

class PlayCircleController : GameController {

    /**
     * The non-null return type narrows the interface's nullable result, so callers of this class
     * always receive a manager.
     */
    override fun getReactInstanceManager(activity: AppCompatActivity) : ReactInstanceManager {

        // Each package added here exposes its native modules and view managers to the JavaScript
        // bundle. With developer support off, the JavaScript is read only from the named bundle
        // asset and not from a development server. Starting in BEFORE_CREATE leaves the manager
        // inactive until the host reports its lifecycle to it.
        return ReactInstanceManager.builder()
            .setApplication(activity.application)
            .addPackage(RNGestureHandlerPackage())
            .addPackage(MainReactPackage())
            .addPackage(com.oblador.shimmer.a_2(0))
            .addPackage(SvgPackage())
            .addPackage(com.calendarevents.a_2(1))
            .addPackage(VectorIconsPackage())
            .addPackage(LinearGradientPackage())
            .addPackage(ReanimatedPackage())
            .addPackage(NativeCommunicationPackage())
            .addPackage(CustomWebViewPackage())
            .addPackage(RNCWebViewPackage())
            .addPackage(com.oblador.shimmer.a_2(1))
            .addPackage(cl.json.a_2(0))
            .addPackage(com.reactnativecommunity.picker.a_2(0))
            .addPackage(RNGatekeeperAuthPackage())
            .addPackage(cl.json.a_2(1))
            .addPackage(ReactProgressBarPackage())
            .addPackage(b_2(2))
            .addPackage(com.reactnativecommunity.slider.c(0))
            .addPackage(b_2(1))
            .addPackage(h(0))
            .addPackage(RNScreensPackage())
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            .setBundleAssetName("pc.android.bundle")
            .build()

    }



    override fun onNewIntent(intent: Intent) {
    }

    override fun launchSplashBasedOnPushNotification(intent: Intent) {
    }

    /**
     * This is the root component name a React root view starts with, so it has to match the name
     * the JavaScript bundle registers.
     */
    override fun getModuleName(): String = "flamingo"

    override fun getDeepLinkData() : String = ""
    override fun resetDeepLinkData() {
    }

    override fun switchActions() {
    }

    /**
     * The lifecycle hooks only log under TAG; they pass nothing on to the React instance manager.
     */
    override fun onActivityCreate(compatActivity: AppCompatActivity) {
        Logger.d(TAG,"onActivityCreate")
    }

    override fun onActivityResume(compatActivity: AppCompatActivity) {
        Logger.d(TAG,"onActivityResume")
    }

    override fun onActivityStop(compatActivity: AppCompatActivity) {
        Logger.d(TAG,"onActivityStop")
    }

    override fun onActivityDestroy(compatActivity: AppCompatActivity) {
        Logger.d(TAG,"onActivityDestroy")
    }

    companion object{
        const val TAG = "PlayCircleController"
    }
}
