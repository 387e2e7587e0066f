/*
 * Sets up and serves the ludo flavor: init writes two runtime values, and checkGooglePlayAppUpdate
 * builds an in-app update helper over the current activity's root view. onHostActivityResult
 * forwards activity results to that helper once it exists, and appSpecificSettings restyles the
 * given window on the UI thread.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Window
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.upgrade.InAppUpdateLudo
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.log.Logger

internal class LudoController : BaseController() {
    private lateinit var activity: Activity
    private var inAppUpdate: InAppUpdateLudo? = null
    fun init() {
        // These values are written into the shared runtime store each time init runs, replacing
        // whatever was set before.
        KrakenApplication.updateRuntimeVar("channelId", Constants.LudoConstants.LUDO_CHANNEL_ID)
        KrakenApplication.updateRuntimeVar("ACTIVE_PRODUCT_FLAVOR", "ludo_primary")
    }

    /**
     * activity is lateinit and is taken from the current activity here; if none was ever
     * available, an UninitializedPropertyAccessException is thrown.
     */
    fun checkGooglePlayAppUpdate() {
        Logger.d(TAG, "checkGooglePlayAppUpdate")
        // When there is no current activity, the activity stored by an earlier call is reused.
        KrakenApplication.currentActivity?.let { activity = it }
        val currentActivity = activity
        val decorView = currentActivity.window.decorView
        val rootView = decorView.rootView
        // Each call replaces any earlier helper, so results go only to the newest one.
        inAppUpdate = InAppUpdateLudo(currentActivity, rootView, false, "splash")
    }

    fun onHostActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onHostActivityResult")
        // Results that arrive before checkGooglePlayAppUpdate has run are dropped.
        if (inAppUpdate != null) {
            inAppUpdate!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun appSpecificSettings(window: Window, mContext: Context) {
        // When there is no current activity, nothing is posted and the window stays unchanged.
        KrakenApplication.currentActivity?.runOnUiThread {
            // Assigning the attributes back goes through the window's setter, so the window
            // applies them again.
            window.attributes = window.attributes
            // A color of 0 makes the status bar fully transparent.
            window.statusBarColor = 0
        }
    }

    companion object {
        const val TAG = "LudoController"
    }
}
