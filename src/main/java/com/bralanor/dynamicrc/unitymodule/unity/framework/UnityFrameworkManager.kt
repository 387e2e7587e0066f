package com.bralanor.dynamicrc.unitymodule.unity.framework

import com.bralanor.coregame.common.utility.log.Logger
import com.unity3d.player.UnityPlayer

/**
 * Unloading is answered by the player through onUnityPlayerUnloaded of the hosting activity.
 */
class UnityFrameworkManager(private val unityPlayer: UnityPlayer) {
    private val TAG = "UnityFrameworkManager"

    fun unloadUnity() {
        Logger.d(TAG, "unloadUnity :: Unloading Unity Player")
        unityPlayer.unload()
    }

    fun destroyUnityView() {
        Logger.d(TAG, "destroyUnityView :: Destroying Unity Player")
        unityPlayer.destroy()
    }
}
