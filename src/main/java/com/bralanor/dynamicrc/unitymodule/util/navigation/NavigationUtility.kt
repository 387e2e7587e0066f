/*
 * Turns Unity navigation requests into Android actions: dialing, composing mail, opening the mail
 * app, or sending the task to the background. Every intent goes through startIntent. It uses the
 * current activity when there is one, and otherwise the application context with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.bralanor.dynamicrc.unitymodule.util.navigation

import android.content.Intent
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger

/**
 * Intents asked for by Unity's navigation events; each starts from the current activity.
 */
object NavigationUtility {
    private const val TAG = "NavigationUtility"

    fun startCallIntent(mobileNumber: String) {
        Logger.d(TAG, "startCallIntent :: $mobileNumber")
        // ACTION_DIAL only fills in the dialer; the user still places the call. mobileNumber is
        // inserted into the tel: URI exactly as given.
        startIntent(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobileNumber")))
    }

    fun startEmailIntent(mailId: String) {
        Logger.d(TAG, "startEmailIntent :: $mailId")
        startIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$mailId")))
    }

    /**
     * Opens the mail app's inbox so the user can open the validation mail sent to mailId.
     */
    fun startEmailValidationIntent(mailId: String) {
        Logger.d(TAG, "startEmailValidationIntent :: $mailId")
        // ACTION_MAIN with CATEGORY_APP_EMAIL opens the mail app's main screen. mailId is only
        // written to the log.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        startIntent(intent)
    }

    fun quitOnBackPressButton() {
        Logger.d(TAG, "quitOnBackPressButton")
        // moveTaskToBack(true) sends the whole task to the background without finishing it. With
        // no current activity, nothing happens.
        KrakenApplication.currentActivity?.moveTaskToBack(true)
    }

    private fun startIntent(intent: Intent) {
        try {
            val activity = KrakenApplication.currentActivity
            if (activity != null) {
                activity.startActivity(intent)
            } else {
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                KrakenApplication.getApplicationContext().startActivity(intent)
            }
        } catch (e: Exception) {
            // Any failure, for example ActivityNotFoundException when no app handles the intent,
            // is logged and reported here instead of propagating.
            Logger.e(TAG, "startIntent :: No activity to handle ${intent.action}")
            CrashlyticsUtility.logException(e)
        }
    }
}
