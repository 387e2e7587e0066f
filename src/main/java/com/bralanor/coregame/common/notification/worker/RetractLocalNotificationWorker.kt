/*
 * Sends a retract tracking event for a timer notification when it is due to be withdrawn, as a
 * WorkManager coroutine job. doWork checks the local-notification flag in PreferenceManager and
 * clears it. It then broadcasts a RETRACT intent to TrackNotification, built from the job's
 * inputData. Below Android O it also removes a notification that is still showing.
 */
package com.bralanor.coregame.common.notification.worker

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.receiver.TrackNotification
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.notification.NotificationUtils

class RetractLocalNotificationWorker(val appContext: Context, val params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    private val TAG = "RetractLocal"
    private val mPrefManager: PreferenceManager = PreferenceManager.getInstance()

    override suspend fun doWork(): Result {

        Logger.e(TAG, "doWork :: Started to send the Retract BI Event...")
        // Acts only while the flag set at posting time is still true. Clearing it first means a
        // second run of this worker sends nothing, so there is at most one retract event per shown
        // notification.
        if (mPrefManager.getLocalNotificationStatus()) {
            mPrefManager.setLocalNotificationStarted(false)
            Logger.e(TAG, "doWork :: Notification was showing. ending BI event...")
            sendPNRetractTrackingData()
            // From Android O the notification is built with a timeout and removes itself. Only
            // older releases need the manual clear, and only while the default local id is still
            // active.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (NotificationUtils.isNotificationActive(
                        KrakenApplication.getApplicationContext(), Constants.AttributionConstants.DEFAULT_LOCAL_NOTIFICATION_ID
                    )
                ) {
                    Log.e(TAG, "doWork :: Removing notification from the system...")
                    NotificationUtils.clearPendingLocalNotification()
                }
            }
        }
        Logger.e(TAG, "doWork :: Retract Worker Ended...")
        // Every path returns success, including when nothing was sent, so WorkManager does not
        // retry.
        return Result.success()
    }

    private fun sendPNRetractTrackingData() {
        try {
            appContext.sendBroadcast(
                getRetractBroadcastIntent()
            )
        } catch (e: Exception) {
            // A failed broadcast is logged and swallowed, and the worker still reports success.
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
        }

    }

    /**
     * Matches the retract intent built by TimerNotificationHandler but takes its values from
     * inputData. A missing gameId or moveTime becomes "0". A missing notificationTimerType becomes
     * the text "null", because getString returns null and Kotlin's toString on null gives "null".
     */
    private fun getRetractBroadcastIntent(): Intent {
        val gcmCommonIntent = Intent(appContext, TrackNotification::class.java)
        gcmCommonIntent.action = "com.bralanor.notificationmodule.RETRACT"
        // Without a notificationId in inputData, DEFAULT_LOCAL_NOTIFICATION_ID fills both the id extra
        // and the metadata id.
        gcmCommonIntent.putExtra(
            "NOTIFICATION_ID",
            inputData.getInt("notificationId",
                Constants.AttributionConstants.DEFAULT_LOCAL_NOTIFICATION_ID)
        )
        gcmCommonIntent.putExtra("EVENT_TYPE", "retract")
        gcmCommonIntent.putExtra("pn_landing_url", "")
        gcmCommonIntent.putExtra(
            "NOTIFICATION_ANALYTICS_METADATA",
            NotificationUtils.getPushNotificationMetaDataForDL(
                "",
                "",
                "GT",
                inputData.getInt(
                    "notificationId",
                    Constants.AttributionConstants.DEFAULT_LOCAL_NOTIFICATION_ID
                ).toString(),
                0,
                0,
                0,
                inputData.getLong("gameId", 0L).toString(),
                inputData.getString("notificationTimerType").toString(),
                inputData.getLong("moveTime", 0L).toString()))
        return gcmCommonIntent
    }

}
