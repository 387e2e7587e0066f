/*
 * On a NETWORK_CONFIG_UPDATE event, builds a fresh CookieConfig and hands it to the complex layer
 * as the "setcookieconfig" setting of its "network" module. The config names the MRC URL as the
 * main URL and the my11circle URL as the replicated-cookie URL. It carries one replication rule
 * and the endpoint exclusion list from NativeUtil. Nothing is stored between calls, so each event
 * rebuilds and resends the whole config.
 */
package com.bralanor.onboarding.communication.complex.routers

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData

class NetworkConfigUpdateRouter : ComplexEventRouter {
    companion object {
        const val TAG = "NetworkConfUpdateRouter"
        val supportedEvents: List<String> = listOf("NETWORK_CONFIG_UPDATE")
    }

    private fun setNetworkModuleCookieConfig(clci: ComplexLayerCommInterface) {
        Logger.d(TAG, "setNetworkModuleCookieConfig")
        val cookieData = CookieConfig()
        cookieData.mainUrl = UrlUtility.getMrcUrl()
        cookieData.replicatedCookieUrl = UrlUtility.getMy11circleUrl()
        // The two arrays are given in matching order: ".fantasygame.example" beside the my11circle
        // URL and ".tablegame.example" beside the poker base URL.
        cookieData.replicateUrlDataList = listOf(
            ReplicateUrlData(
                ".cardgame.example",
                ".fantasygame.example",
                UrlUtility.getMy11circleUrl(),
                arrayOf(".fantasygame.example", ".tablegame.example"),
                arrayOf(UrlUtility.getMy11circleUrl(), UrlUtility.getPokerBaseurl())
            )
        )
        // Whatever NativeUtil.excludeList holds when the event arrives is what gets sent.
        cookieData.excludeEndPoints = NativeUtil.excludeList

        clci.setConfig(
            "network", "setcookieconfig", cookieData
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Events with any other name are ignored.
        if (pgEvent.eventData.name == "NETWORK_CONFIG_UPDATE") {
            Logger.d(TAG, "DOWNTIME")
            setNetworkModuleCookieConfig(commInterface)
        }
    }
}
