package com.bralanor.dynamicrc.unitymodule.unity.factory

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.unity.controllers.RummyGameController
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.BaseUnityGameController
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.UnityGameControllerCallbacks

/**
 * Builds the controller for the game being launched and registers it with the bridge, where the
 * routers read it.
 */
object UnityGameControllerFactory {
    private const val TAG = "UnityGameControllerFactory"

    /**
     * Rummy (game 1) is the only Unity game controller, so every identifier gets it.
     */
    fun getController(gameId: Int, callbacks: UnityGameControllerCallbacks): BaseUnityGameController {
        Logger.d(TAG, "getController :: Game Identifier is :: $gameId")
        val controller: BaseUnityGameController = RummyGameController(callbacks)
        KrakenUnityBridge.setCurrentUnityGameController(controller)
        return controller
    }
}
