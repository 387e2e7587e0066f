package com.bralanor.onboarding.communication.bridge

import android.annotation.SuppressLint
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.common.webview.BaseOnBoardingWebviewUtility
import com.bralanor.onboarding.communication.NativeOnBoardingCommController
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * A util class having all the native calls for onboarding module
 */
@SuppressLint(value = ["StaticFieldLeak", "HardwareIds"])
object KrakenOnBoardingBridge : NativeCommunicationInterface.Bridge {

    private val TAG = "KrakenOnBoardingBridge"
    /**
     * Written once, from init; volatile so the value set there is seen by threads calling
     * requestNative.
     */
    @Volatile
    private lateinit var communicationController: NativeCommunicationInterface.Controller
    val utilityWebviewIdMap = HashMap<String, BaseOnBoardingWebviewUtility>()
    /**
     * Default settings give no replay and no buffer. A response emitted while nothing collects is
     * dropped, and emit suspends until every collector has taken it.
     */
    val mModuleResponseFlow: MutableSharedFlow<String> = MutableSharedFlow()
    /**
     * Read-only view of the same flow, for collectors.
     */
    val moduleResponseFlow: SharedFlow<String> = mModuleResponseFlow
    internal val gson: Gson = Gson()

    /**
     * Runs on first access to the object, so the controller exists before any requestNative call
     * reaches it.
     */
    init {
        setupNativeController()
    }

    /**
     * Only logs; the native controller is set up when the bridge is created.
     */
    fun initializeBridge() {
        Logger.e(TAG, "initializeBridge is Success...")
    }

    /**
     * Handles the event returned from native and forwards it to the OnBoarding module.
     */
    override fun onCallbackFromNative(pgEvent: PGEvent) {
        Logger.e(
            TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Sending Response To OnBoarding" +
                    " :: \n <<<<<<<< Result PgEvent is :: " + gson.toJson(pgEvent)
        )
        /**
         * Send Response Data to OnBoarding Module through @mModuleResponseFlow
         * As Flow is there OnBoarding Module Observes on this flow and returns
         * a value when this gets updated.
         */
        CoroutineScopeProviders.defaultScope
            .launch { mModuleResponseFlow.emit(gson.toJson(pgEvent)) }
    }

    /**
     * Marks the lazy modules as not initialized so that they are loaded again.
     */
    fun reInitializeWebviewModule() {
        Log.e(
            TAG,
            "reInitializeNativeModule :: Re-Initialize Modules for Unity"
        )
        NativeOnBoardingCommController.isLazyInitialized = false
    }

    private fun setupNativeController() {
        // Guards against a second setup replacing an existing controller.
        if (!::communicationController.isInitialized) {
            communicationController =
                NativeOnBoardingCommController(this, KrakenApplication.getApplicationContext())
        }
    }

    /**
     * Lets Java callers use KrakenOnBoardingBridge.requestNative directly instead of going through
     * INSTANCE.
     */
    @JvmStatic
    fun requestNative(eventInfo: String, payload: String, callbackInfo: String) {
        Logger.e(
            TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> requestNative " +
                    ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> :: \n EventInfo is :: $eventInfo \n Callback is :: $callbackInfo \n" +
                    " :: payload is :: $payload"
        )
        communicationController
            .requestNative(eventInfo, payload, callbackInfo)
    }

    fun unregisterEventBus() {

    }
}
