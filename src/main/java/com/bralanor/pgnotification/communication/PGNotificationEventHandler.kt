/*
 * Sets up notifications and handles received FCM tokens. Construction builds a
 * PGNotificationManager with this handler as its receiver. It then stores the config and both
 * classes in the manager's companion. A given callBackInfo also sets the event type. Each token
 * that arrives may be saved to SharedPreferences and may be posted on the event bus as a success
 * ResponseData wrapping {"fcmToken": token}. Exceptions are logged, not rethrown.
 */
package com.bralanor.pgnotification.communication

import android.content.Context
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pgeventbus.util.PGEventBusUtil
import com.bralanor.pgnotification.PGNotificationManager
import com.bralanor.pgnotification.StorageUtil
import com.bralanor.pgnotification.configuration.CommonNotificationConfig
import com.bralanor.pgnotification.configuration.NotificationConfig
import org.json.JSONObject

class PGNotificationEventHandler(notificationType: String,
                                 notificationConfig: NotificationConfig,
                                 deeplinkClass : Class<*>,
                                 trackNotificationActionClass: Class<*>,
                                 private val mContext: Context,
                                 private val commonNotificationConfig: CommonNotificationConfig = CommonNotificationConfig(),
                                 private val callBackInfo: EventInfo? = null,
                                 private val pgEventBus: PGEventBus = PGEventBus()
                                 )
    : CommunicationInterface {

    private var mManager: PGNotificationManager
    private val TAG = "PGNotificationHandler"

    init {
        // This runs before the setup calls below, so during the factory's create the companion
        // fields hold values from an earlier handler or are still uninitialized.
        mManager = PGNotificationManager(notificationType, this)

        PGNotificationManager.setupConfiguration(notificationConfig)

        PGNotificationManager.setupDeeplinkClass(deeplinkClass)

        PGNotificationManager.setupTrackNotificationClass(trackNotificationActionClass)

        // Only a non-null callBackInfo updates mEventType; otherwise the earlier value, initially
        // "na", stays.
        callBackInfo?.let { PGNotificationManager.mEventType = it.type }
    }

    override fun onReceiveEvent(fcmToken: String) {
        try {
            Log.e(TAG, "onReceiveEvent :: FCM Token received")

            // On by default, writing under spKeyForFcmId in the preferences named spNameForFcmId.
            if(commonNotificationConfig.storeTokenInSharedPref) {
                val storageUtil = StorageUtil(
                    mContext,
                    commonNotificationConfig.spNameForFcmId
                )
                storageUtil.setString(
                    commonNotificationConfig.spKeyForFcmId,
                    fcmToken
                )
            }
            // Off by default, so no event is posted unless the config enables it.
            if(commonNotificationConfig.emitEventOnReceiveToken) {
                // Without callBackInfo the event goes out with an EventInfo built from two "na"
                // values.
                val eventInfo = callBackInfo ?: EventInfo("na", "na")
                val tokenJson = JSONObject().apply {
                    put("fcmToken", fcmToken)
                }.toString()
                val responseData = ResponseData(
                    true,
                    tokenJson
                )
                val responseJson = PGEventBusUtil.convertToJson(responseData)
                pgEventBus.postEvent(
                    PGEvent(
                        eventInfo,
                        responseJson
                    )
                )
            }
        } catch (e: Exception) {
            // A failure while storing also skips the event post, and the caller never sees it.
            e.printStackTrace()
            Log.e(TAG, e.toString())
        }
    }
}
