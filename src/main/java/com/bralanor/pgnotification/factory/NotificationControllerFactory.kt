/*
 * Maps a controller name to a notification controller. Only the exact string "fcm" is accepted,
 * and it yields a new FcmController bound to the interface. Any other name, including "FCM",
 * throws IllegalArgumentException.
 */
package com.bralanor.pgnotification.factory

import com.bralanor.pgnotification.communication.CommunicationInterface
import com.bralanor.pgnotification.controller.FcmController

class NotificationControllerFactory {
    companion object {
        fun create(controllerName: String, mCommunicationInterface: CommunicationInterface): FcmController {
            if (controllerName == "fcm") {
                return FcmController(mCommunicationInterface)
            } else {
                throw IllegalArgumentException("Incorrect type provided $controllerName.")
            }
        }
    }
}
