/*
 * Turns a push payload map into a posted Android notification. buildAndShowNotification parses the
 * map into instance fields and sends a "shown" tracking broadcast. It then calls showNotification,
 * which downloads the optional image, creates the channel, builds the tap and delete
 * PendingIntents from those fields and posts the notification. Notification IDs come from a
 * counter in the companion that all instances share. A per-instance tray map records each posted
 * ID's priority, so a later override message can cancel notifications of equal or lower priority.
 * Any exception during the build is caught and logged, and nothing is shown in that case.
 */
package com.bralanor.pgnotification.handler

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.bralanor.pgnotification.PGNotificationManager
import com.bralanor.pgnotification.Utility
import com.bralanor.pgnotification.configuration.NotificationConfig
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class NotificationHandler(val context: Context, val mNotificationConfig: NotificationConfig) {
    //Data from server
    var _mImageUrl: String? = null
    var _mMessage: String = ""
    var _mLandingUrl: String? = null
    var _override: Int = 0
    var _priority: Int = 0
    var _mTitle: String = ""
    var _category: Int = 0
    var _mBitmap: Bitmap? = null
    /**
     * Product type passed to Utility.getProductNameForType; it defaults to 1 until a payload
     * supplies pushNtfctnAppType.
     */
    var _notificationFrom: Int = 1
    var _mContext: Context = context
    /**
     * Maps each notification ID this instance posted to that notification's priority. Entries
     * leave only through cancelLowerPriorityMsg, not when the user dismisses a notification.
     */
    var _notificationTrayMap = HashMap<Int, Int>()
    var _mServerData: MutableMap<String, String> = LinkedHashMap()
    var _sound = 0
    var _campaignInfo: String? = null
    var _notificationChannelId: String? = null
    var _notificationChannelDesc: String? = null
    var _soundEnabled = false
    /**
     * Assigned only in showNotification, so calling cancelLowerPriorityMsg before the first
     * showNotification throws UninitializedPropertyAccessException.
     */
    lateinit var mNotificationManager: NotificationManager
    /**
     * These properties share backing fields with the parser. priority, productType and
     * campaignInfo set here survive a payload that lacks those keys. title, message, imageUrl,
     * landingUrl, category, override, channelId, soundEnabled and channelDescription are always
     * overwritten by buildAndShowNotification.
     */
    var extraData: MutableMap<String, String> get() = _mServerData; set(value) { _mServerData = value }
    var priority: Int get() = _priority; set(value) { _priority = value }
    var productType: Int get() = _notificationFrom; set(value) { _notificationFrom = value }
    var campaignInfo: String? get() = _campaignInfo; set(value) { _campaignInfo = value }
    var message: String get() = _mMessage; set(value) { _mMessage = value }
    var title: String get() = _mTitle; set(value) { _mTitle = value }
    var imageUrl: String? get() = _mImageUrl; set(value) { _mImageUrl = value }
    var landingUrl: String? get() = _mLandingUrl; set(value) { _mLandingUrl = value }
    var category: Int get() = _category; set(value) { _category = value }
    var override: Int get() = _override; set(value) { _override = value }
    var channelId: String? get() = _notificationChannelId; set(value) { _notificationChannelId = value }
    var soundEnabled: Boolean get() = _soundEnabled; set(value) { _soundEnabled = value }
    var channelDescription: String? get() = _notificationChannelDesc; set(value) { _notificationChannelDesc = value }
    fun createTrackingIntent(eventType: String?): Intent = getBroadcastIntent(eventType)

    val TAG = "NotificationHandler"

    fun buildAndShowNotification(data: Map<*, *>, pushNotificationID: String?) {
        try {
            // The cast is unchecked, so a non-String value fails only when it is read, with a
            // ClassCastException that the outer catch handles.
            _mServerData = data as MutableMap<String, String>

            // A null or empty ID leaves the config's previous notificationId in place, so tracking
            // extras would repeat the earlier ID.
            pushNotificationID?.let {
                if (pushNotificationID.isNotEmpty()) {
                    mNotificationConfig.notificationId = pushNotificationID.toString()
                }
            }

            // These values are only updated when the server sends them
            if (_mServerData.containsKey("priority")) {
                // toInt throws NumberFormatException for text such as "high", which aborts the
                // whole build so nothing is shown. If the key is absent, the value from the
                // previous call is kept.
                if (_mServerData["priority"]!!.isNotEmpty()) _priority = _mServerData["priority"]!!.toInt()
            }

            if (_mServerData.containsKey("pushNtfctnAppType")) {
                if (_mServerData["pushNtfctnAppType"]!!.isNotEmpty()) _notificationFrom = _mServerData["pushNtfctnAppType"]!!.toInt()
            }


            if (_mServerData.containsKey("campaignInfo")) {
                if (_mServerData["campaignInfo"]!!.isNotEmpty()) _campaignInfo = _mServerData["campaignInfo"]
            }

            if (_mServerData.containsKey("sound")) {
                if (_mServerData["sound"]!!.isNotEmpty()) _sound = _mServerData["sound"]!!.toInt()
            }

            // Unlike priority, a missing or empty message does not keep the old value; it falls
            // back to "default message" on every call.
            _mMessage = if (_mServerData.containsKey("message")) {
                if (_mServerData["message"]!!.isNotEmpty()) _mServerData["message"]!! else "default message"
            } else "default message"

            _mTitle = if (_mServerData.containsKey("title")) {
                if (_mServerData["title"]!!.isNotEmpty()) _mServerData["title"]!! else "default title"
            } else "default title"

            // An empty image or landing value becomes null. That skips the download and, for
            // landing, makes the tap intent carry "doNothing".
            _mImageUrl = if (_mServerData.containsKey("image")) {
                if (_mServerData["image"]!!.isNotEmpty()) _mServerData["image"]!! else null
            } else null

            _mLandingUrl = if (_mServerData.containsKey("landing")) {
                if (_mServerData["landing"]!!.isNotEmpty()) _mServerData["landing"]!! else null
            } else null

            // category and override reset to 0 on each call unless the payload gives a number.
            _category = if (_mServerData.containsKey("category")) {
                if (_mServerData["category"]!!.isNotEmpty()) _mServerData["category"]!!.toInt() else 0
            } else 0

            _override = if (_mServerData.containsKey("override")) {
                if (_mServerData["override"]!!.isNotEmpty()) _mServerData["override"]!!.toInt() else 0
            } else 0


            // A missing channelId leaves null, which later falls back to the config's channel ID
            // for both the channel and the builder.
            _notificationChannelId = try {
                _mServerData["channelId"]
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            var soundEnabled = false
            try {
                // toBoolean is true only for "true" in any letter case, so "yes" or "1" disables
                // sound.
                soundEnabled = _mServerData["soundEnabled"]?.toBoolean() ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            _soundEnabled = soundEnabled
            _notificationChannelDesc = try {
                _mServerData["channelDesc"]
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }


            // The "shown" broadcast is sent before posting, so it is reported even if
            // showNotification then throws. It carries the landing URL without campaignInfo.
            sendPushNotificationTrackingData()
            showNotification()

            Log.i(TAG, " buildAndShowNotification :: Notification build successfully...")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, " buildAndShowNotification :: Got Exception while Building the Notification. Exception is :: " + e.message)
        }
    }

    companion object {
        /**
         * Shared by every instance. It is both the notification ID passed to notify and the delete
         * intent's request code, and it increases by one after each posted notification.
         */
        var _notificationNum: Int = 0
    }

    internal fun appendCampaignInfo(landingUrl: String?): String {
        val landingUri: Uri = Uri.parse(Uri.decode(landingUrl))
        return if (_campaignInfo != null) {
            //Added the campaign info code in landing url
            val queryNames = landingUri.queryParameterNames
            val builder: Uri.Builder = Uri.Builder().scheme(landingUri.scheme)
                    .authority(landingUri.authority)
                    .path(landingUri.path)
                    .appendQueryParameter("campaignInfo", _campaignInfo)

            if (queryNames.isNotEmpty()) {
                for (queryName in queryNames) {
                    builder.appendQueryParameter(queryName, landingUri.getQueryParameter(queryName))
                }
            }
            val modifiedDeeplinkUri = builder.build()
            modifiedDeeplinkUri.toString()
        } else {
            landingUri.toString()
        }
    }

    /**
     * Create notification channel
     */
    fun createNotificationChannel(manager: NotificationManager) {
        // On Android O and later, the platform keeps a channel's importance and sound once its ID
        // exists. A later payload's soundEnabled therefore only affects a channel ID created for
        // the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's visible name is the same string as its ID.
            val channel = NotificationChannel(_notificationChannelId ?: mNotificationConfig.notificationChannelId, _notificationChannelId ?: mNotificationConfig.notificationChannelId, NotificationManager.IMPORTANCE_HIGH)
            channel.description = _notificationChannelDesc ?: mNotificationConfig.notificationChannelDesc
            if (_soundEnabled) {
                val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                val soundUri: Uri? = mNotificationConfig.notificationSoundUri
                if (soundUri != null) {
                    channel.setSound(soundUri, audioAttributes)
                }
            }
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * FLAG_IMMUTABLE is added from API 23. FLAG_UPDATE_CURRENT makes a PendingIntent with the same
     * request code and intent take the newest extras.
     */
    fun flags(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
    }

    /**
     * Builds an explicit intent to PGNotificationManager.mTrackNotificationClass. "swipe" and
     * "shown" map to actions, and any other event gets an empty action. All extras are added only
     * when the config has a non-empty notificationId. The landing URL is read at call time, so it
     * carries campaignInfo only after showNotification has rewritten it.
     */
    fun getBroadcastIntent(eventType: String?): Intent {
        val track = Intent(_mContext, PGNotificationManager.mTrackNotificationClass)
        Log.i(TAG, "tracking${PGNotificationManager.mTrackNotificationClass.simpleName}")
        track.action = when (eventType) {
            "swipe" -> {
                "com.bralanor.notificationmodule.SWIPED"
            }
            "shown" -> {
                "com.bralanor.notificationmodule.SHOWN"
            }
            else -> {
                ""
            }
        }
        if (mNotificationConfig.notificationId.isNotEmpty()) {
            Log.i(TAG, "NOTIFICATION_ID in pending" + mNotificationConfig.notificationId)
            track.putExtra("NOTIFICATION_ID", mNotificationConfig.notificationId)
            track.putExtra("EVENT_TYPE", eventType)
            track.putExtra("pn_landing_url", _mLandingUrl)
            track.putExtra("NOTIFICATION_ANALYTICS_METADATA",
                    Utility.getPushNotificationMetaDataForDL(_mLandingUrl, _campaignInfo,
                            "PN", mNotificationConfig.notificationId,
                            _category, _priority, _override))
        }
        return track
    }

    /**
     * A failed broadcast is printed and swallowed so that the notification is still shown.
     */
    fun sendPushNotificationTrackingData() {
        val track = getBroadcastIntent("shown")
        try {
            context.sendBroadcast(track)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("LaunchActivityFromNotification", "UnspecifiedImmutableFlag")
    fun showNotification() {
        // Downloads on the calling thread, so buildAndShowNotification must be called off the main
        // thread. Exceptions other than MalformedURLException and IOException propagate to its
        // catch, and nothing is shown.
        validateImageURL(_mImageUrl)
        mNotificationManager = _mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        createNotificationChannel(mNotificationManager)

        var landingPageIntent = Intent(_mContext, PGNotificationManager.mDeeplinkClass)

        landingPageIntent.putExtra("pn_campaign_info", _campaignInfo)
        landingPageIntent.putExtra("pn_landing_url", _mLandingUrl)
        landingPageIntent.putExtra("dl_source_of_invocation", "PN")
        landingPageIntent.putExtra("notification_id", mNotificationConfig.notificationId)
        landingPageIntent.putExtra("pn_category", _category)
        landingPageIntent.putExtra("pn_priority", _priority)
        landingPageIntent.putExtra("pn_override", _override)
        landingPageIntent.putExtra("pn_product_type", Utility.getProductNameForType(_notificationFrom))
        // The notification number is the request code, so each notification gets its own delete
        // PendingIntent. The landing URL here does not yet carry campaignInfo.
        val mContent: PendingIntent = PendingIntent.getBroadcast(_mContext, _notificationNum, getBroadcastIntent("swipe"), flags())


        // The "landing" extra receives the URL before campaignInfo is appended, the same as
        // "pn_landing_url" above.
        if (_mLandingUrl != null && _mLandingUrl!!.isNotEmpty()) {
            landingPageIntent.putExtra("landing", _mLandingUrl)
        } else {
            landingPageIntent.putExtra("doNothing", "true")
        }
        if (mNotificationConfig.notificationId != "") {
            landingPageIntent.putExtra("NOTIFICATION_ID", mNotificationConfig.notificationId)
        }

        // Rewrites the field itself, so only the intent data URI, and any tracking intent built
        // after this point, carry campaignInfo.
        if (_mLandingUrl != null) {
            _mLandingUrl = appendCampaignInfo(_mLandingUrl)

            landingPageIntent.data = Uri.parse(_mLandingUrl)
        }
        landingPageIntent.action = Intent.ACTION_VIEW
        landingPageIntent.putExtra("dl_source_of_invocation", "PN")
        landingPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // The request code is the current millisecond truncated to Int, so separate taps normally
        // keep separate extras. Two notifications in the same millisecond share a code, and the
        // later one's extras replace the earlier one's.
        val pendingLandingIntent: PendingIntent = PendingIntent.getActivity(_mContext, System.currentTimeMillis().toInt(), landingPageIntent, flags())
        // Must resolve to the same ID that createNotificationChannel used, or the notification
        // would target a channel that was never created.
        val builder = NotificationCompat.Builder(_mContext, _notificationChannelId
                ?: mNotificationConfig.notificationChannelId)
        builder.setColor(ContextCompat.getColor(context, mNotificationConfig.iconColor))
        builder.setContentTitle(_mTitle)
        builder.setContentText(_mMessage)
        builder.setAutoCancel(true)
        // On Android O and later, the channel's IMPORTANCE_HIGH governs instead of this priority.
        // The same applies to the sound set below.
        builder.setPriority(Notification.PRIORITY_MAX)
        builder.setDeleteIntent(mContent)
        builder.setVibrate(mNotificationConfig.vibrationPattern)
        builder.setWhen(System.currentTimeMillis())
        if (_soundEnabled) {
            val soundUri: Uri? = mNotificationConfig.notificationSoundUri
            if (soundUri != null) {
                builder.setSound(soundUri)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
        }
        builder.setSmallIcon(mNotificationConfig.smallIcon)

        builder.setTicker(mNotificationConfig.notificationTicker)
        builder.setLargeIcon(BitmapFactory.decodeResource(_mContext.resources, mNotificationConfig.largeIcon))


        // The image is shown only when the download returned 200 and decoded. Otherwise the full
        // message is shown as expanded text.
        if (_mBitmap != null) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.bigPicture(_mBitmap)
            builder.setStyle(bigPictureStyle)
        } else {
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(_mMessage)
            builder.setStyle(bigTextStyle)
        }
        builder.setContentIntent(pendingLandingIntent)

        // Cancels before the new notification is recorded, so it is never cancelled itself. For
        // example, with tray {0:2, 1:5} and a new priority of 3, ID 0 is cancelled and ID 1 stays.
        if (_override == 1) {
            cancelLowerPriorityMsg(_priority)
        }
        // Posts under the counter's current value, records its priority, then advances the counter
        // so the next notification gets a new ID.
        mNotificationManager.notify(_notificationNum, builder.build())
        _notificationTrayMap[_notificationNum] = _priority
        _notificationNum++
    }

    /**
     * Each removal restarts iteration over the live map instead of continuing the old iterator,
     * which would throw ConcurrentModificationException. Only IDs posted by this instance are
     * known here.
     */
    fun cancelLowerPriorityMsg(priority: Int) {
        var iterator = _notificationTrayMap.entries.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            if (value <= priority) {
                mNotificationManager.cancel(key)
                _notificationTrayMap.remove(key)
                // Start over, the map was changed
                iterator = _notificationTrayMap.entries.iterator()
            }
            print("$key: ")
            println(value)
        }
    }

    /**
     * Downloads synchronously on the calling thread. _mBitmap is cleared first, and only a 200
     * response sets it; it stays null if the data cannot be decoded. MalformedURLException and
     * IOException are caught here, and the returned string is ignored by showNotification.
     */
    fun validateImageURL(url: String?): Any {
        _mBitmap = null
        return try {
            if (url != null) {
                val urlImage = URL(url)
                // The connection is wrapped for Firebase Performance monitoring, and the cast also
                // covers HTTPS since HttpsURLConnection extends HttpURLConnection.
                val connection = FirebasePerfUrlConnection.instrument(urlImage.openConnection()) as HttpURLConnection
                try {
                    connection.doInput = true
                    connection.connect()
                    // Any other status, such as 404 or 204, leaves _mBitmap null, so the
                    // notification falls back to expanded text.
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        val inputStream = connection.inputStream
                        _mBitmap = BitmapFactory.decodeStream(inputStream)
                        inputStream.close()
                        "Proper url given"
                    } else "Proper url not given"
                } finally {
                    // Runs even when reading or decoding throws, so the connection is always
                    // released.
                    connection.disconnect()
                }
            } else "Image url not provided"
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            "Image MalURLException"
        } catch (e: IOException) {
            e.printStackTrace()
            "Image IOException"
        }
    }

}
