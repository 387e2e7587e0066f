package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex

import android.app.Activity
import android.content.Context
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.UnityComplexEvent
import com.bralanor.coregame.common.communication.routers.analytics.AnalyticsEventInterceptor
import com.bralanor.coregame.common.communication.routers.downtime.DowntimeComplexEventRouter
import com.bralanor.coregame.common.communication.routers.handledeeplink.HandleDeeplinkComplexEventRouter
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataComplexEvent
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight.CheckUsageAccessStatusRouterRC
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight.FetchAppUsageInfoRouterRC
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight.OpenSpecialAccessSettingsRouterRC
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets.RCAssetDownloadEventComplexRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.config.NativeConfigComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.eds.EdsComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.fingerprint.FingerprintComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.geolocation.GeoLocationComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.lobbyload.LobbyLoadedComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.navigation.NavigationComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.navigation.NavigationLogoutComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.network.NetworkComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.psredirection.PSRedirectionComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.rap.RapComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.rating.AppReviewComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.session.SessionComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.sockets.GameTableSocketComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.sockets.LobbySocketComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp.SwitchToLudoComplexRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp.SwitchToPokerComplexRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp.SwitchToReverieComplexRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.upgrade.AppUpgradeComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.webvview.WebviewComplexEventRouter
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

/**
 * Sends complex events from Unity to per-feature routers and passes router results back through
 * the comm controller.
 */
