/*
 * Exposes a React Native module that carries messages in both directions between JavaScript and
 * native code. JavaScript calls requestNative, which hands the event, payload and callback strings
 * to the NativeRNCommController created in init. onCallbackFromNative, the Bridge callback,
 * serializes a PGEvent to JSON and emits it to JavaScript as a BridgeBroadCast device event.
 * Construction stores the React context and controller in companion fields, which lets the static
 * sendInfoToRNLayer emit events without a module reference. Every new module instance replaces
 * both fields.
 */
package com.bralanor.dynamic_rn.rncore.reverie.rnbridge

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.model.enums.Screen
import com.bralanor.coregame.common.model.enums.ScreenType
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import org.json.JSONObject

class RNCommunicationModule(val reactContext: ReactApplicationContext)
    : ReactContextBaseJavaModule(reactContext), Screen, NativeCommunicationInterface.Bridge {

    companion object {
        val TAG = RNCommunicationModule::class.java.simpleName
        /**
         * Stays null until the first module is constructed; until then every static send only logs
         * an exception.
         */
        private var mReactContext : ReactApplicationContext? = null
        var communicationController: NativeCommunicationInterface.Controller? = null
        fun sendInfoToRNLayer(methodName:String, message:String){
            Logger.d(TAG,"methodName:: $methodName , message:: $message")
            try {
                // When no module exists yet or the React instance is inactive, nothing is emitted
                // and the else branch records an exception to Crashlytics instead.
                if(mReactContext != null && mReactContext!!.hasActiveReactInstance()) {
                    if (mReactContext != null) {
                         mReactContext!!.getJSModule(
                             DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
                         )?. emit(methodName, message)
                    }
                    FirebaseCrashlytics.getInstance().log("methodName:: $methodName , message:: $message")
                    // Parsing reports a message that is not JSON through the catch below
                    JSONObject(message)
                } else {
                    // The method name and message are included in the exception text, so a dropped
                    // message can be traced from the Crashlytics report.
                    CrashlyticsUtility.logException(Exception("React Instance is not active::sendInfoToRNLayer methodName:: $methodName , message:: $message"))
                }
            }
            catch (e : Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }
    }

    private val gson = Gson()

    init {
        Logger.d(TAG,"init")
        mReactContext = reactContext
        // The controller receives this module as its NativeCommunicationInterface.Bridge, together
        // with the application context and a CommonConfig.
        communicationController = NativeRNCommController(this, KrakenApplication.getApplicationContext(),
            CommonConfig("https://www.google.com"))
    }

    private fun sendInformationToReactLayer(message : String, methodName:String) {
        try {
            if(mReactContext != null && mReactContext!!.hasActiveReactInstance()) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(methodName, message)
                // Parsing reports a message that is not JSON through the catch below
                JSONObject(message)
            } else {
                CrashlyticsUtility.logException(Exception("React Instance is not active::sendInformationToReactLayer message:: $message"))
            }
        }
        catch (e : Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * JavaScript finds this module under its class's simple name.
     */
    override fun getName(): String = RNCommunicationModule::class.java.simpleName

    override fun onCallbackFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "---------------------- Sending Data to RN ------------------------")

        // The entire PGEvent, including eventData and callbackData, goes to JavaScript as one JSON
        // string.
        val message = gson.toJson(pgEvent)
        Logger.e(TAG, message)
        sendInformationToReactLayer(message, "BridgeBroadCast")

        // callbackData can be null, so its name is read with a safe call and may log as null.
        FirebaseCrashlytics.getInstance().log("onCallbackFromNative: eventInfo: ${pgEvent.eventData.name}, callbackInfo: ${pgEvent.callbackData?.name}")
    }

    @ReactMethod
    fun requestNative(eventInfo: String, payload: String, callbackInfo: String) {
        Logger.e(TAG, "----------Integration RN START------------")

        // Parsing first makes a non-JSON eventInfo throw out of this method before anything is
        // logged or forwarded to the controller.
        JSONObject(eventInfo)
        Logger.e(TAG, "$eventInfo $payload $callbackInfo")

        // If the shared controller is null, the safe call skips forwarding silently.
        communicationController?.requestNative(eventInfo, payload, callbackInfo)

        FirebaseCrashlytics.getInstance().log("requestNative: eventInfo: $eventInfo, callbackInfo: $callbackInfo")
    }

    override val screenType: ScreenType = ScreenType.MEC_LOBBY
}
