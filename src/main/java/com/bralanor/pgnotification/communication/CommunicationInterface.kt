/*
 * Callback contract for passing a received FCM token string onward.
 */
package com.bralanor.pgnotification.communication

interface CommunicationInterface {
    fun onReceiveEvent(fcmToken: String)

}
