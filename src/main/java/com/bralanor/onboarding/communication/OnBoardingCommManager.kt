/*
 * Links the onboarding module to the main app over the shared application event bus.
 * initMainAppCommunicator registers this singleton and initialises the bridge. Each DOBEvent
 * received from the bus is serialised to JSON and emitted on the bridge's response flow inside a
 * coroutine, and moduleResponseFlow exposes the bridge's read-only flow to collectors.
 */
package com.bralanor.onboarding.communication

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.dynamicModule.communicator.KrakenCoreAppDataHelper
import com.bralanor.coregame.common.communication.dynamicModule.interfaces.CoreAppDataHelper
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.communication.event.DOBEvent
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.google.gson.Gson
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

object OnBoardingCommManager : PGModuleInterface {
    private const val TAG = "MainAppCommunicator"
    private var isRegistered = false
    val TYPE = "DYNAMIC_ON_BOARDING"

    /**
     * A var, so a different helper can replace the default.
     */
    var coreAppDataHelper: CoreAppDataHelper = KrakenCoreAppDataHelper()

    override fun convert(pgEvent: PGEvent): PGEvent? {
        Logger.d(TAG, "convert")
        val dobEvent = DOBEvent()
        dobEvent.clone(pgEvent)
        return dobEvent
    }

    override fun getType(): String {
        return TYPE
    }

    fun initMainAppCommunicator() {
        // Unregistering first means repeated calls leave a single registration instead of failing
        // or duplicating.
        KrakenApplication.eventBus.unregister(this)
        KrakenApplication.eventBus.register(this)
        KrakenOnBoardingBridge.initializeBridge()
    }

    @Subscribe
    fun onModuleResponse(dobEvent: DOBEvent) {
        Logger.d(TAG, "onModuleResponse :: sendDecideUserNavigationEvent ::" + Gson().toJson(dobEvent))
        // emit is a suspend call, so it runs in a launched coroutine and the bus handler returns
        // at once.
        CoroutineScopeProviders.defaultScope.launch {
            KrakenOnBoardingBridge.mModuleResponseFlow.emit(Gson().toJson(dobEvent))
        }
    }

    val moduleResponseFlow: SharedFlow<String>
        get() = KrakenOnBoardingBridge.moduleResponseFlow

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }
}
