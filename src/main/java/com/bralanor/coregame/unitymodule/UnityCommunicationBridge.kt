package com.bralanor.coregame.unitymodule

import android.content.Context
import android.util.Log
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

/**
 * Provide communication between Kraken game and Unity
 */
open class UnityCommunicationBridge(val context: Context) : NativeCommunicationInterface.Bridge {
    /**
     * This tag is used by all log calls in this bridge.
     */
    companion object {
        private const val TAG = "UNITY_BRIDGE"
    }

    /**
     * Receive request from Unity for Kraken to perform
     * @param eventInfo : When / Who is requesting information
     * @param payload : Data provided as an input to perform some Kraken action
     * @param callbackInfo : Where to send response of the Kraken action
     */
    fun requestNative(eventInfo: String, payload: String, callbackInfo: String) {
        Log.e(TAG, "requestNative :: Requested for native :: payload is :: $payload")
    }

    /**
     * Receive response from Kraken which Unity had requested
     */
    override fun onCallbackFromNative(pgEvent: PGEvent) {
        Log.e(TAG, Gson().toJson(pgEvent))
        // The entire PGEvent is serialised to JSON and addressed to
        // NativeCommunicator.InitiateNativeCallback on the Unity side.
        sendMessageToUnity(
            "NativeCommunicator",
            "InitiateNativeCallback",
            Gson().toJson(pgEvent)
        )
    }
    /**
     * Sends a message to Unity; currently does nothing
     * @param className : Initiate Native Call on which Class
     * @param methodName : Initiate Native Call on which Method
     * @param stringParam : Data which was requested by Unity
     */
    private fun sendMessageToUnity(
        className: String,
        methodName: String,
        stringParam: String
    )
    {

    }

    fun unregisterEventBus() {
    }

}
