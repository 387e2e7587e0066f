/*
 * Notification settings kept in PGNotificationManager.mConfig. Being a data class holding a
 * LongArray, its equals and hashCode compare vibrationPattern by reference, not by contents.
 */
package com.bralanor.pgnotification.configuration

import android.net.Uri
import com.bralanor.pgnotification.R

data class NotificationConfig (var notificationId : String,
                               val notificationChannelId : String,
                               val notificationChannelDesc : String,
                               val vibrationPattern : LongArray,
                               val soundType : Int,
                               val smallIcon : Int,
                               val largeIcon: Int, val notificationTicker : String, val notificationSoundUri: Uri?,
                               val iconColor: Int = R.color.default_icon_color

)
