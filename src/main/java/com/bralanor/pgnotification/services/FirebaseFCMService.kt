/*
 * Receives Firebase Cloud Messaging data messages and turns their key/value payload into settings
 * on a NotificationHandler, which then displays the notification. It also posts each newly issued
 * registration token on the event bus. PGNotificationManager.mConfig and
 * PGNotificationManager.mDeeplinkClass must both be set before any message arrives. Within the
 * build step, any bad payload value is logged and that message is dropped.
 */
package com.bralanor.pgnotification.services

import android.content.Context
import android.util.Log

import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnotification.PGNotificationManager
import com.bralanor.pgnotification.handler.NotificationHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject

class FirebaseFCMService : FirebaseMessagingService() {

    private val TAG = "FirebaseFCMService"
    /**
     * The service itself is the Context handed to NotificationHandler.
     */
    private var _mContext: Context = this

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.i(TAG, "onMessageReceived :: Notification Received by the FCMService...")
        // These checks run outside the try block, so a missing config or deeplink class throws out
        // of onMessageReceived instead of being logged.
        if (PGNotificationManager.mConfig == null) {
            throw Exception("Notification Configurations not defined yet....")
        }
        if (PGNotificationManager.mDeeplinkClass == null) {
            throw Exception("Deeplink Class not provided yet....")
        }
        // Inside apply, unqualified names such as extraData, priority, title and channelId are
        // properties of the new handler.
        NotificationHandler(_mContext, PGNotificationManager.mConfig!!).apply {
            val data = remoteMessage.data

            // Extract notification id from the payload to uniquely identify the notification.
            val notificationId = remoteMessage.messageId

            // building notification...
            try {
                extraData = data as MutableMap<String, String>

                // The message id is written onto the shared config object, so a null or empty id
                // leaves the previous message's id in place.
                if (notificationId != null && notificationId.isNotEmpty()) {
                    PGNotificationManager.mConfig!!.notificationId = notificationId
                }

                // check for optional fields in the notification
                if (extraData.containsKey("priority") && extraData["priority"]!!.isNotEmpty()) priority = extraData["priority"]!!.toInt()
                // toInt throws NumberFormatException for non-numeric text, such as
                // pushNtfctnAppType "app". Control then jumps to the outer catch and no
                // notification is shown.
                if (extraData.containsKey("pushNtfctnAppType") && extraData["pushNtfctnAppType"]!!.isNotEmpty()) productType = extraData["pushNtfctnAppType"]!!.toInt()
                if (extraData.containsKey("campaignInfo") && extraData["campaignInfo"]!!.isNotEmpty()) campaignInfo = extraData["campaignInfo"]!!
                var sound = if (extraData.containsKey("sound") && extraData["sound"]!!.isNotEmpty()) extraData["sound"]!!.toInt() else -1

                // mandatory fields
                message = if (extraData.containsKey("message") && extraData["message"]!!.isNotEmpty()) extraData["message"]!! else "default message"
                // An empty string counts as missing, so title "" becomes "default title".
                title = if (extraData.containsKey("title") && extraData["title"]!!.isNotEmpty()) extraData["title"]!! else "default title"

                // optional
                imageUrl = if (extraData.containsKey("image") && extraData["image"]!!.isNotEmpty()) extraData["image"]!! else null
                landingUrl = if (extraData.containsKey("landing") && extraData["landing"]!!.isNotEmpty()) extraData["landing"]!! else null
                // category and override fall back to 0 when absent or empty, but a non-numeric
                // value aborts the build like priority does.
                category = if (extraData.containsKey("category") && extraData["category"]!!.isNotEmpty()) extraData["category"]!!.toInt() else 0
                override = if (extraData.containsKey("override") && extraData["override"]!!.isNotEmpty()) extraData["override"]!!.toInt() else 0

                try {
                     // Map lookup gives null for an absent key.
                     channelId = extraData["channelId"] // Optional value, null if not present
                } catch (e: Exception) {
                    e.printStackTrace()
                    channelId = null
                }

                // defaults to false when the key is missing
                soundEnabled = false
                try {
                    val boolVal = extraData["soundEnabled"]
                    if (boolVal != null) {
                        // toBoolean yields true only for "true" in any letter case, so "1" or
                        // "yes" leaves sound disabled.
                        soundEnabled = boolVal.toBoolean()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    channelDescription = extraData["channelDesc"]  // Optional value, null if not present
                } catch (e: Exception) {
                    e.printStackTrace()
                    channelDescription = null
                }

                // send broadcast : notification shown successfully
                val intent = createTrackingIntent("shown")
                // The "shown" tracking broadcast goes out before showNotification runs, and a send
                // failure is swallowed so the notification still displays.
                try {
                    context.sendBroadcast(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //show notification now
                showNotification()
                Log.i("NotificationHandler", " buildAndShowNotification :: Notification build successfully...")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("NotificationHandler", " buildAndShowNotification :: Got Exception while Building the Notification. Exception is :: ${e.message}")
            }
        }
    }

    /**
     * The token is wrapped as {"token": "..."} and addressed to PGNotificationManager.mEventType
     * with "na" as the reverse route.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PGEventBus().postEvent(
            PGEvent(
                eventInfo = EventInfo(action = "NEW_TOKEN_GENERATED", to = PGNotificationManager.mEventType),
                pgEventData = JSONObject().put("token", token).toString(),
                reverseRouteEventInfo = EventInfo("na", "na")
            )
        )
    }
}
