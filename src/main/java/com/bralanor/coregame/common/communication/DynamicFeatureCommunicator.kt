/*
 * Connects the host app to its dynamic feature screens. It builds explicit intents for the React
 * Native, Unity, poker and ludo activities under one fixed package. It recognises the current
 * screen by the suffix of its class's simple name. It sends messages to those modules over the
 * application event bus: each message is serialized with Gson, wrapped by
 * wrapEventForDynamicModules into one JSON string, and tagged with a bridge type that selects the
 * Unity or RN module. It also keeps one lazily created Facebook CallbackManager that all callers
 * share.
 */
package com.bralanor.coregame.common.communication

import android.app.Activity
import android.content.Intent
import com.bralanor.coregame.KrakenApplication
import com.facebook.CallbackManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONObject

object DynamicFeatureCommunicator {
    private const val TAG = "DynamicFeatureCommunica"
    const val UNITY_BRIDGE_TYPE = "unity_native_callback"
    const val ONBOARDING_BRIDGE_TYPE = "DYNAMIC_ON_BOARDING"
    const val RN_BRIDGE_TYPE = "rn_native_callback"
    const val DYNAMIC_UNITY_BRIDGE_TYPE = "DYNAMIC_RC"
    const val DYNAMIC_RN_BRIDGE_TYPE = "DYNAMIC_RN"
    const val ONBOARDING_BRIDGE_CALLBACK_TYPE = "onboarding_native_callback"

    /**
     * Created on first access; every later call of getCallbackManager returns this same instance.
     */
    private val fbCallbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    /**
     * Facebook share results of the current screen are delivered through this manager.
     */
    fun getCallbackManager(): CallbackManager = fbCallbackManager

    /**
     * Reads through to getRNIntent(), so each read builds a new Intent.
     */
    val rnIntent: Intent
        get() = getRNIntent()

    val rnClassName: String
        get() = getRNClassName()

    val unityIntent: Intent
        /**
         * The default getter of unityIntent would have the JVM name getUnityIntent and clash with
         * the function below, so it is renamed. rnIntent needs no rename because its getter is
         * getRnIntent, which differs in case from getRNIntent.
         */
        @JvmName("unityIntentProp") get() = getUnityIntent()

    val unityClassName: String
        @JvmName("unityClassNameProp") get() = getUnityClassName()

    /**
     * Explicit intent with no action or extras; callers add what they need before starting it.
     */
    fun getRNIntent(): Intent {
        return Intent()
            .setClassName(
                "com.bralanor.rummycircle.rummy",
                getRNClassName()
            )
    }

    fun getRNClassName(): String {
        return "com.bralanor.dynamic_rn.rncore.ui.RNActivity"
    }

    fun getUnityIntent(): Intent {
        return Intent()
            .setClassName(
                "com.bralanor.rummycircle.rummy",
                getUnityClassName()
            )
    }

    fun getUnityClassName(): String {
        return "com.bralanor.dynamicrc.unitymodule.ui.UnityActivity"
    }

    fun getPokerIntent(): Intent {
        return Intent()
            .setClassName(
                "com.bralanor.rummycircle.rummy",
                "com.bralanor.dynamicpoker.ui.PokerWebViewActivity"
            )
    }

    fun getLudoIntent(): Intent {
        return Intent()
            .setClassName(
                "com.bralanor.rummycircle.rummy",
                "com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebViewActvity"
            )
    }

    /**
     * Matches on the suffix of the simple class name, so a class named RNActivity in any package
     * counts; a null activity gives false.
     */
    fun checkIfRNActivity(activity: Activity?): Boolean {
        activity?.run {
            return (activity.javaClass.simpleName).endsWith("RNActivity")
        }
        return false
    }

    @JvmStatic
    fun checkIfActivityUnity(activity: Activity?): Boolean {
        activity?.run {
            return (activity.javaClass.simpleName).endsWith("UnityActivity")
        }
        return false
    }

    fun checkIfPokerActivity(activity: Activity?): Boolean {
        activity?.run {
            return (activity.javaClass.simpleName).endsWith("Poker")
        }
        return false
    }

