package com.bralanor.dynamicrc.unitymodule.comm.bridge

import android.content.Context
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer

/**
 * Unity calls into this bridge through requestNative, and native results come back to Unity
 * through onCallbackFromNative. The class is open so it can be subclassed.
 */
open class UnityCommunicationBridge(val context: Context) : NativeCommunicationInterface.Bridge {
    private val communicationController: NativeCommunicationInterface.Controller =
        NativeUnityCommController(this, KrakenApplication.applicationContext, CommonConfig("https://www.google.com"))

    /**
     * Every native result is serialized whole to JSON and delivered to the InitiateNativeCallback
     * method of the NativeCommunicator game object.
     */
    override fun onCallbackFromNative(pgEvent: PGEvent) {
        Log.e(TAG, Gson().toJson(pgEvent))
        sendMessageToUnity("NativeCommunicator", "InitiateNativeCallback",
            Gson().toJson(pgEvent))
    }

    /**
     * Failures from UnitySendMessage are logged and swallowed, so the caller never sees a send
     * error.
     */
    private fun sendMessageToUnity(gameObjectName: String, functionName: String, message: String) {
        try {
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, message)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("SendMessageToUnityProxy",
                "Exception handling : \nInterfaceName =  " + gameObjectName + "  : \n" +
                        "MethodName =  " + functionName + " \n " + e)
        }
    }

    @Suppress("unused")
    fun requestNative(eventInfo:String, payload:String, callbackInfo :String){
        Log.e(TAG, "requestNative :: Requested for native :: payload is :: $payload")
        // All three arguments go to the controller unchanged. The payload is logged at error level
        // on every call.
        communicationController.requestNative(eventInfo, payload, callbackInfo)
    }

    @Suppress("unused")
    fun unregisterEventBus() {
        communicationController.unregisterEventBus()
    }

    companion object {
        private const val TAG = "UNITY_BRIDGE"
    }
}