class UnityComplexLayer(private val mContext: Context,
                        private val commController: NativeUnityCommController) : ComplexLayerCommInterface {

    private val TAG = "UnityBsLayer"

    /**
     * Lazy module setup is left entirely to the controller. The activity may be null.
     */
    override fun loadLazyModules(userId: String, activity: Activity?) {
        commController.initLazyModules(userId, activity)
    }

    /**
     * Unrouted and locally routed events both go straight back to Unity as callbacks. Only
     * remotely routed events are sent again as a native request. For those, eventData and
     * callbackData are serialized to JSON again, and payloadInfo is passed through as is.
     */
    override fun onRouterResponse(pgEvent: PGEvent, isRouted: Boolean, isLocalRoute: Boolean) {
        if (!isRouted) {
            commController.onCallbackFromNative(pgEvent)
            return
        }
        if (isLocalRoute){
            commController.onCallbackFromNative(pgEvent)
        }else {
            commController.requestNative(Gson().toJson(pgEvent.eventData),
                pgEvent.payloadInfo, Gson().toJson(pgEvent.callbackData))
        }
    }

    fun routeComplexAPICalls(pgEvent: PGEvent) {
        try {
            // If reading eventData.name throws, the catch below handles it the same way as a
            // router failure.
            Logger.e(TAG, pgEvent.eventData.name)
            // The first branch whose list contains the name wins. If two routers list the same
            // event, only the earlier branch runs, so branch order matters. A name in no list
            // matches no branch, so nothing is routed and no callback is sent from here.
            when (pgEvent.eventData.name) {
                in NativeConfigComplexEventRouter.supportedEvents -> {
                    handleConfigEvent(pgEvent)
                }
                in GeoLocationComplexEventRouter.supportedEvents -> {
                    handleGeoLocationEvent(pgEvent)
                }
                in RapComplexEventRouter.supportedEvents -> {
                    handleRapEvent(pgEvent)
                }
                in EdsComplexEventRouter.supportedEvents -> {
                    handleEdsEvent(pgEvent)
                }
                in SessionComplexEventRouter.supportedEvents -> {
                    handleSessionEvent(pgEvent)
                }

                in LobbySocketComplexEventRouter.supportedEvents -> {
                    handleLobbySocketEvent(pgEvent)
                }

                in GameTableSocketComplexEventRouter.supportedEvents -> {
                    handleGameTableSocketEvent(pgEvent)
                }
                in WebviewComplexEventRouter.supportedEvents -> {
                    handleWebviewEvent(pgEvent)
                }
                in LobbyLoadedComplexEventRouter.supportedEvents -> {
                    handleLobbyLoaded(pgEvent)
                }

                in NetworkComplexEventRouter.supportedEvents -> {
                    handleNetworkCall(pgEvent)
                }
                in CheckPermissionEventComplexRouter.supportedEvents -> {
                    handleCheckPermission(pgEvent)
                }
                in RuntimeDataComplexEvent.supportedEvents -> {
                    handleRuntimeDataEvent(pgEvent)
                }
                in AnalyticsEventInterceptor.supportedEvents -> {
                    handleAnalyticsEvent(pgEvent)
                }
                in NavigationLogoutComplexEventRouter.supportedEvents -> {
                    handleLogoutEvent(pgEvent)
                }
                in SwitchToReverieComplexRouter.supportedEvents -> {
                    handleSwitchEvent(pgEvent)
                }
                in SwitchToPokerComplexRouter.supportedEvents -> {
                    // These two branches build their routers inline instead of through a handle
                    // helper. The call is the same as in the helpers below.
                    SwitchToPokerComplexRouter().route(this, pgEvent)
                }
                in SwitchToLudoComplexRouter.supportedEvents -> {
                    SwitchToLudoComplexRouter().route(this, pgEvent)
                }
                in NavigationComplexEventRouter.supportedEvents -> {
                    handleNavigationEvent(pgEvent)
                }
                in HandleDeeplinkComplexEventRouter.supportedEvents->{
                    handleDeeplinkEvent(pgEvent)
                }
                in DowntimeComplexEventRouter.supportedEvents->{
                    handleDowntimeComplexEvent(pgEvent)
                }
                in AppUpgradeComplexEventRouter.supportedEvents -> {
                    handleAppUpgradeEvent(pgEvent)
                }
                in PSRedirectionComplexEventRouter.supportedEvents -> {
                    handlePSRedirectionEvent(pgEvent)
                }
                in FingerprintComplexEventRouter.supportedEvents-> {
                    handleFSEvent(pgEvent)
                }
                in RCAssetDownloadEventComplexRouter.supportedEvents-> {
                    handlePriorityDownloadEvents(pgEvent)
                }
                in AppReviewComplexEventRouter.supportedEvents -> {
                    handleAppReviewEvent(pgEvent)
                }
                in OpenSpecialAccessSettingsRouterRC.supportedEvents -> {
                    handleOpenSettingPageEvent(pgEvent)
                }
                in CheckUsageAccessStatusRouterRC.supportedEvents -> {
                    handleCheckUsageAccessEvent(pgEvent)
                }
                in FetchAppUsageInfoRouterRC.supportedEvents -> {
                    handleFetchAppUsageDataEvent(pgEvent)
                }
            }
        } catch (e: Exception) {
            // Exceptions from dispatch or from any router are logged and reported to Crashlytics,
            // not rethrown. The caller gets no failure signal, and no error callback is sent from
            // this method.
            e.printStackTrace()
            Logger.e(TAG, "routeComplexAPICalls :: Exception in Parsing the data :: ${e}")
            CrashlyticsUtility.logException(e)
        }
    }
    /**
     * Only the "network" module is applied, and only with a non-null value. Every other module
     * name and every null value is ignored.
     */
    override fun setConfig(moduleName: String, eventName: String, value: Any?) {
        Logger.d(TAG, "setConfig:: $moduleName, $eventName")
        if (moduleName == "network" && value != null) {
            commController.setNetworkConfig(eventName, value)
        }
    }

    /**
     * Each handler builds a fresh router for every event, so no router instance is reused across
     * events.
     */
    private fun handleConfigEvent(eventData: PGEvent) {
        NativeConfigComplexEventRouter().route(this, eventData)
    }

    private fun handleGeoLocationEvent(eventData: PGEvent) {
        GeoLocationComplexEventRouter().route(this, eventData)
    }

    private fun handleLobbySocketEvent(eventData: PGEvent) {
        LobbySocketComplexEventRouter().route(this, eventData)
    }

    private fun handleNavigationEvent(eventData: PGEvent) {
        NavigationComplexEventRouter().route(this, eventData)
    }

    private fun handleRuntimeDataEvent(eventData: PGEvent) {
        RuntimeDataComplexEvent().route(this, eventData)
    }

    private fun handleGameTableSocketEvent(eventData: PGEvent) {
        GameTableSocketComplexEventRouter().route(this, eventData)
    }

    private fun handleWebviewEvent(eventData: PGEvent) {
        WebviewComplexEventRouter().route(this, eventData)
    }

    private fun handleLobbyLoaded(eventData: PGEvent) {
        LobbyLoadedComplexEventRouter().route(this, eventData)
    }

    private fun handleSwitchEvent(eventData: PGEvent) {
        SwitchToReverieComplexRouter().route(this, eventData)
    }

    private fun handleRapEvent(eventData: PGEvent) {
        RapComplexEventRouter().route(this, eventData)
    }

    private fun handleEdsEvent(eventData: PGEvent) {
        EdsComplexEventRouter().route(this, eventData)
    }

    private fun handleSessionEvent(eventData: PGEvent) {
        SessionComplexEventRouter().route(this, eventData)
    }



    private fun handleLogoutEvent(eventData: PGEvent) {
        NavigationLogoutComplexEventRouter().route(this, eventData)
    }

    private fun handleAnalyticsEvent(eventData: PGEvent) {
        AnalyticsEventInterceptor().route(this, eventData)
    }

    private fun handleCheckPermission(eventData: PGEvent) {
        // This is the only router that also receives the Context.
        CheckPermissionEventComplexRouter().route(mContext, this, eventData)
    }

    private fun handleNetworkCall(eventData: PGEvent) {
        NetworkComplexEventRouter().route(this, eventData)
    }

    private fun handleDeeplinkEvent(eventData: PGEvent) {
        HandleDeeplinkComplexEventRouter().route(this, eventData)
    }

    private fun handleDowntimeComplexEvent(eventData: PGEvent) {
        DowntimeComplexEventRouter().route(this, eventData)
    }

    private fun handleAppUpgradeEvent(eventData: PGEvent) {
        AppUpgradeComplexEventRouter().route(this, eventData)
    }

    private fun handlePSRedirectionEvent(event: PGEvent) {
        PSRedirectionComplexEventRouter().route(this, event)
    }

    private fun handleFSEvent(pgEvent: PGEvent) {
        FingerprintComplexEventRouter().route(this, pgEvent)
    }

    private fun handlePriorityDownloadEvents(pgEvent: PGEvent) {
        RCAssetDownloadEventComplexRouter().route(this, pgEvent)
    }

    private fun handleAppReviewEvent(pgEvent: PGEvent) {
        AppReviewComplexEventRouter().route(this, pgEvent)
    }

    private fun handleOpenSettingPageEvent(pgEvent: PGEvent) {
        OpenSpecialAccessSettingsRouterRC().route(this, pgEvent)
    }

    private fun handleCheckUsageAccessEvent(pgEvent: PGEvent) {
        CheckUsageAccessStatusRouterRC().route(this, pgEvent)
    }

    private fun handleFetchAppUsageDataEvent(pgEvent: PGEvent) {
        FetchAppUsageInfoRouterRC().route(this, pgEvent)
    }

    /**
     * True when the name is in UnityComplexEvent.onBoardingEventList. This only checks the list
     * and routes nothing.
     */
    fun checkIfOnboardingEvent(event: String): Boolean {
        return UnityComplexEvent.onBoardingEventList.contains(event)
    }

    /**
     * True when the name is in UnityComplexEvent.complexEventList. Like the other two checks, it
     * reads a list and routes nothing.
     */
    fun checkIfRoutingRequired(event: String): Boolean {
        return UnityComplexEvent.complexEventList.contains(event)
    }

    /**
     * True when the name is in UnityComplexEvent.originalEventList, a separate list from the one
     * checkIfRoutingRequired uses.
     */
    fun checkIfComplexCall(event: String): Boolean {
        return UnityComplexEvent.originalEventList.contains(event)
    }
}
