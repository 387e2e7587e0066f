package com.bralanor.onboarding.communication.complex

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.routers.analytics.AnalyticsEventInterceptor
import com.bralanor.coregame.common.communication.routers.fcmrouter.FcmTokenComplexEventRouter
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.communication.NativeOnBoardingCommController
import com.bralanor.onboarding.communication.OnBoardingComplexEvents
import com.bralanor.onboarding.communication.complex.routers.DowntimeComplexEventRouter
import com.bralanor.onboarding.communication.complex.routers.NetworkConfigUpdateRouter
import com.bralanor.onboarding.communication.complex.routers.OnBoardingWebviewComplexEventRouter
import com.bralanor.onboarding.communication.complex.routers.fingerprint.FingerprintComplexEventRouter
import com.bralanor.onboarding.communication.complex.routers.initattribution.RCInitAttributionRouter
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

/**
 * Sends complex events to their routers. Each router's result goes back through commController,
 * either as a callback or as a new native request.
 */
class OnBoardingComplexLayer(private val commController: NativeOnBoardingCommController) : ComplexLayerCommInterface {

    private val TAG: String = "OnBoardingComplexLayer"

    @SuppressLint("LogNotTimber")
    override fun loadLazyModules(userId: String, activity: Activity?) {
        Log.e(TAG, "loadLazyModules :: Loading lazy modules...")
    }

    override fun setConfig(moduleName: String, eventName: String, obj: Any?) {
        Logger.d(TAG, "setConfig:: $moduleName, $eventName")
        // Only the "network" module with a non-null config is applied; any other module name is
        // ignored here.
        if (moduleName == "network" && obj != null) {
            commController.setNetworkConfig(eventName, obj)
        }
    }

    /**
     * Complex Routing Calls :: This will handle all the complex calls
     * Received from moduleBridge and return the data back to handle result present in moduleBridge.
     *
     * Steps 1:: Check whether the event is present in webviewComplex Router else check for below.
     * Step 2:: Once the event is matched pass the call for handle the both calling and response of the API
     * and after the work is done the result is returned to Native Bridge where all response are handled
     * on the basis of eventAction and eventCallBackAction
     */


    @SuppressLint("LogNotTimber")
    override fun onRouterResponse(pgEvent: PGEvent, isRouted: Boolean, isCallback: Boolean) {
        Log.e(
            TAG,
            "onRouterResponse :: onRouter Response Called :: " +
                    Gson().toJson(pgEvent)
        )
        /**
         * isRouted is false is source of the call was from native and not from any other module
         * and it also does not need any rerouting and thus the data will be directly send to native
         * same condition is for callback case.
         */
        if (!isRouted) {
            commController.onCallbackFromNative(pgEvent)
        } else {
            if (isCallback) {
                commController.onCallbackFromNative(pgEvent)
            } else {
                // A routed, non-callback result becomes a fresh native request. Event and callback
                // data are re-serialized to JSON strings because requestNative takes the string
                // form.
                commController.requestNative(
                    Gson().toJson(pgEvent.eventData),
                    pgEvent.payloadInfo,
                    Gson().toJson(pgEvent.callbackData)
                )
            }
        }
    }

    @SuppressLint("LogNotTimber")
    fun routeComplexAPICalls(pgEvent: PGEvent) {
        // Any Exception thrown while matching or routing is logged and reported to Crashlytics,
        // not rethrown, so the caller continues.
        try {
            Log.e(
                TAG,
                "routeComplexAPICalls :: Complex Event Found :: " +
                        "Event Name :: " + pgEvent.eventData.name
            )
            val eventName = pgEvent.eventData.name
            // Order matters: the first router whose supportedEvents holds the name wins, and a
            // name listed by two routers never reaches the later one. A name no router lists is
            // dropped without any response.
            if (OnBoardingWebviewComplexEventRouter.supportedEvents.contains(eventName)) {
                handleWebviewEvent(pgEvent)
            } else if (RCInitAttributionRouter.supportedEvents.contains(eventName)) {
                handleInitAttributionEvent(pgEvent)
            } else if (CheckPermissionEventComplexRouter.supportedEvents.contains(eventName)) {
                handleCheckPermission(pgEvent)
            } else if (AnalyticsEventInterceptor.supportedEvents.contains(eventName)) {
                handleAnalyticsEvent(pgEvent)
            } else if (DowntimeComplexEventRouter.supportedEvents.contains(eventName)) {
                handleDowntimeEvent(pgEvent)
            } else if (NetworkConfigUpdateRouter.supportedEvents.contains(eventName)) {
                handleNetworkConfigUpdateEvent(pgEvent)
            } else if (FingerprintComplexEventRouter.supportedEvents.contains(eventName)) {
                handleFSEvent(pgEvent)
            } else if (FcmTokenComplexEventRouter.supportedEvents.contains(eventName)) {
                handleFCMTokenSuccess(pgEvent)
            }
        } catch (ex: Exception) {
            Logger.e(TAG, "routeComplexAPICalls :: Exception in Parsing the data :: ${ex.stackTraceToString()}")
            CrashlyticsUtility.logException(ex)
        }
    }

    private fun handleWebviewEvent(pgEvent: PGEvent) {
        Log.e(
            TAG,
            "handleWebviewEvent :: Reinitializing the Webview Module..."
        )
        // The webview module is initialized before routing so it is set up when the router handles
        // the event.
        commController.initLazyWebviewModule()
        OnBoardingWebviewComplexEventRouter().route(this, pgEvent)
    }

    /**
     * Each handler builds a new router for the event and passes this layer as its
     * ComplexLayerCommInterface.
     */
    private fun handleInitAttributionEvent(pgEvent: PGEvent) {
        RCInitAttributionRouter().route(this, pgEvent)
    }

    private fun handleCheckPermission(pgEvent: PGEvent) {
        // The permission router is given the application context, not an activity.
        CheckPermissionEventComplexRouter().route(KrakenApplication.getApplicationContext(), this, pgEvent)
    }

    private fun handleAnalyticsEvent(pgEvent: PGEvent) {
        AnalyticsEventInterceptor().route(this, pgEvent)
    }

    private fun handleDowntimeEvent(pgEvent: PGEvent) {
        DowntimeComplexEventRouter().route(this, pgEvent)
    }

    private fun handleNetworkConfigUpdateEvent(pgEvent: PGEvent) {
        NetworkConfigUpdateRouter().route(this, pgEvent)
    }

    private fun handleFCMTokenSuccess(pgEvent: PGEvent) {
        Logger.d(TAG, "handleFCMTokenSuccess")
        FcmTokenComplexEventRouter().route(this, pgEvent)
    }

    private fun handleFSEvent(pgEvent: PGEvent) {
        FingerprintComplexEventRouter().route(this, pgEvent)
    }

    /**
     * Checks originalEventList, a different list from the complexEventList used by
     * checkIfRoutingRequired.
     */
    fun checkIfComplexCall(event: String): Boolean {
        return OnBoardingComplexEvents.originalEventList.contains(event)
    }

    fun checkIfRoutingRequired(event: String): Boolean {
        return OnBoardingComplexEvents.complexEventList.contains(event)
    }
}
