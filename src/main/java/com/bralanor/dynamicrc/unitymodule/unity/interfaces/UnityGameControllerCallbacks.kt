package com.bralanor.dynamicrc.unitymodule.unity.interfaces

import android.content.Intent

/**
 * What a game controller may ask of the activity hosting the Unity player.
 */
interface UnityGameControllerCallbacks {
    fun getActivityIntent(): Intent
    fun requestScreenOrientation(screenOrientation: Int)
    fun showLoadingDialog()
    fun hideLoadingDialog()
    fun showToastMessage(message: String)
    fun logoutFromUnity()
    fun switchGame(gameType: String, switchRunnable: Runnable)
}
