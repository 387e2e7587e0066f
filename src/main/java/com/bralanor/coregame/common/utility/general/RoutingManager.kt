/*
 * Decides whether pending deep-link data held in DeepLinkRepository should be acted on in the
 * given activity, hands it to a Router built by RouterFactory, and clears the stored data once a
 * matching screen has taken it. isDeepLinkRoutingNeeded checks four things in turn: the discard
 * flag, whether data is available, whether the route type is non-null, and whether that type suits
 * the screen. route does not repeat those checks, so the gate is meant to run first. route and
 * clearDeepLinkData share one clearing rule. MYC data is consumed by an RN activity, and every
 * other type is consumed by a Unity activity.
 */
package com.bralanor.coregame.common.utility.general

import android.app.Activity
import android.content.Context
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.router.RouterFactory
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import java.lang.ref.WeakReference

object RoutingManager {
    const val TAG = "RoutingManager"

    /**
     * @return Check whether the routing is needed or not
     */
    fun isDeepLinkRoutingNeeded(activity: Activity): Boolean {
        Logger.d(TAG, "isDeepLinkRoutingNeeded")
        // The discard flag wins over any stored data, so nothing routes while it is set.
        if(NativeUtil.isDeepLinkToBeDiscarded()){
            return false
        }

        val deepLinkRepository : DeepLinkRepository = DeepLinkRepository
        if (!deepLinkRepository.isDeepLinkDataAvailable()) {
            return false
        }
        // Data can be available but still have no type, and in that case no routing happens.
        val deepLinkRouteType: DeepLinkRouteType = deepLinkRepository.type ?: return false
        // For example, LUDO passes in any activity, while RESET_PASSWORD passes only in the RC
        // login activity.
        return  RoutingManager.isValidDeepLinkTypeForCurrentScreen(activity, deepLinkRouteType)
    }

    fun isLocationPermissionRequired(): Boolean {
        return DeepLinkRepository.isLocationPermissionRequired
    }

    fun clearDeepLinkData() {
        // MYC data is cleared only in an RN activity, and any other type, null included, only in a
        // Unity activity. For example, LOBBY data seen from an RN activity is kept.
        var isDeepLinkExecuted = false
        // This is reset even when the deep-link data itself is kept.
        DeepLinkRepository.isLocationPermissionRequired = false
        val type: DeepLinkRouteType? = DeepLinkRepository.type
        // With no current activity the data is kept.
        val activity = KrakenApplication.currentActivity
        if (activity != null) {
            if ((DynamicFeatureCommunicator.checkIfRNActivity(activity) && type == DeepLinkRouteType.MYC)
                    || type != DeepLinkRouteType.MYC && DynamicFeatureCommunicator.checkIfActivityUnity(activity)) {
                isDeepLinkExecuted = true
            }
        }
        if (isDeepLinkExecuted) {
            DeepLinkRepository.clearDeepLinkData()
        }
    }

    /**
     * This method will check if the redirection happened on the feature supports the deep link type or can be ignored.
     */
    private fun isValidDeepLinkTypeForCurrentScreen(activity: Activity, type: DeepLinkRouteType): Boolean {
        // Any type not listed falls to else and is ignored on every screen.
        return when (type) {
            DeepLinkRouteType.LUDO, DeepLinkRouteType.POKER -> true
            DeepLinkRouteType.ADD_CASH,DeepLinkRouteType.APK_PS_MIGRATION,DeepLinkRouteType.GAME_TABLE,DeepLinkRouteType.
            WEB_VIEW_FULL_SCREEN, DeepLinkRouteType.WEB_VIEW_OVERLAY, DeepLinkRouteType.NEW_GEO_TUTORIAL,
            DeepLinkRouteType.NEW_GEO_DEMO, DeepLinkRouteType.LOBBY, DeepLinkRouteType.MYC, DeepLinkRouteType.UPGRADE,
            DeepLinkRouteType.ROYAL_ENTRY -> DynamicFeatureCommunicator.checkIfActivityUnity(activity) ||
                    DynamicFeatureCommunicator.checkIfRNActivity(activity)
            DeepLinkRouteType.RESET_PASSWORD -> DynamicFeatureCommunicator.checkIfRCLoginActivity(activity)
            else -> false
        }
    }

    /**
     * Routing to the appropriate page
     */
    fun route(context: Context) {
        Logger.e(TAG, "route :: Routing Deeplink...")
        val deepLinkRepository : DeepLinkRepository = DeepLinkRepository
        val type: DeepLinkRouteType? = deepLinkRepository.type

        Logger.d(TAG, "$type")
        val routerFactory = RouterFactory()
        // A null router means nothing is routed, but the clearing rule below still runs.
        val router: Router? = routerFactory.createRouter(type)
        // Only a weak reference is passed, so the router does not keep the context alive.
        val contextWeakRef = WeakReference(context)
        // The source is set before route is called, so it is in place when routing runs.
        router?.setDLSource(deepLinkRepository.dlSource)
        router?.route(deepLinkRepository.inferredUri, contextWeakRef)
        // A context that is not an Activity throws ClassCastException here, after routing has
        // already been attempted.
        val activity = context as Activity
        var isDeepLinkExecuted = false
        if (DynamicFeatureCommunicator.checkIfRNActivity(activity)  && type == DeepLinkRouteType.MYC
                || type != DeepLinkRouteType.MYC && DynamicFeatureCommunicator.checkIfActivityUnity(activity)) {
            isDeepLinkExecuted = true
        }
        if (isDeepLinkExecuted) {
            val flavorManager: FlavorManager = FlavorManager

            // A Ludo flavor keeps the data after routing unless it is the RC flavor. Every
            // non-Ludo flavor clears it.
            if (!flavorManager.isAnyLudoFlavor() || flavorManager.isActiveFlavorRC()) {
                DeepLinkRepository.clearDeepLinkData()
            }
        }
    }

}
