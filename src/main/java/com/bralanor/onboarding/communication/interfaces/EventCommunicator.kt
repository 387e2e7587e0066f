/*
 * Contract for an onboarding communicator that sends responses carrying callback info, issues
 * native requests by name, type and payload, and publishes module responses as strings on a shared
 * flow.
 */
package com.bralanor.onboarding.communication.interfaces

import com.bralanor.coregame.common.communication.dynamicModule.interfaces.CoreAppDataHelper

import kotlinx.coroutines.flow.SharedFlow

interface EventCommunicator {

    /**
     * Only callbackInfo is required; name and type default to null.
     */
    fun sendResponseEvent(
        isSuccess: Boolean,
        result: Any?,
        name: String? = null,
        type: String? = null,
        callbackInfo: String
    )

    fun requestNative(name: String, type: String, payload: String)

    val moduleResponseFlow: SharedFlow<String>

    var coreAppDataHelper: CoreAppDataHelper

    // Sets up whatever the communicator needs
    fun initCommunicator()

    // Unregisters the communicator from the event bus
    fun unregisterEventBus()

}
