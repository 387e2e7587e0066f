/*
 * Two-way bridge between the Unity player and native modules, held as one process-wide object.
 * Requests from Unity arrive as JSON strings. requestNative forwards them to a
 * NativeUnityCommController, or to a single worker thread for webview requests. requestNativeSync
 * and requestNativeConfigSync return their results directly as strings. Results come back through
 * onCallbackFromNative and reach the registered IUnityCallback, either on the main thread or
 * through the SendDataToUnity queue, depending on threadMode. Runtime variables switch parts of
 * this behaviour, and reInitializeNativeModule rebuilds the controller after
 * setModulesReInitialized(false).
 */
package com.bralanor.dynamicrc.unitymodule.comm.bridge

import android.annotation.SuppressLint
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.monitoring.EventStorage
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.SendDataToUnity
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.BaseUnityGameController
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("StaticFieldLeak", "HardwareIds")
object KrakenUnityBridge : NativeCommunicationInterface.Bridge {

    private val TAG = "KrakenUnityBridge"

    /**
     * A single-thread executor, so webview requests run one at a time in the order they were
     * submitted.
     */
    private var workerPool: ExecutorService? = null

    @Volatile
    private lateinit var communicationController: NativeCommunicationInterface.Controller

    private var iUnityCallback: IUnityCallback? = null

    private val useIUnityCallback = true

    /**
     * Only "main" and "threadpool" are acted on in onCallbackFromNative; with any other value,
     * results are logged and not delivered.
     */
    var threadMode = "main"

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    @Volatile
    private var isIUnityCallBackAlive = true

    fun setIUnityCallBackAlive(isAlive: Boolean) {
        isIUnityCallBackAlive = isAlive
    }

    init {
        threadMode = "main"
        // Must run inside init because communicationController is lateinit and every request path
        // uses it.
        setupNativeController()
        // The runtime variable overrides the default, and falls back to "main" when it is absent.
        val zkThreadMode = RunTimeVarsUtility.getStringRunTimeVar("threadMode", "main")
        threadMode = zkThreadMode
        Logger.d(TAG, "THREAD MODE :: $zkThreadMode")
        workerPool = Executors.newSingleThreadExecutor()
    }

    private fun setupNativeController() {
        communicationController = NativeUnityCommController(this,
                KrakenApplication.getApplicationContext(),
                CommonConfig("https://www.google.com"))
    }

    private fun storeEvent(eventInfo: String, eventData: String) {
        coroutineScope.launch {
            EventStorage.addEvent(eventInfo, eventData)
        }
    }

    private fun requestNativeInWorker(eventInfo: String, eventData: String, eventCallback: String) {
        Logger.e(TAG, "Requesting Native in different Thread ::" + "Communication in thread :: " + Thread.currentThread().name)
        communicationController.requestNative(eventInfo, eventData, eventCallback)
    }

    @JvmStatic
    fun requestNative(eventInfo: String, payload: String, callbackInfo: String) {

        Logger.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> requestNative >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> :: \n" +
                " EventInfo is :: $eventInfo \n Callback is :: $callbackInfo \n :: payload is :: $payload")

