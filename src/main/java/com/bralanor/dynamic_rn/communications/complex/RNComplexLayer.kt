/*
 * Dispatches event requests from the React Native side to feature routers and relays each router's
 * result back through NativeRNCommController. Two list checks classify an event name;
 * routeComplexAPICalls then matches the name from the PGEvent's eventData against each router's
 * supportedEvents and calls route on a new router instance, passing this layer. A router's result
 * comes in through onRouterResponse, which sends either a callback to the RN side or a native
 * request built from the event. The Context and controller given at construction are the only
 * state, and every routed call reuses them.
 */
package com.bralanor.dynamic_rn.communications.complex

import android.app.Activity
import android.content.Context

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.rn.RNComplexEvent
import com.bralanor.coregame.common.communication.nativecomm.rncomm.complex.routers.prioritydownloader.PriorityDownloadEventComplexRouter
import com.bralanor.coregame.common.communication.routers.analytics.AnalyticsEventInterceptor
import com.bralanor.coregame.common.communication.routers.downtime.DowntimeComplexEventRouter
import com.bralanor.coregame.common.communication.routers.handledeeplink.HandleDeeplinkComplexEventRouter
import com.bralanor.coregame.common.communication.routers.network.NetworkUtilComplexEventRouter
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataComplexEvent
import com.bralanor.coregame.common.communication.routers.zk.FetchSecondaryZKEventRouter
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.dynamic_rn.communications.complex.routers.addcashsuccess.AddCashSuccessComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight.CheckUsageAccessStatusRouterRC as CheckUsageAccessStatusRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight.FetchAppUsageInfoRouterRC as FetchAppUsageInfoRouter
import com.bralanor.dynamic_rn.communications.complex.routers.appinfo.OpenSpecialAccessSettingsRouter
import com.bralanor.dynamic_rn.communications.complex.routers.appsflyerevent.AppsFlyerComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.carrom.CarromRNRouter
import com.bralanor.dynamic_rn.communications.complex.routers.checklogin.CheckLoginDataComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.decideLobby.DecideGameLobbyRouter
import com.bralanor.dynamic_rn.communications.complex.routers.decideswitch.DecideSwitchComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.downloadAssets.MecAssetDownloadComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.dynamicasset.DynamicAssetComplexEventRouter
import com.bralanor.coregame.common.communication.routers.fcmrouter.FcmTokenComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.firebaseanalytics.FirebaseAnalyticsComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.initattributions.InitAttributionsComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.initzk.InitZKNLoadSOComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.launchpackage.LaunchPackageComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.loadso.LoadSoComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.logout.LogoutComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.naedata.NaeDataComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.naeloginregsuccess.NAELoginRegSuccessComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.parsecookie.ParseCookieRouter
import com.bralanor.dynamic_rn.communications.complex.routers.pc.PCGameRouter
import com.bralanor.dynamic_rn.communications.complex.routers.processdeeplink.ProcessDeeplinkComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.rating.AppReviewComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.removelogindata.RemoveLoginDataComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.resetpassword.ResetPasswordComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.restartapp.RestartAppComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.rncallback.RNCallbackComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.startdownload.StartDownloadComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.statusbar.StatusBarUtilityRouter
import com.bralanor.dynamic_rn.communications.complex.routers.storeuserdataforattribution.StoreUserDataForAtrributionComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.switchmectorc.SwitchMecToRcComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.truecaller.TrueCallerComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.webview.WebviewComplexEventRouter
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

/**
 * Implements ComplexLayerCommInterface. Each router receives this instance through that interface,
 * so routers can reach onRouterResponse, loadLazyModules and setConfig. mContext is handed only to
 * the routers whose route signature or constructor takes a Context.
 */
