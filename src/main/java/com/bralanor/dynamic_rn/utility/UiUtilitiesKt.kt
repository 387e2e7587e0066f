/*
 * Applies flavor-dependent splash and status-bar styling to an activity. The public functions
 * check FlavorManager and post the private helpers to the UI thread with runOnUiThread, so they
 * can be called from any thread. setStatusBarColorBasedOnGame changes the window directly, so it
 * must be called on the UI thread. showStatusBarForPoker runs for every flavor.
 */
@file:JvmName("UiUtilitiesKt")

package com.bralanor.dynamic_rn.utility

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

import com.bralanor.coregame.R
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager

private fun runSetStatusBarColorAtFirstLaunching(activity: Activity) {
    val window = activity.window

    // statusBarColor only takes effect when the window draws the system bar backgrounds, so this
    // flag is set first.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.setAttributes(activity.window.attributes)
    window.statusBarColor = Color.TRANSPARENT
}

private fun runSetSplashThemeForReverie(activity: Activity) {
    try {
        // Failures are logged to Crashlytics and swallowed; a theme set after the content view is
        // inflated does not restyle views that already exist.
        activity.setTheme(R.style.SplashTheme)
    } catch (e: Exception) {
        e.printStackTrace()
        CrashlyticsUtility.logError("Failed to set splash theme for Reverie!")
    }
}

private fun runSetSplashStatusBarBlack(activity: Activity) {
    try {
        activity.window.statusBarColor = Color.BLACK
    } catch (e: Exception) {
        CrashlyticsUtility.logError("Unable to set status bar color : $e")
    }
}

/**
 * Only RC builds are affected: Poker gets a black status bar, Reverie gets the splash theme, and
 * any other flavor or combination does nothing.
 */
fun setSplashThemeBasedOnGame(activity: Activity) = with(activity) {
    if (FlavorManager.isActiveFlavorPoker() && FlavorManager.isAnyRCFlavor()) {
        runOnUiThread {
            runSetSplashStatusBarBlack(this)
        }
    } else if (FlavorManager.isActiveFlavorReverie() && FlavorManager.isAnyRCFlavor()) {
        runOnUiThread {
            runSetSplashThemeForReverie(this)
        }
    }
}

fun setStatusBarColorAtFirstLaunching(activity: Activity) = with(activity) {
    if (FlavorManager.isActiveFlavorPoker()) {
        runOnUiThread {
            runSetStatusBarColorAtFirstLaunching(this)
        }
    }
}

fun setStatusBarColorBasedOnGame(activity: Activity) = with(activity) {
    if (FlavorManager.isActiveFlavorPoker()) {
        val window = this.window

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }
}

fun showStatusBarForPoker(activity: Activity) = with(activity) {
    runOnUiThread {
        val winParams: WindowManager.LayoutParams = this.window.attributes
        // Clears only the translucent-status bit and keeps every other flag. Writing the
        // attributes back is what applies the change.
        winParams.flags = winParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        this.window.attributes = winParams
        this.window.statusBarColor = Color.TRANSPARENT
    }
}