        val manageWebviewInDifferentThread = RunTimeVarsUtility.getBooleanRunTimeVar("manageWebviewInDifferentThread", true)
        if (manageWebviewInDifferentThread) {
            try {
                // The substring check runs first, so a non-JSON eventInfo containing
                // UNITY_CREATE_WEBVIEW still goes to the worker. Otherwise the string is parsed,
                // and for example {"type":"WebView"} matches because the comparison ignores case.
                // A parse failure is caught below and the request falls through to the direct call
                // on the caller's thread.
                if (eventInfo.contains("UNITY_CREATE_WEBVIEW") || JSONObject(eventInfo).optString("type").equals("webview", true)) {
                    // Webview requests are handed to the single worker thread
                    workerPool?.submit(Runnable { requestNativeInWorker(eventInfo, payload, callbackInfo) })
                    // Returning here keeps the request from also being sent by the direct call
                    // below.
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "requestNative :: Got exception :: $e")
            }
        }
        communicationController.requestNative(eventInfo, payload, callbackInfo)
    }

    @JvmStatic
    fun requestNativeConfigSync(): String {
        Logger.e(TAG, "requestNativeConfigSync :: >>>>>>>>>>>>>>>>>>>>>>>>>>>> Sync Request from Unity >>>>>>>>>>>>>>>>>>>>>>>> \n")
        var response = ZKUtil.rcZkConfigStr
        // An empty or "{}" in-memory config falls back to shared preferences, and a missing stored
        // value becomes "{}".
        if (response.isBlank() || response == "{}") {
            val rcZKDataFromSP = ZKUtil.getRcZKDataFromSP()
            response = rcZKDataFromSP ?: "{}"
        }
        Logger.e(TAG, "requestNativeConfigSync :: <<<<<<<<<<<<<<<<<<<<<<<<<<<< Sync Request Response To Unity <<<<<<<<<<<<<<<<<<<<<<<<<<<<  \n")
        return response
    }

    @JvmStatic
    fun requestNativeSync(eventInfo: String, payload: String, callbackInfo: String): String {
        Logger.e(TAG, "requestNativeSync :: >>>>>>>>>>>>>>>>>>>>>>>>>>>> Sync Request from Unity >>>>>>>>>>>>>>>>>>>>>>>> \n " +
                "EventInfo :: $eventInfo \n CallbackInfo :: $callbackInfo \n Payload :: $payload")
        val event: Any? = communicationController.requestNativeSync(eventInfo, payload, callbackInfo)
        // A null result serializes to the string "null", which Unity receives as is.
        val response = gson.toJson(event)
        Logger.e(TAG, "requestNativeSync :: <<<<<<<<<<<<<<<<<<<<<<<<<<<< Sync Request Response To Unity <<<<<<<<<<<<<<<<<<<<<<<<<<<<  \n Response is :: $response")
        return response
    }

    private fun sendMessageToUnity(interfaceName: String, methodName: String, callBackData: String) {
        try {
            // Failures while sending are only logged, and the message is dropped.
            UnityPlayer.UnitySendMessage(interfaceName, methodName, callBackData)
        } catch (e: Exception) {
            Logger.d(TAG, "Exception handling : \nInterfaceName =  $interfaceName  : \n" +
                    "MethodName =  $methodName \n : Exception is : ${e.message}")
        }
    }

    override fun onCallbackFromNative(pgEvent: PGEvent) {
        val eventData = gson.toJson(pgEvent)

        Logger.e(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Sending Response To Unity :: \n <<<<<<<< Result PgEvent is :: $eventData")

        // Results are dropped only when the callback is marked dead and the runtime check is
        // switched on; with the check off, delivery goes ahead even when the callback is marked
        // dead.
        if (!isIUnityCallBackAlive && RunTimeVarsUtility.getBooleanRunTimeVar("iUnity_alive_check_required", false)) {
            Logger.e(TAG, "IUnity Callback is null and iUnity Alive check is also marked true on Zk. Retuning from Here")
            CrashlyticsUtility.logException(Exception("IUnity Callback is null and iUnity Alive check is also marked true on Zk. So Not sending the message now on..."))
            return
        }
        if (threadMode == "threadpool") {
            iUnityCallback?.let {
                // In this mode the callback is only tested for presence. The JSON travels through
                // the SendDataToUnity queue, which was given the callback in setUnityCallback.
                SendDataToUnity.addToQueue(gson.toJson(pgEvent))
            } ?: Logger.e(TAG, "No iUnity callback registered")
        } else if (threadMode == "main") {
            iUnityCallback?.let {
                // Switches to the main dispatcher so the Unity callback runs on the main thread.
                coroutineScope.launch(Dispatchers.Main) {
                    Logger.d(TAG, "Communication in thread :: " + Thread.currentThread().name);
                    it.onExecute(1, 1, gson.toJson(pgEvent))
                }
            } ?: Logger.e(TAG, "No unity callback registered")
        }

    }

    @JvmStatic
    fun removeUnityCallback() {
        Logger.d(TAG, ">>>>>>>>> removeUnityCallback >>>>>>")
        iUnityCallback = null
    }

    @JvmStatic
    fun setUnityCallback(iUnityCallback: IUnityCallback?) {
        Logger.d(TAG, ">>>>>>>>> setUnityCallback >>>>>>> :: $iUnityCallback")
        KrakenUnityBridge.iUnityCallback = iUnityCallback
        // Only a non-null callback is passed to SendDataToUnity. removeUnityCallback clears only
        // the field here, not the queue's callback.
        iUnityCallback?.let {
            SendDataToUnity.setCallback(iUnityCallback)
        }
    }

    fun printLog() {
        Logger.e(TAG, "printLog :: ")
    }

    /**
     * Starts as true, so reInitializeNativeModule does not rebuild anything until
     * setModulesReInitialized(false) has been called.
     */
    private var isModulesReInitialized = true

    fun setModulesReInitialized(isReInitialized: Boolean) {
        isModulesReInitialized = isReInitialized
    }

    fun reInitializeNativeModule() {
        if (!isModulesReInitialized) {
            Logger.e(TAG, "reInitializeNativeModule :: Re-Initialize Modules for Unity")
            isModulesReInitialized = true
            // The old controller is unregistered before it is replaced so that it stops receiving
            // bus events.
            communicationController.unregisterEventBus()
            setupNativeController()
        }
        if (!isIUnityCallBackAlive) {
            Logger.e(TAG, "reInitializeNativeModule :: IUnity Callback is Alive Now...")
            isIUnityCallBackAlive = true
        }
    }

    /**
     * Reading unityGameController before setCurrentUnityGameController throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBaseUnityGameController: BaseUnityGameController

    fun setCurrentUnityGameController(baseUnityGameController: BaseUnityGameController) {
        mBaseUnityGameController = baseUnityGameController
    }

    val unityGameController: BaseUnityGameController
        get() = mBaseUnityGameController

    /**
     * This is initialized after the init block in declaration order, so init must not use gson.
     */
    internal val gson: Gson = Gson()

    fun unregisterEventBus() {
        communicationController.unregisterEventBus()
    }
}