class RNComplexLayer(
    private val mContext: Context,
    private val commController: NativeRNCommController
) : ComplexLayerCommInterface {

    /**
     * Log tag for every Logger call in this class. To find these lines in the logs, filter by this
     * string, not by the class name.
     */
    private val TAG = "RNBusinessLayer"

    /**
     * True when the event is in originalEventList. It is also true when the event is only in
     * ignoredList and FlavorManager reports an RC flavor. For example, an event listed only in
     * ignoredList returns false on a non-RC flavor and true on an RC flavor. The inner parentheses
     * tie the flavor check to the ignoredList test alone.
     */
    fun checkIfComplexCall(event: String): Boolean {
        return (RNComplexEvent.originalEventList.contains(event) || (RNComplexEvent.ignoredList.contains(
            event
        ) && FlavorManager.isAnyRCFlavor()))
    }

    /**
     * Checks complexEventList, which is a different list from the two used by checkIfComplexCall,
     * and the flavor does not matter here. An event can therefore pass one check and fail the
     * other, and callers must not treat the two methods as the same test.
     */
    fun checkIfRoutingRequired(event: String): Boolean {
        return RNComplexEvent.complexEventList.contains(event);
    }

    /**
     * Only userId is forwarded. The activity argument is accepted to satisfy the interface but is
     * not used, so passing null is harmless here.
     */
    override fun loadLazyModules(userId: String, activity: Activity?) {
        commController.initLazyModules(userId)
    }

    /**
     * Handles a router's result in three cases. If the response is invalid, the event always goes
     * back through onCallbackFromNative, whatever isCallbackHandled says. If it is valid and
     * handled, it also goes back through onCallbackFromNative. If it is valid but not handled, the
     * event is turned into a native request. So only the valid, unhandled case reaches
     * requestNative.
     */
    override fun onRouterResponse(
        pgEvent: PGEvent,
        isResponseValid: Boolean,
        isCallbackHandled: Boolean
    ) {
        // Serializes the entire PGEvent for the debug log on every response, building a new Gson
        // each time, before any branch runs.
        Logger.d(TAG, "onRouterResponse -> ${Gson().toJson(pgEvent)}")
        if (!isResponseValid) {
            commController.onCallbackFromNative(pgEvent)
            // This return keeps an invalid response from falling through to the isCallbackHandled
            // test. Without it, an invalid response with isCallbackHandled false would be sent to
            // requestNative.
            return
        }

        // For the native request, eventData and callbackData are re-serialized to JSON strings
        // with separate Gson instances, while payloadInfo is passed unchanged.
        if (isCallbackHandled)
            commController.onCallbackFromNative(pgEvent)
        else
            commController.requestNative(
                Gson().toJson(pgEvent.eventData),
                pgEvent.payloadInfo,
                Gson().toJson(pgEvent.callbackData)
            )
    }

    /**
     * Dispatch is a when chain, so only the first branch whose supportedEvents contains the name
     * runs. If two routers list the same name, the earlier branch wins, so reordering branches can
     * change behaviour. A name that no router lists matches no branch: nothing is routed, nothing
     * is logged and no callback is made.
     */
    fun routeComplexAPICalls(data: PGEvent) {
        // Any exception thrown while reading the name or inside a router's synchronous route call
        // is caught below. One failing event therefore does not propagate to the caller.
        try {
            // The name is read once and reused for every branch test, so the chain compares a
            // single value.
            val eventName = data.eventData.name
            when {
                // PCGameRouter takes the Context as its third route argument, unlike the handlers
                // below that pass it first.
                PCGameRouter.supportedEvents.contains(eventName) -> {
                    PCGameRouter().route(this, data, mContext)
                }
                // DecideGameLobbyRouter, like CarromRNRouter further down, is created and called
                // inline instead of through a private handle method. The effect is the same: a new
                // instance per event.
                DecideGameLobbyRouter.supportedEvents.contains(eventName) -> {
                    DecideGameLobbyRouter().route(this, data)
                }
                LogoutComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDoLogoutEvent(data)
                }
                AppReviewComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleAppReviewEvent(data)
                }
                SwitchMecToRcComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleSwitchAppEvent(data)
                }
                AddCashSuccessComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleAddSuccessEvent(data)
                }
                ResetPasswordComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleShowResetPasswordEvent(data)
                }
                StoreUserDataForAtrributionComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleStoreUserDataForAttribution(data)
                }
                NAELoginRegSuccessComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleNaeLogRegSuccess(data)
                }
                LoadSoComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleLoadSoEvent(data)
                }
                StartDownloadComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleStartDownloadEvent(data)
                }
                HandleDeeplinkComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDeeplinkEvent(data)
                }
                ProcessDeeplinkComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleProcessDeeplinkEvent(data)
                }
                InitAttributionsComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleInitAttributionsSuccess(data)
                }
                // RuntimeDataComplexEvent is used like the routers: its supportedEvents decides
                // the branch, and an instance's route does the work.
                RuntimeDataComplexEvent.supportedEvents.contains(eventName) -> {
                    handleRuntimeDataEvent(data)
                }
                DecideSwitchComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDecideSwitch(data)
                }
                InitZKNLoadSOComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleInitZkNLoadSo(data)
                }
                CheckPermissionEventComplexRouter.supportedEvents.contains(eventName) -> {
                    handleCheckPermission(data)
                }
                RemoveLoginDataComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleRemoveLoginData(data)
                }
                FcmTokenComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleFCMTokenSuccess(data)
                }
                RestartAppComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleRestartAppEvent(data)
                }
                FirebaseAnalyticsComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleFirebaseAnalyticsEvent(data)
                }
                AppsFlyerComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleAppsFlyerEvent(data)
                }
                CheckLoginDataComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleCheckLoginDataEvent(data)
                }
                NaeDataComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleNaeDataComplexEvent(data)
                }
                // AnalyticsEventInterceptor is tested after twenty-three other routers. A name it
                // shares with any of those earlier lists never reaches it.
                AnalyticsEventInterceptor.supportedEvents.contains(eventName) -> {
                    handleAnalyticsEvent(data)
                }
                CarromRNRouter.supportedEvents.contains(eventName) -> {
                    CarromRNRouter().route(this, data)
                }
                DynamicAssetComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDynamicAssetDownloadResponse(data)
                }
                DowntimeComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDowntimeComplexEvent(data)
                }
                WebviewComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleWebviewEvent(data)
                }
                StatusBarUtilityRouter.supportedEvents.contains(eventName) -> {
                    handleStatusBarUtilityRouter(data)
                }
                TrueCallerComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleTrueCallerEvents(data)
                }
                PriorityDownloadEventComplexRouter.supportedEvents.contains(eventName) -> {
                    handlePriorityDownloadEvents(data)
                }
                LaunchPackageComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleLaunchPackageEvent(data)
                }
                RNCallbackComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleRNCallbackEvents(data)
                }
                // CheckUsageAccessStatusRouter and FetchAppUsageInfoRouter are import aliases for
                // the RC module's router classes, so these branches run that module's code.
                CheckUsageAccessStatusRouter.supportedEvents.contains(eventName) -> {
                    handleCheckUsageAccessEvent(data)
                }
                OpenSpecialAccessSettingsRouter.supportedEvents.contains(eventName) -> {
                    handleOpenSpecialAccessSettingsEvent(data)
                }
                FetchAppUsageInfoRouter.supportedEvents.contains(eventName) -> {
                    handleFetchAppUsageInfoEvent(data)
                }
                NetworkUtilComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleNetworkUtilComplexEvents(data)
                }
                FetchSecondaryZKEventRouter.supportedEvents.contains(eventName) -> {
                    handleFetchSecondaryZKComplexEvents(data)
                }
                MecAssetDownloadComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleMecAssetDownloadComplexEvents(data)
                }
                ParseCookieRouter.supportedEvents.contains(eventName) -> {
                    handleParseCookie(data)
                }
            }

        } catch (e: Exception) {
            Logger.e(
                TAG,
                "routeComplexAPICalls :: Exception in Parsing the data :: ${e.stackTraceToString()}"
            )
        }
    }


    /**
     * Like the other handle methods below, this builds a fresh router for every event and passes
     * this layer as its ComplexLayerCommInterface. No router instance or router state survives
     * between events.
     */
    private fun handlePriorityDownloadEvents(data: PGEvent) {
        PriorityDownloadEventComplexRouter().route(this, data)
    }

    private fun handleTrueCallerEvents(data: PGEvent) {
        TrueCallerComplexEventRouter().route(this, data)
    }

    private fun handleDowntimeComplexEvent(data: PGEvent) {
        DowntimeComplexEventRouter().route(this, data)
    }


    private fun handleWebviewEvent(data: PGEvent) {
        WebviewComplexEventRouter().route(this, data)
    }


    private fun handleStatusBarUtilityRouter(data: PGEvent) {
        StatusBarUtilityRouter().route(this, data)
    }

    /**
     * This router's route takes the Context as its first argument, before this layer.
     */
    private fun handleAddSuccessEvent(data: PGEvent) {
        AddCashSuccessComplexEventRouter().route(mContext, this, data)
    }

    /**
     * Context comes first here as well. This is one of the few routers given mContext directly.
     */
    private fun handleCheckPermission(data: PGEvent) {
        CheckPermissionEventComplexRouter().route(mContext, this, data)
    }

    private fun handleDoLogoutEvent(data: PGEvent) {
        LogoutComplexEventRouter().route(this, data)
    }

    private fun handleAppReviewEvent(data: PGEvent) {
        AppReviewComplexEventRouter().route(this, data)
    }

    private fun handleSwitchAppEvent(data: PGEvent) {
        SwitchMecToRcComplexEventRouter().route(this, data)
    }


    private fun handleStoreUserDataForAttribution(data: PGEvent) {
        // Logs only the method name, not the payload. The event data for this path appears in the
        // log only through onRouterResponse.
        Logger.d(TAG, "handleStoreUserDataForAttribution")
        StoreUserDataForAtrributionComplexEventRouter().route(this, data)
    }

    private fun handleShowResetPasswordEvent(data: PGEvent) {
        ResetPasswordComplexEventRouter().route(this, data)
    }

    private fun handleNaeLogRegSuccess(data: PGEvent) {
        // Logs only the method name before routing, as handleStoreUserDataForAttribution does.
        Logger.d(TAG, "handleNaeLogRegSuccess")
        NAELoginRegSuccessComplexEventRouter().route(this, data)
    }

    private fun handleLoadSoEvent(data: PGEvent) {
        LoadSoComplexEventRouter().route(this, data)
    }

    private fun handleStartDownloadEvent(data: PGEvent) {
        StartDownloadComplexEventRouter().route(this, data)
    }

    private fun handleDeeplinkEvent(data: PGEvent) {
        HandleDeeplinkComplexEventRouter().route(this, data)
    }

    private fun handleProcessDeeplinkEvent(data: PGEvent) {
        ProcessDeeplinkComplexEventRouter().route(this, data)
    }

    private fun handleInitAttributionsSuccess(data: PGEvent) {
        Logger.d(TAG, "handleInitAttributionsSuccess")
        // After the debug line, the Context is passed as the first route argument, as for the
        // add-cash and permission routers.
        InitAttributionsComplexEventRouter().route(mContext, this, data)
    }

    private fun handleRuntimeDataEvent(data: PGEvent) {
        // Sends the event to RuntimeDataComplexEvent's route, the same way the router classes are
        // called.
        RuntimeDataComplexEvent().route(this, data)
    }

    private fun handleDecideSwitch(data: PGEvent) {
        DecideSwitchComplexEventRouter().route(this, data)
    }

    private fun handleInitZkNLoadSo(data: PGEvent) {
        InitZKNLoadSOComplexEventRouter().route(this, data)
    }

    private fun handleRemoveLoginData(data: PGEvent) {
        RemoveLoginDataComplexEventRouter().route(this, data)
    }

    private fun handleFCMTokenSuccess(data: PGEvent) {
        // Logs only the method name. The FCM router class is imported from the shared coregame
        // package, not this module's routers.
        Logger.d(TAG, "handleFCMTokenSuccess")
        FcmTokenComplexEventRouter().route(this, data)
    }

    private fun handleRestartAppEvent(data: PGEvent) {
        RestartAppComplexEventRouter().route(this, data)
    }

    private fun handleFirebaseAnalyticsEvent(data: PGEvent) {
        FirebaseAnalyticsComplexEventRouter().route(this, data)
    }

    private fun handleAppsFlyerEvent(data: PGEvent) {
        AppsFlyerComplexEventRouter().route(this, data)
    }

    private fun handleCheckLoginDataEvent(data: PGEvent) {
        CheckLoginDataComplexEventRouter().route(this, data)
    }

    private fun handleNaeDataComplexEvent(data: PGEvent) {
        // The Context goes to this router's constructor, not to route, so each event builds a
        // router bound to mContext.
        NaeDataComplexEventRouter(mContext).route(this, data)
    }

    private fun handleAnalyticsEvent(data: PGEvent) {
        // AnalyticsEventInterceptor is called with route like the routers, with this layer and the
        // event.
        AnalyticsEventInterceptor().route(this, data)
    }

    private fun handleDynamicAssetDownloadResponse(data: PGEvent) {
        DynamicAssetComplexEventRouter().route(this, data)
    }

    private fun handleLaunchPackageEvent(data: PGEvent) {
        LaunchPackageComplexEventRouter().route(this, data)
    }

    private fun handleRNCallbackEvents(data: PGEvent) {
        // Events listed by RNCallbackComplexEventRouter go to its route in the same way as every
        // other router.
        RNCallbackComplexEventRouter().route(this, data)
    }

    private fun handleCheckUsageAccessEvent(data: PGEvent) {
        // Uses the aliased RC-module class. The alias changes only the name used in this file.
        CheckUsageAccessStatusRouter().route(this, data)
    }

    private fun handleOpenSpecialAccessSettingsEvent(data: PGEvent) {
        OpenSpecialAccessSettingsRouter().route(this, data)
    }

    private fun handleFetchAppUsageInfoEvent(data: PGEvent) {
        // Also an aliased RC-module class, called with this layer and the event.
        FetchAppUsageInfoRouter().route(this, data)
    }

    private fun handleNetworkUtilComplexEvents(data: PGEvent) {
        NetworkUtilComplexEventRouter().route(this, data)
    }

    private fun handleFetchSecondaryZKComplexEvents(data: PGEvent) {
        FetchSecondaryZKEventRouter().route(this, data)
    }

    private fun handleMecAssetDownloadComplexEvents(data: PGEvent) {
        MecAssetDownloadComplexEventRouter().route(this, data)
    }

    private fun handleParseCookie(data: PGEvent) {
        // Last handler in the dispatch order. ParseCookieRouter is reached only when no earlier
        // branch listed the name.
        ParseCookieRouter().route(this, data)
    }

    /**
     * Config is forwarded only when moduleName equals network and data is non-null. Any other
     * module name, or null data, is logged and then dropped. For example, setConfig("network",
     * "x", null) writes the debug line and makes no controller call.
     */
    override fun setConfig(moduleName: String, eventName: String, data: Any?) {
        Logger.d(TAG, "setConfig:: $moduleName, $eventName")
        // The comparison is an exact, case-sensitive string match, so "Network" would not be
        // forwarded.
        if (moduleName == "network" && data != null) {
            commController.setNetworkConfig(eventName, data)
        }
    }
}
