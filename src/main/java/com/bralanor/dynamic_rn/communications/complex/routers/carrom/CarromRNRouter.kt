/*
 * Handles the carrom events that come from the React Native layer. A load check reopens the React
 * Native screen with a flag showing whether the dynamic asset and native library download is
 * complete. A launch event stores the launch payload and a game identifier in runtime vars, then
 * starts Unity. A log event writes the raw payload to the debug log. The router keeps no state of
 * its own and works only through the shared runtime vars and the current activity.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.carrom

import android.content.Intent
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class CarromRNRouter : ComplexEventRouter {
    companion object {
        private const val TAG = "CarromRNRouter"
        /**
         * route matches on these same strings, so a renamed event must change in both places.
         */
        val supportedEvents: List<String> = listOf(
            "checkAndLoadSoFile",
            "launchCarrom",
            "getConfigData",
            "log"
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "checkAndLoadSoFile" -> {
                showMainActivity()
            }
            "launchCarrom" -> {
                // JSONObject.getString throws when payloadInfo is not JSON or has no launchData
                // key, and nothing here catches it. In that case neither identifier is set and
                // Unity is not launched.
                KrakenApplication.updateRuntimeVar("CARROM_PAYLOAD_DATA", JSONObject(pgEvent.payloadInfo).getString("launchData"))
                // The identifier is written both to the bridge field and as a runtime var before
                // the launch, so both hold 2 by the time Unity starts.
                GameIdentifierBridge.GAME_IDENTIFIER = 2
                KrakenApplication.updateRuntimeVar("game_identifier", 2)
                NativeUtil.launchUnity(KrakenApplication.currentActivity, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            "log" -> {
                Log.d("RN_LOGS_CARROM","${pgEvent.payloadInfo}")
            }
        }
    }

    private fun showMainActivity() {
        // The object carries a single boolean, serialised into the extra as, for example,
        // {"unityLoaded":true}.
        var data = JSONObject()
        data.put("unityLoaded", DynamicAssetUtility.isDynamicAssetAndSODownloaded())
        val intent = DynamicFeatureCommunicator.getRNIntent()
        intent.putExtra("unity_so_loaded_launch_carrom", data.toString())
        // setFlags replaces whatever flags getRNIntent put on the intent. Only the extras and
        // flags are passed on to launchRN, not the intent itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        NativeUtil.launchRN(KrakenApplication.currentActivity, intent.extras, intent.flags)
    }
}
