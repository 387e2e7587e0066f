/*
 * Holds one local notification's text, icons and channel settings, which LocalNotificationManager
 * uses to build the channel.
 */
package com.bralanor.coregame.common.notification

import android.app.NotificationManager
import com.bralanor.coregame.R

/**
 * With the default vibration pattern, the device waits 0 ms, vibrates for 200 ms, then pauses for
 * 200 ms.
 */
data class NotificationConfig(
    val notificationId: Int,
    val notificationTitle: String,
    val notificationMessage: String,
    val smallIcon : Int = R.drawable.rc_logo_transparent,
    val largeIcon : Int = R.drawable.ic_launcher,
    val channelId: String,
    val channelName: String,
    val channelDescription: String = "",
    val channelImportance: Int = NotificationManager.IMPORTANCE_HIGH,
    val channelSound: Int,
    val vibrationPattern:LongArray = longArrayOf(0, 200, 200),
)
