/*
 * Routes events from the shared app event bus into the Unity bridge. Once initMainAppCommunicator
 * has registered the object, each DRCEvent reaching onCallbackFromCoreModule carries a serialized
 * PGEvent in its payloadInfo, and the outer event's name picks the route: either a native request
 * through KrakenUnityBridge.requestNative or a message delivered back to Unity.
 */
package com.bralanor.dynamicrc.unitymodule

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object MainAppCommunicator : PGModuleInterface {

    private val TAG = "MainAppCommunicator"

    val TYPE = "DYNAMIC_RC"

    private val gson: Gson = Gson()

    override fun getType(): String {
        return TYPE
    }

    fun initMainAppCommunicator() {
        if (!EventBus.getDefault().isRegistered(this)) {
            KrakenApplication.getEventBus().register(this)
            Logger.d(TAG, "Registering")
        } else {
            Logger.d(TAG, "Already registered")
        }
    }

    override fun convert(pgEvent: PGEvent): PGEvent {
        // Copies the incoming event's contents into a fresh DRCEvent, which is the type
        // onCallbackFromCoreModule subscribes to.
        val event: PGEvent = DRCEvent()
        event.clone(pgEvent)
        return event
    }


    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        // Synchronous requests are not handled here, so callers always get null.
        return null
    }

    @Subscribe
    fun onCallbackFromCoreModule(drcEvent: DRCEvent) {
        Logger.e(TAG, drcEvent.toString())
        // The outer event only carries the route name; the real request is the inner PGEvent
        // parsed from payloadInfo.
        val pgEvent = gson.fromJson<PGEvent>(drcEvent.payloadInfo, object : TypeToken<PGEvent>() {}.type)
        when (drcEvent.eventData.name) {
            "DFM_EVENT_REQUEST" -> {
                // The inner eventData and callbackData are re-serialized to JSON strings, while
                // payloadInfo is passed through unchanged.
                KrakenUnityBridge.requestNative(gson.toJson(pgEvent.eventData), pgEvent.payloadInfo, gson.toJson(pgEvent.callbackData))
            }
            "DFM_EVENT_SEND_MSG_UNITY" -> {
                KrakenUnityBridge.onCallbackFromNative(pgEvent)
            }
        }
    }
}
