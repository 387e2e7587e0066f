/*
 * Helpers for timer-related local notifications: channel configuration, filtering of socket
 * messages, remaining-time arithmetic and formatting, and checking or clearing the status bar. The
 * functions share no state. The timing helpers read the device clock on each call.
 * clearPendingLocalNotification and checkNotificationPermission use the application-wide context.
 * getNotificationConfig and getPushNotificationMetaDataForDL only assemble values from their
 * arguments.
 */
package com.bralanor.coregame.common.utility.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.notification.NotificationConfig
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import org.json.JSONObject

object NotificationUtils {
    private const val TAG = "NotificationUtils"

    fun getNotificationConfig(timerType: String, title: String, message: String): NotificationConfig {

        // Every timer type gets this same notification ID; only the channel and sound differ.
        val timerLocalNotificationId = Constants.AttributionConstants.DEFAULT_LOCAL_NOTIFICATION_ID

        // Channel names are built from timerType. For example, "autoplay" gives
        // "autoplay_timer_channel" and sound 0, while any other type gets the ticking sound
        // resource.
        return NotificationConfig(
            timerLocalNotificationId,
            title,
            message,
            channelId = "${timerType}_timer_channel",
            channelName = "${timerType}_channel_name",
            channelSound = if(timerType == "autoplay") 0 else R.raw.rc_ticking_sound
        )
    }

    /**
     * Each keyword matches anywhere in the raw payload, and all three matches are case-sensitive.
     */
    fun isValidEventForLocalNotification(socketData: String) =
        socketData.contains("plrmove") || socketData.contains("gracemove") || socketData.contains("autoplayrespack", ignoreCase = false)

    fun getPushNotificationMetaDataForDL(landingUrl: String?, campaignInfo: String?, sourceOfInvocation: String?, notificationId: String?, notificationCategory: Int,
                                         notificationPriority: Int, notificationOverride: Int,
                                         gameId: String, timerType: String, moveTime: String): String {

        // The repeated puts for campaignInfo and gameId overwrite the same key, so each key
        // appears once. A null argument leaves its key out, because org.json removes a mapping
        // when it is put with null.
        return JSONObject()
            .put("campaignInfo", campaignInfo)
            .put("landing_url", landingUrl)
            .put("notification_id", notificationId)
            .put("campaignInfo", campaignInfo)
            .put("sourceOfInvocation", sourceOfInvocation)
            .put("gameId", gameId)
            .put("notification_override", notificationOverride)
            .put("notification_priority", notificationPriority)
            .put("notification_category", notificationCategory)
            .put("gameId", gameId)
            .put("timer_type", timerType)
            .put("moveTime", moveTime)
            .put("product_type", "rummycircle")
            .toString()
    }

    fun getActualTimeLeftForTimer(duration: Long, startTime: Long): Long{
        // The time elapsed since startTime is subtracted from duration. For example, a duration of
        // 30000 that started 12000 ms ago leaves 18000. A negative result is clamped to 0.
        val currentDeviceTime = duration - (System.currentTimeMillis() - startTime)
        return if (currentDeviceTime < 0) 0 else currentDeviceTime
    }

    fun formatTimeLeftTime(milliSec: Long): String{
        // Only whole seconds count, and the remainder is truncated. For example, 125999 ms gives 2
        // minutes and 5 seconds, shown as "02:05". Minutes above 99 widen the field past two
        // digits.
        val minutes = (milliSec / 1000) / 60
        val seconds = (milliSec / 1000) % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    fun flags() =
        when {
            // FLAG_IMMUTABLE is available from API 23, so older devices get only
            // FLAG_UPDATE_CURRENT.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else -> PendingIntent.FLAG_UPDATE_CURRENT
        }

    fun totalTimeLeft(endTime: Long): Long{
        // Unlike getActualTimeLeftForTimer, this takes an absolute end time. An end time that is
        // now or already past returns 0.
        val timeForCurrentDevice = endTime - System.currentTimeMillis()
        return if (timeForCurrentDevice <= 0) 0 else timeForCurrentDevice
    }

    //This function checks whether the required local notification is available in the status bar or not
    fun isNotificationActive(context: Context, notificationId: Int): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return isNotificationActive(notificationManager, notificationId)
    }

    fun isNotificationActive(notificationManager: NotificationManager, notificationId: Int): Boolean {
        var isNotificationActive = false
        // activeNotifications needs API 23, so on older devices the result is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notifications = notificationManager.activeNotifications
            for (notification in notifications) {
                Logger.e(TAG, "isNotificationActive :: System Notification Id is :: " + notification.id + " :: Local Notification Id is :: " + notificationId)
                // The loop stops at the first posted notification with a matching ID; the
                // notification tag is not compared.
                if (notification.id == notificationId) {
                    isNotificationActive = true
                    Logger.e(TAG, "isNotificationActive :: Returning True")
                    break
                }
            }

            if (!isNotificationActive) {
                Logger.e(TAG, "isNotificationActive :: Returning false")
            }
        }
        return isNotificationActive
    }

    fun clearPendingLocalNotification() {
        try {
            Logger.e(TAG, "clearPendingLocalNotification :: ")
            // This cancels every notification the app has shown, not only timer ones. Failures are
            // logged and reported rather than thrown.
            val notificationManagerCompat = NotificationManagerCompat.from(KrakenApplication.getApplicationContext())
            notificationManagerCompat.cancelAll()
        } catch (ex: Exception) {
            ex.printStackTrace()
            CrashlyticsUtility.logException(ex)
        }
    }

    /**
     * Checks if the notification permission has been granted.
     * Always true on versions lower than Android 13 (TIRAMISU).
     */
    fun checkNotificationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                KrakenApplication.getApplicationContext(),
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }
}
