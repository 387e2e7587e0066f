/*
 * Handles asset-management events by passing the raw payload to RCPriorityDownloadHandler: queuing
 * downloads, deleting assets over TTL, and deleting cache folders. For the queue event, the
 * legoAssets string is queued first and then parsed as a JSON array. Each element of that array is
 * deserialized to LegoAssets and handed to RcAssetUrlMapper, which records the local folder of
 * each asset file. No response is ever sent back through commInterface.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets

import android.util.Log

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.assetdelivery.RCPriorityDownloadHandler
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets.mapper.RcAssetUrlMapper
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets.pojo.LegoAssets
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

class RCAssetDownloadEventComplexRouter : ComplexEventRouter {

    private fun saveFolderPathSchema(legoAssets: String) {

        Log.e("RCAssetDownloadEventCom", "saveFolderPathSchema :: legoAsset is :: $legoAssets")

        // Text that is not a JSON array makes this constructor throw, and nothing here catches it,
        // so it propagates out of route after the download request was already queued.
        val jArray = JSONArray(legoAssets)

        if (jArray.length() <= 0) {
            Log.e("RCAssetDownloadEventCom", "saveFolderPathSchema :: Json Array Length is 0 or less. So closing the function.")
            return
        }

        for (index in 0 until jArray.length()) {
            val json = jArray.optJSONObject(index)

            Log.e("RCAssetDownloadEventCom", "saveFolderPathSchema :: Json Object is :: $json")

            // Each element is mapped on its own; a failure is reported and the loop continues with
            // the next element.
            try{
                RcAssetUrlMapper.mapRcFolderWithLegoApp(Gson().fromJson(json.toString(), LegoAssets::class.java))
            } catch (e : Exception){
                CrashlyticsUtility.logException(e)
            }

        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.e(TAG, "route :: Event Name is :: ${pgEvent.eventData.name}")
        // Names outside these three branches fall through with no action.
        when(pgEvent.eventData.name){

            "ADD_ASSETS_TO_DOWNLOAD_QUEUE" -> {

                Log.e(TAG, "route :: Json is :: ${JSONObject(pgEvent.payloadInfo).optString("legoAssets")}")

                // optString yields a string even when the key is absent, so the queue call below
                // always receives a non-null value.
                val legoAssets = JSONObject(pgEvent.payloadInfo).optString("legoAssets")
                // Queuing happens before the folder mapping, so downloads are requested even if
                // the mapping fails.
                RCPriorityDownloadHandler.addAssetsToDownloadQueue(legoAssets, 1, "MULTIPLE_ASSET_DOWNLOAD_REQUEST")

                saveFolderPathSchema(legoAssets)
            }

            "DELETE_ASSETS_OVER_TTL" -> {
                RCPriorityDownloadHandler.deleteAssetsOverTTL(pgEvent.payloadInfo)
            }

            "CLEAN_LEGO_CACHE" -> {
                RCPriorityDownloadHandler.deleteAssetFolders(pgEvent.payloadInfo)
            }

        }
    }

    companion object {

        private const val TAG = "RCAssetDownloadEventCom"

        val supportedEvents = listOf<String>(
            "ADD_ASSETS_TO_DOWNLOAD_QUEUE",
            "DELETE_ASSETS_OVER_TTL",
            "CLEAN_LEGO_CACHE",
        )

    }

}
