/*
 * Defines what a per-game controller must supply to its React Native host activity: a
 * ReactInstanceManager and root module name, handling for new intents and push notifications,
 * deep-link data access, and hooks for the activity's create, resume, stop and destroy callbacks.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.ReactInstanceManager

interface GameController {

    fun onNewIntent(intent: Intent)

    fun launchSplashBasedOnPushNotification(intent: Intent)

    /**
     * The nullable return lets an implementation decline to provide a React instance.
     */
    fun getReactInstanceManager(activity: AppCompatActivity): ReactInstanceManager?
    fun getModuleName(): String?
    fun getDeepLinkData(): String
    fun resetDeepLinkData()
    fun switchActions()

    fun onActivityCreate(compatActivity: AppCompatActivity)
    fun onActivityResume(compatActivity: AppCompatActivity)
    fun onActivityStop(compatActivity: AppCompatActivity)
    fun onActivityDestroy(compatActivity: AppCompatActivity)
}
