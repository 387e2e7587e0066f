/*
 * Creates Android notification channels from a NotificationConfig and queues delayed background
 * jobs that run RetractLocalNotificationWorker. scheduleNotificationWithTimer creates the channel
 * first and then passes the config and timing values to TimerNotificationHandler.
 * scheduleRetractLocalNotification packs game and move data into WorkManager input and adds the
 * job to one shared chain. Both paths use the application context, and retract jobs go through the
 * single WorkManager instance held by this object.
 */
package com.bralanor.coregame.common.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.notification.worker.RetractLocalNotificationWorker
import com.bralanor.coregame.common.notification.worker.TimerNotificationHandler
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import java.util.concurrent.TimeUnit
import org.json.JSONException

object LocalNotificationManager {
    private val TAG = "LocalNotificationManage"
    /**
     * This is resolved once, on first access to the object, so the application context must
     * already be available by then.
     */
    private val mWorkManager: WorkManager = WorkManager.getInstance(KrakenApplication.applicationContext)
    @SuppressLint("InlinedApi")
    private fun createNotificationChannel(notificationConfig: NotificationConfig) {
        // Notification channels exist only on API 26 and later, so on older versions nothing is
        // created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(notificationConfig.channelId,notificationConfig.channelName,notificationConfig.channelImportance)
            channel.description = notificationConfig.channelDescription
            val sound: Uri = Uri.parse("android.resource://" + KrakenApplication.applicationContext.packageName + "/" + notificationConfig.channelSound)
            val audioAttributes: AudioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            // A channelSound of 0 is treated as no sound resource. Turning the runtime variable
            // off also silences the channel, and true is passed as its default.
            if (notificationConfig.channelSound != 0 && RunTimeVarsUtility.getBooleanRunTimeVar("enableSoundForLocalPn",true)) {
                channel.setSound(sound, audioAttributes)
            } else {
                channel.setSound(null, null)
            }
            channel.vibrationPattern = notificationConfig.vibrationPattern
            val manager = KrakenApplication.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Android keeps the sound and vibration a channel had when it was first created, so a
            // later call with the same channelId cannot change them.
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * The channel is created before the handler is built so that it already exists when
     * notifications are posted. The interval and count default to 0, and isRepeating defaults to
     * true.
     */
    @Throws(JSONException::class)
    fun scheduleNotificationWithTimer(notificationData: NotificationConfig , time : Long , interval : Long = 0 , count : Int = 0 , timerType: String,isRepeating:Boolean = true) {
        createNotificationChannel(notificationData)
        TimerNotificationHandler(KrakenApplication.applicationContext, notificationData, time , interval , count , timerType,isRepeating)
    }

    /**
     * The worker receives moveTime, gameId, notificationId and notificationTimerType under these
     * keys. The delay is read in milliseconds.
     */
    fun scheduleRetractLocalNotification(notificationId: Int, gameId: Long, moveTime: Long, timerType:String, delay: Long) {

        Logger.e(TAG, "scheduleRetractLocalNotification :: Delay is :: $delay")
        val retractPnBuilder: Data.Builder = Data.Builder()
        retractPnBuilder.putLong("moveTime", moveTime)
        retractPnBuilder.putLong("gameId", gameId)
        retractPnBuilder.putInt("notificationId", notificationId)
        retractPnBuilder.putString("notificationTimerType",timerType)
        val retractPnData: Data = retractPnBuilder.build()
        // No charging, battery or network requirement is set, so the job can run once its delay
        // passes.
        var constraints: Constraints.Builder = Constraints.Builder()
        constraints.setRequiresCharging(false)
        constraints.setRequiresBatteryNotLow(false)
        constraints.setRequiredNetworkType(NetworkType.NOT_REQUIRED)

        val retractPnWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(RetractLocalNotificationWorker::class.java)
            .setInitialDelay(delay,TimeUnit.MILLISECONDS)
            .setInputData(retractPnData)
            .setConstraints(constraints.build())
            .build()

        // All retract jobs share one unique chain and run one after another
        mWorkManager.beginUniqueWork("20202020",ExistingWorkPolicy.APPEND, listOf(retractPnWork)).enqueue()

    }
}
