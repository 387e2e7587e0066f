/*
 * Turns a DeepLinkRouteType into the Router subclass that handles it. The routers come from an rn
 * package and a unity package. Each call builds a new instance and keeps no cache, so state such
 * as dlSource starts as null every time. A null or unmapped type is logged and yields null, so
 * callers must check the result before routing.
 */
package com.bralanor.coregame.common.deeplink.router

import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.router.rn.LudoRouter
import com.bralanor.coregame.common.deeplink.router.rn.MECRouter
import com.bralanor.coregame.common.deeplink.router.rn.PokerRouter
import com.bralanor.coregame.common.deeplink.router.unity.ApkPsMigrationRouter
import com.bralanor.coregame.common.deeplink.router.unity.ConfirmEmailRouter
import com.bralanor.coregame.common.deeplink.router.unity.LobbyRouter
import com.bralanor.coregame.common.deeplink.router.unity.NewGeoDemoRouter
import com.bralanor.coregame.common.deeplink.router.unity.NewGeoTutorialRouter
import com.bralanor.coregame.common.deeplink.router.unity.ResetPasswordRouter
import com.bralanor.coregame.common.deeplink.router.unity.RoyalEntryRouter
import com.bralanor.coregame.common.deeplink.router.unity.UpgradeRouter
import com.bralanor.coregame.common.deeplink.router.unity.WebViewFullScreenRouter
import com.bralanor.coregame.common.deeplink.router.unity.WebViewOverlayRouter
import com.bralanor.coregame.common.deeplink.router.unity.addcash.AddCashRouter
import com.bralanor.coregame.common.deeplink.router.unity.addcash.GameTableRouter
import com.bralanor.coregame.common.utility.log.Logger

/**
 *
 * RouterFactory returns the respective router on the basis of the route passed
 * as a param to the createRouter function
 *
 * */
class RouterFactory {
    /**
     * Every branch of the when returns a freshly constructed router, so two calls with the same
     * type give two separate objects that share no dlSource or other state.
     */
    fun createRouter(type: DeepLinkRouteType?): Router? {
        return when (type) {
            // The MYC route maps to MECRouter, so the enum name and the router's name do not
            // match.
            DeepLinkRouteType.MYC -> {
                MECRouter()
            }

            DeepLinkRouteType.POKER -> {
                PokerRouter()
            }

            DeepLinkRouteType.RESET_PASSWORD -> {
                ResetPasswordRouter()
            }

            DeepLinkRouteType.ADD_CASH -> {
                AddCashRouter()
            }

            DeepLinkRouteType.ROYAL_ENTRY -> {
                RoyalEntryRouter()
            }

            DeepLinkRouteType.NEW_GEO_DEMO -> {
                NewGeoDemoRouter()
            }

            DeepLinkRouteType.NEW_GEO_TUTORIAL -> {
                NewGeoTutorialRouter()
            }

            DeepLinkRouteType.LUDO -> {
                LudoRouter()
            }

            DeepLinkRouteType.WEB_VIEW_OVERLAY -> WebViewOverlayRouter()

            DeepLinkRouteType.WEB_VIEW_FULL_SCREEN -> WebViewFullScreenRouter()

            DeepLinkRouteType.LOBBY -> LobbyRouter()

            DeepLinkRouteType.UPGRADE -> UpgradeRouter()

            DeepLinkRouteType.CONFIRM_EMAIL -> ConfirmEmailRouter()

            DeepLinkRouteType.APK_PS_MIGRATION -> ApkPsMigrationRouter()

            DeepLinkRouteType.GAME_TABLE -> GameTableRouter()

            else -> {
                // This branch is reached both for a null type and for any enum value that has no
                // branch above. The explicit return exits the function from inside the when
                // expression.
                Logger.d(TAG, "Router Not Found")
                return null
            }
        }
    }

    companion object {
        /**
         * Unlike the private tag in Router, this tag is public and can be read from outside the
         * class.
         */
        const val TAG = "RouterFactory"
    }
}
