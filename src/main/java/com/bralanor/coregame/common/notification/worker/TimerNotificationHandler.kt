/*
 * Posts a high-priority local notification that counts down a game timer, and does all of its work
 * from the constructor. The init block fixes the total time left and builds a deep-link
 * PendingIntent for taps and a broadcast PendingIntent for dismissals. showNotification then
 * builds the notification, marks the local notification as started in PreferenceManager,
 * broadcasts a SHOWN event, posts it and schedules the retract job. The tracking broadcasts go to
 * TrackNotification and differ in action and EVENT_TYPE.
 */
package com.bralanor.coregame.common.notification.worker

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.notification.LocalNotificationManager
import com.bralanor.coregame.common.notification.NotificationConfig
import com.bralanor.coregame.common.receiver.TrackNotification
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.notification.NotificationUtils
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility

/**
 * Creating an instance shows the notification at once, with no further call needed.
 * isTimerUIRequired false switches to the plain layout without a countdown.
 */
class TimerNotificationHandler(
    private val appContext: Context,
    private val notificationData: NotificationConfig,
    timeLeft: Long,
    private val gameId: Long = 0,
    private val aaid: Int = 0,
    private val timerType: String,
    private val isTimerUIRequired: Boolean = true
) {
    private val TAG = "TimerNotificationHandle"
    private val notificationId: Int = notificationData.notificationId
    private val preferenceManager = PreferenceManager.getInstance()
    /**
     * Set once in init. It is reused for the countdown, the timeout, the move-time extras and the
     * retract schedule, so all of them agree.
     */
    private var mTotalTimeLeft: Long
    private var dlPendingIntent: PendingIntent
    private var trackPendingIntent: PendingIntent

    /**
     * Order matters here. mTotalTimeLeft must be set before the intents are built, because both
     * read it. Both PendingIntents must exist before showNotification attaches them to the
     * builder.
     */
    init {
        mTotalTimeLeft = NotificationUtils.totalTimeLeft(timeLeft)
        dlPendingIntent = getDeeplinkPendingIntent()
        // Fired as the delete intent when the notification is dismissed, reporting a "swipe"
        // event. The request code is fixed at 0 and extras are not part of PendingIntent matching,
        // so a later handler matches the same PendingIntent. Whether its extras are replaced
        // depends on the flags.
        trackPendingIntent = PendingIntent.getBroadcast(
            appContext,
            0,
            getBroadcastIntent("swipe"),
            NotificationUtils.flags()
        )
        showNotification()
    }

    private fun getBroadcastIntent(eventType: String): Intent {
        val gcmCommonIntent = Intent(appContext, TrackNotification::class.java)
        // This class only passes "shown", "swipe" and "retract". Any other value would give an
        // intent with an empty action.
        val action = when(eventType) {
            "shown" -> "com.bralanor.notificationmodule.SHOWN"
            "swipe" -> "com.bralanor.notificationmodule.SWIPED"
            "retract" -> "com.bralanor.notificationmodule.RETRACT"
            else-> ""
        }
        gcmCommonIntent.action = action
        gcmCommonIntent.putExtra(
            "NOTIFICATION_ID",
            notificationId
        )
        gcmCommonIntent.putExtra("EVENT_TYPE", eventType)
        gcmCommonIntent.putExtra("pn_landing_url", "")
        gcmCommonIntent.putExtra(
            "NOTIFICATION_ANALYTICS_METADATA",
            NotificationUtils.getPushNotificationMetaDataForDL(
                "",
                "",
                "GT",
                notificationId.toString(),
                0,
                0,
                0,
                gameId.toString(),
                timerType.toString(),
                mTotalTimeLeft.toString()))
        return gcmCommonIntent
    }

    /**
     * A tap opens DeepLinkActivity with a VIEW intent. aaid is appended to the game table URL,
     * which is used as both the intent data and the pn_landing_url extra. For example, aaid 42
     * ends the URL with aaid=42.
     */
    private fun getDeeplinkPendingIntent(): PendingIntent {
        val notificationIntent = Intent(appContext, DeepLinkActivity::class.java)
        notificationIntent.putExtra("pn_aaid", aaid.toString())
        notificationIntent.putExtra("pn_gameId", gameId.toString())
        notificationIntent.putExtra("pn_timer_type", timerType.toString())
        notificationIntent.putExtra("pn_move_time", mTotalTimeLeft.toString())
        notificationIntent.putExtra(
            "pn_category",
            0
        )
        notificationIntent.putExtra(
            "pn_priority",
            0
        )
        notificationIntent.putExtra(
            "pn_override",
            0
        )
        notificationIntent.putExtra("pn_campaign_info", "")
        notificationIntent.putExtra("doNothing", "true")
        notificationIntent.putExtra(
            "dl_source_of_invocation",
            "GT"
        )
        notificationIntent.putExtra(
            "notification_id",
            notificationId.toString()
        )
        notificationIntent.putExtra(
            "pn_product_type",
            "rummycircle"
        )
        notificationIntent.putExtra(
            "pn_landing_url", "https://www.tablegame.example/gametable?dl=gametable&aaid=" + aaid
        )
        notificationIntent.action = "android.intent.action.VIEW"
        notificationIntent.data = Uri.parse(
            "https://www.tablegame.example/gametable?dl=gametable&aaid=" + aaid)
        // NEW_TASK is needed to start an activity from a non-activity context. REORDER_TO_FRONT
        // brings an existing DeepLinkActivity forward instead of stacking another one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        // The request code is the current time in milliseconds truncated to an Int. Each handler
        // therefore gets a distinct PendingIntent with its own extras rather than matching an
        // earlier one. The truncation can make the code negative.
        return PendingIntent.getActivity(
            appContext, System.currentTimeMillis().toInt(), notificationIntent, NotificationUtils.flags()
        )

    }

    /**
     * Below API 26 the plain layout is returned. The other branch calls chronometer methods from
     * newer APIs, and this annotation silences the lint check on them.
     */
    @SuppressLint("NewApi")
    private fun getTimerNotificationLayout(timeLeft: Long): RemoteViews =
            if (Build.VERSION.SDK_INT < 26) getNormalNotificationLayout()
            else {
                val remoteView = RemoteViews(
                    appContext.packageName,
                    R.layout.custom_timer_notification_layout
                )
                // The base is a point in elapsedRealtime time, and a counting-down chronometer
                // shows base minus now. For example, timeLeft 90000 starts the display at 1:30 and
                // reaches 0:00 when the time is up.
                remoteView.setChronometer(
                    R.id.notification_timer_value,
                    SystemClock.elapsedRealtime() + timeLeft,
                    null,
                    true
                );
                remoteView.setChronometerCountDown(R.id.notification_timer_value, true)

                // Extra time turns the digits and the icon red. Other timer types keep the
                // layout's defaults.
                if(timerType == "extra_time") {
                    remoteView.setTextColor(R.id.notification_timer_value, appContext.resources.getColor(R.color.local_notification_timer_color_red ))
                    remoteView.setImageViewResource(
                        R.id.notification_image,
                        R.drawable.notification_timer_red
                    )
                }

                remoteView.setTextViewText(
                    R.id.notification_title,
                    notificationData.notificationTitle
                )
                remoteView.setTextViewText(
                    R.id.notification_sub_title,
                    notificationData.notificationMessage
                )


                remoteView
            }

    /**
     * Used below API 26 and whenever isTimerUIRequired is false. It shows only the title, the
     * message and the logo, with no chronometer.
     */
    private fun getNormalNotificationLayout(): RemoteViews {
        val remoteView = RemoteViews(
            appContext.packageName,
            R.layout.custom_normal_notification_layout
        )
        remoteView.setImageViewResource(
            R.id.notification_image,
            R.drawable.rc_logo_transparent
        )
        remoteView.setTextViewText(R.id.notification_title, notificationData.notificationTitle)
        remoteView.setTextViewText(R.id.notification_sub_title, notificationData.notificationMessage)
        return remoteView
    }

    private fun getNotificationManagerWithTimer(
        timeLeft: Long = 0L,
        priority: Int = -1,
        playSound: Boolean = true
    ): Notification {
        Logger.e(TAG, "getNotificationManagerWithTimer :: Time Left is :: $timeLeft :: ${SystemClock.elapsedRealtime() - timeLeft}")
        val remotesView = if (isTimerUIRequired) getTimerNotificationLayout(timeLeft) else getNormalNotificationLayout()
        val channelId = notificationData.channelId
        val iconRes = notificationData.smallIcon
        // Treated as a resource id: it is appended to an android.resource URI below, and 0
        // disables sound.
        val soundFileName: Int = notificationData.channelSound
        // Sound is set only when the config's channelSound is nonzero, the runtime var
        // enableSoundForLocalPn is true (default true), and playSound is set. Otherwise sound is
        // cleared with null.
        val isChannelSound = soundFileName != 0 && RunTimeVarsUtility.getBooleanRunTimeVar("enableSoundForLocalPn", true) && playSound
        // setOnlyAlertOnce stops a repeat alert if the same id is posted again. setAutoCancel
        // removes the notification on tap, and the delete intent reports dismissals as swipes.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(appContext, channelId)
            .setSmallIcon(iconRes)
            .setPriority(priority)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setDeleteIntent(trackPendingIntent)
            .setContentIntent(dlPendingIntent)
            .setGroup("LOCAL_NOTIFICAION_GROUP")
            .setVibrate(longArrayOf(0, 200, 200))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomBigContentView(remotesView)
        if (isChannelSound)
            try {
                builder.setSound(
                    Uri.parse("android.resource://" + KrakenApplication.getApplicationContext().getPackageName() + "/" + soundFileName)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        else builder.setSound(null)

        // From Android O the notification is made ongoing and given a timeout. Older releases rely
        // on RetractLocalNotificationWorker to clear it. For example, 90000 ms left gives a
        // timeout of 89000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.e(TAG, "getNotificationManagerWithTimer :: Os version is ${Build.VERSION.SDK_INT} :: Setting Timeout and Timeout time too.....")
            builder.setOngoing(true)

            // Dismiss the notification just before the timer runs out
            builder.setTimeoutAfter(timeLeft - 1000)
        }

        return builder.build()
    }

    private fun sendPNRetractTrackingData() {
        try {
            appContext.sendBroadcast(getBroadcastIntent("retract"))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
        }
    }

    private fun sendPushNotificationTrackingData() {
        try {
            // A failed broadcast is logged and swallowed, so the notification is still posted.
            appContext.sendBroadcast(getBroadcastIntent("shown"))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
        }
    }

    private fun showNotification() {
        Logger.e(TAG, "showNotification :: NotificationId is $notificationId :: Timer is $mTotalTimeLeft")
        val notificationManager = appContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mNotification: Notification =
            getNotificationManagerWithTimer(mTotalTimeLeft, NotificationCompat.PRIORITY_HIGH)
        // Set before posting. RetractLocalNotificationWorker sends its retract event only while
        // this flag is true, then clears it, which pairs one retract with each show.
        preferenceManager.setLocalNotificationStarted(true)
        sendPushNotificationTrackingData()
        notificationManager.notify(notificationId, mNotification)

        // mTotalTimeLeft is passed in both time positions, so the retract schedule and the
        // reported move time use the same value.
        LocalNotificationManager.scheduleRetractLocalNotification(notificationId, gameId, mTotalTimeLeft, timerType, mTotalTimeLeft)
    }
}
