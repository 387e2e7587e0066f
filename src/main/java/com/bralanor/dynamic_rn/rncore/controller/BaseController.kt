/*
 * Builds the React Native host for the MEC lobby and carries deep-link data.
 * getReactInstanceManager assembles a fresh manager with the bridge, webview, gesture, screen and
 * CodePush packages, and loads the bundle file CodePush resolves for MEC_BUNDLE_NAME. Deep links
 * from the launching intent are held in mDeepLinkData, while links from later intents are pushed
 * to JS at once. The activity hooks here do nothing beyond logging, and subclasses may override
 * them.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.NativeCommunicationPackage
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewPackage
import com.facebook.react.ReactInstanceManager
import com.facebook.react.common.LifecycleState
import com.facebook.react.shell.MainReactPackage
import com.google.gson.Gson
import com.microsoft.codepush.react.CodePush
import com.reactlibrary.RNGatekeeperAuthPackage
import com.reactnativecommunity.androidprogressbar.ReactProgressBarPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.swmansion.rnscreens.RNScreensPackage

/**
 * The MEC lobby ("reverie" module, myC.android.bundle) shared by the MEC and Ludo controllers.
 * Deep-link data that arrives with the launching intent is kept until JS reads and resets it.
 */
abstract class BaseController : GameController {

    /**
     * Empty means no pending deep link. launchSplashBasedOnPushNotification fills it and
     * resetDeepLinkData clears it.
     */
    protected var mDeepLinkData = ""

    override fun getReactInstanceManager(activity: AppCompatActivity): ReactInstanceManager? {
        Logger.d(TAG, "getReactInstanceManager")
        // Each call builds a new manager. Developer support is off, so JS always comes from the
        // bundle file rather than a dev server.
        return ReactInstanceManager.builder()
            .setApplication(activity.application)
            .setCurrentActivity(activity)
            .addPackage(MainReactPackage())
            .addPackage(RNGestureHandlerPackage())
            .addPackage(ReanimatedPackage())
            .addPackage(RNScreensPackage())
            .addPackage(NativeCommunicationPackage())
            .addPackage(CustomWebViewPackage())
            .addPackage(RNCWebViewPackage())
            .addPackage(RNGatekeeperAuthPackage())
            .addPackage(ReactProgressBarPackage())
            .addPackage(CodePush(activity.applicationContext))
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            .setJSBundleFile(CodePush.getJSBundleFile(MEC_BUNDLE_NAME))
            .build()
    }

    override fun getModuleName(): String? = "reverie"

    /**
     * Returns the stored value without clearing it; callers clear it with resetDeepLinkData.
     */
    override fun getDeepLinkData(): String = mDeepLinkData

    override fun resetDeepLinkData() {
        mDeepLinkData = ""
    }

    /**
     * Deep-link data of a new intent goes straight to JS as a DL message.
     */
    override fun onNewIntent(intent: Intent) {
        // An intent without a deepLinkData extra sends nothing and leaves mDeepLinkData untouched.
        val deepLinkData = intent.getStringExtra("deepLinkData") ?: return
        Logger.d(TAG, "onNewIntent :: deepLinkData :: $deepLinkData")
        val nativeToJSHandlerModel = NativeToJSHandlerModel()
        nativeToJSHandlerModel.key = "DL"
        nativeToJSHandlerModel.payload = deepLinkData
        RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(nativeToJSHandlerModel))
    }

    /**
     * The launching intent's deep-link data waits here until JS asks for it.
     */
    override fun launchSplashBasedOnPushNotification(intent: Intent) {
        // A missing extra stores "", which also discards any earlier pending link.
        mDeepLinkData = intent.getStringExtra("deepLinkData") ?: ""
    }

    override fun switchActions() {
    }

    override fun onActivityCreate(compatActivity: AppCompatActivity) {
        Logger.d(TAG, "onActivityCreate")
    }

    override fun onActivityResume(compatActivity: AppCompatActivity) {
    }

    override fun onActivityStop(compatActivity: AppCompatActivity) {
    }

    override fun onActivityDestroy(compatActivity: AppCompatActivity) {
    }

    companion object {
        const val TAG = "BaseController"
        /**
         * The name handed to CodePush.getJSBundleFile when the manager is built.
         */
        const val MEC_BUNDLE_NAME = "myC.android.bundle"
    }
}
