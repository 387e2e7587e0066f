/*
 * Holds process-wide notification settings in lateinit companion fields and relays FCM tokens to a
 * caller-supplied interface. Building a manager hands the notification type and the manager itself
 * to NotificationControllerFactory.create. Later onReceiveEvent calls on the manager pass the
 * token unchanged to the wrapped interface. A lateinit field read before its setup call throws
 * UninitializedPropertyAccessException.
 */
package com.bralanor.pgnotification

import com.bralanor.pgnotification.communication.CommunicationInterface
import com.bralanor.pgnotification.configuration.NotificationConfig
import com.bralanor.pgnotification.factory.NotificationControllerFactory

class PGNotificationManager(val notificationType: String,
                            private val mCommunicationInterface: CommunicationInterface) : CommunicationInterface {

    companion object{

        lateinit var mConfig: NotificationConfig
        lateinit var mDeeplinkClass : Class<*>
        lateinit var mTrackNotificationClass : Class<*>

        /**
         * The type NEW_TOKEN_GENERATED events are posted to: the callback type of the last handler
         * built with one.
         */
        var mEventType: String = "na"

        fun setupConfiguration(notificationConfig: NotificationConfig) {
            mConfig = notificationConfig
        }

        /**
         * Reports whether setupConfiguration has run, so mConfig can be read without throwing.
         */
        fun isConfigurationAvailable(): Boolean {
            return ::mConfig.isInitialized
        }

        fun setupDeeplinkClass(className: Class<*>) {
            mDeeplinkClass = className
        }

        fun isDeepLinkClassAvailable(): Boolean {
            return ::mDeeplinkClass.isInitialized
        }

        fun setupTrackNotificationClass(className: Class<*>) {
            mTrackNotificationClass = className
        }

    }

    /**
     * Constructor properties are assigned before this block, so a callback from the factory during
     * create already reaches mCommunicationInterface.
     */
    init {
        NotificationControllerFactory.create(notificationType, this)
    }

    override fun onReceiveEvent(fcmToken: String) {
        mCommunicationInterface.onReceiveEvent(fcmToken)
    }



}