    /**
     * Same suffix test as the checks above; for example, classes named GameSplash and Splash both
     * match.
     */
    fun checkIfRCSplashActivity(activity: Activity?): Boolean {
        activity?.run {
            return (activity.javaClass.simpleName).endsWith("Splash")
        }
        return false
    }

    fun checkIfRCLoginActivity(activity: Activity?): Boolean {
        activity?.run {
            return (activity.javaClass.simpleName).endsWith("LoginActivity")
        }
        return false
    }

    @JvmStatic
    fun sendMessageToUnity(sendMsgToUnityEvent: PGEvent) {
        // eventData and callbackData are serialized by Gson and must come out as JSON objects,
        // because wrapEventForDynamicModules parses them again. payloadInfo is passed through as a
        // plain string.
        val eventData = Gson().toJson(sendMsgToUnityEvent.eventData)
        val payloadInfo = sendMsgToUnityEvent.payloadInfo
        val callbackDataJsonStr = Gson().toJson(sendMsgToUnityEvent.callbackData)
        KrakenApplication.eventBus.postEvent(
            wrapEventForDynamicModules(
                "DYNAMIC_UNITY_MODULE",
                "DFM_EVENT_SEND_MSG_UNITY",
                eventData,
                payloadInfo,
                callbackDataJsonStr
            )
        )
    }

    /**
     * Same steps as sendMessageToUnity, but routed to the RN module, so the posted event carries
     * the bridge type DYNAMIC_RN.
     */
    fun sendMessageToRN(rnEvent: PGEvent) {
        val eventData = Gson().toJson(rnEvent.eventData)
        val payloadInfo = rnEvent.payloadInfo
        val callbackDataJsonStr = Gson().toJson(rnEvent.callbackData)
        KrakenApplication.eventBus.postEvent(
            wrapEventForDynamicModules(
                "DYNAMIC_RN_MODULE",
                "DRN_SEND_MSG_TO_RN_EVENT",
                eventData,
                payloadInfo,
                callbackDataJsonStr
            )
        )
    }

    @JvmStatic
    fun requestUnityBridge(eventInfo: String, payload: String, callbackInfo: String) {
        // initialise a bridge from unity to native
        Logger.e(TAG, payload)
        // Unlike the send methods, all three strings arrive already serialized and are passed
        // through unchanged.
        KrakenApplication.eventBus.postEvent(
            wrapEventForDynamicModules("DYNAMIC_UNITY_MODULE", "DFM_EVENT_REQUEST", eventInfo, payload, callbackInfo)
        )
    }

    /**
     * Produces {"eventInfo":{...},"payload":"...","callbackInfo":{...}}. eventInfo and
     * callbackInfo must be JSON object text, or the JSONObject constructor throws JSONException;
     * payload is stored as a string. For example, DYNAMIC_UNITY_MODULE with DFM_EVENT_REQUEST
     * gives EventInfo("DFM_EVENT_REQUEST", "DYNAMIC_RC") with a callback EventInfo of "na", "na".
     */
    private fun wrapEventForDynamicModules(moduleName: String, eventType: String, eventInfo: String, payload: String, callbackInfo: String): PGEvent {
        val jsonObject = JSONObject()
        jsonObject.put("eventInfo", JSONObject(eventInfo))
        jsonObject.put("payload", payload)
        jsonObject.put("callbackInfo", JSONObject(callbackInfo))
        val eventString = jsonObject.toString()
        if (moduleName == "DYNAMIC_UNITY_MODULE") {
            return PGEvent(EventInfo(eventType, DYNAMIC_UNITY_BRIDGE_TYPE), eventString, EventInfo("na", "na"))
        } else if (moduleName == "DYNAMIC_RN_MODULE") {
            return PGEvent(EventInfo(eventType, DYNAMIC_RN_BRIDGE_TYPE), eventString, EventInfo("na", "na"))
        }
        // Any other module name returns an empty PGEvent, and the JSON built above is discarded.
        return PGEvent()
    }
}
