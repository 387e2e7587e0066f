/*
 * Receives event-bus events about dynamic asset downloads and records each downloaded asset's name
 * and MD5 in preferences. It keeps a stored download-status flag in step with the result. Once all
 * assets are reported present, it sends a start-assets callback for the SNL game back through the
 * communication interface. route hands events to handleDownloadResponse, which may call
 * checkAndSendAssetDownloadCompleteStatus, which in turn calls sendSNLAssetsDownloadsEventRn. The
 * router holds no state of its own.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.dynamicasset

import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.DownloadAssetsCallbackModel
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.android.gms.common.util.CollectionUtils
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DynamicAssetComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "DynamicAssetRouter"
        /**
         * These are the event names route acts on; route ignores any other name.
         */
        val supportedEvents: List<String> = CollectionUtils.listOf(
            "DYNAMIC_ASSET_DOWNLOAD_SUCCESS"
        )
    }

    /*
    * Payload shape:
    * {
    *   "result": {
    *     "id": "...",
    *     "workerResult": "[{\"name\":...,\"md5\":...,\"isDownloaded\":true, ...}, ...]",
    *     "status": "SUCCEEDED" | "FAILED",
    *     ...
    *   }
    * }
    */
    @Throws(JSONException::class)
    private fun handleDownloadResponse(event: PGEvent, clci: ComplexLayerCommInterface) {
        // Throws JSONException if payloadInfo is not a JSON object. When "result" is absent,
        // result, tagname and status are all null, so neither status branch runs and nothing is
        // stored.
        val eventData = JSONObject(event.payloadInfo)
        val result: JSONObject? = eventData.optJSONObject("result")
        Log.d(TAG, "handleDownloadResponse: status - $eventData")
        Log.d(TAG, "handleDownloadResponse: result - $result")
        Log.e(
            "DYnamic Router",
            "DYNAMIC_ISSUE - Count ${DynamicAssetUtility.dynamicAssetDownloadCount()}"
        )
        val tagname = result?.optString("id")
        val status = result?.optString("status")
        // Parsed only on first use in the SUCCEEDED branch, where workerResult must hold a JSON
        // array string; a missing or empty value there throws JSONException.
        val workerResultArray by lazy { JSONArray(result?.optString("workerResult")) }
        Log.d(TAG, "handleDownloadResponse: IS_DOWNLOAD_COMPLETE - $result")
        // Any status other than SUCCEEDED or FAILED, including null, leaves preferences untouched.
        if (status == "SUCCEEDED") {
            for (i in 0 until workerResultArray.length()) {
                // Each array element must be a JSON object; any other type fails this cast with
                // ClassCastException.
                val downloadAssetJSON = workerResultArray.get(i) as JSONObject
                val isDownloaded = downloadAssetJSON.optBoolean("isDownloaded", false)
                // The first entry not marked downloaded ends the whole handler: entries before it
                // stay recorded, later entries are neither stored nor checked, and the status flag
                // is not changed.
                if (!isDownloaded) {
                    Log.d(TAG, "download failed :: $downloadAssetJSON")
                    return
                }
                val assetType = downloadAssetJSON.optString("name")
                val assetMD5 = downloadAssetJSON.optString("md5")
                // The asset is stored before the completeness check below, so that the check runs
                // with this asset already recorded.
                PreferenceManager.getInstance().setDynamicAssetStatus(assetType, assetMD5)
                Log.d(
                    TAG,
                    "handleDownloadResponse: success case name - $assetType || md5 - $assetMD5"
                )
                // The check runs after every entry, not once after the loop. With entries A and B
                // where the check already passes after A, the flag, status update and callback
                // steps run for both A and B.
                val isDownloadComplete: Boolean =
                    DynamicAssetUtility.checkIfAssetDownloadComplete()
                Log.d(
                    TAG,
                    "handleDownloadResponse: IS_DOWNLOAD_COMPLETE - $isDownloadComplete"
                )
                if (isDownloadComplete) {
                    PreferenceManager.getInstance().setBoolean(
                        KrakenApplication.getApplicationContext(),
                        "sprefLoggedInOnce",
                        "DYNAMIC_ASSET_DOWNLOAD_STATUS",
                        true
                    )
                    // The callback is sent only if, after this status update,
                    // isDynamicAssetAndSODownloaded also returns true.
                    DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
                    val isBothAssets: Boolean = DynamicAssetUtility.isDynamicAssetAndSODownloaded()
                    Log.d(
                        TAG,
                        "handleDownloadResponse: dynamicAssetAndSODownloaded - " + DynamicAssetUtility.isDynamicAssetAndSODownloaded()
                    )
                    if (isBothAssets) {
                        checkAndSendAssetDownloadCompleteStatus(clci)
                    }
                } else {
                    // An incomplete result after this entry writes false, which a later entry in
                    // the same array may turn back to true.
                    PreferenceManager.getInstance().setBoolean(
                        KrakenApplication.getApplicationContext(),
                        "sprefLoggedInOnce",
                        "DYNAMIC_ASSET_DOWNLOAD_STATUS",
                        false
                    )
                }
            }
        } else if (status == "FAILED") {
            Log.e(
                TAG, "handleDownloadResponse: failure case status - $status"
            )
            // A failed worker writes false to the shared flag, whatever earlier events stored.
            PreferenceManager.getInstance().setBoolean(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "DYNAMIC_ASSET_DOWNLOAD_STATUS",
                false
            )
        }
    }

    private fun checkAndSendAssetDownloadCompleteStatus(clci: ComplexLayerCommInterface) {
        // This runs even when sendSNLAssetsDownloadsEventRn returns early for lack of callback
        // meta.
        DynamicAssetUtility.updateDownloadedStatusToRN()
        sendSNLAssetsDownloadsEventRn(clci)
        Log.e(
            TAG,
            "checkAndSendAssetDownloadCompleteStatus")
    }


    @Throws(JSONException::class)
    private fun sendSNLAssetsDownloadsEventRn(clci: ComplexLayerCommInterface) {
        Log.e(
            TAG,
            "sendSNLAssetsDownloadsEventRn: SEND_SNL_ASSET_RN_CALLBACK",
        )
        val downloadAssetsCallbackModel = DownloadAssetsCallbackModel(
            GameTypeEnum.SNL.gameID,
            null,
            DownloadStatusEnum.DOWNLOAD_SUCCESS.downloadStatus
        )
        val callbackMeta = DynamicAssetUtility.getSnlCallbackMeta()
        // Without SNL callback meta, no event is sent and the method returns without logging.
        if (callbackMeta == null)
            return
        val startDownloadEvent = EventInfo(
            "START_UNITY_ASSETS_DOWNLOAD",
            "snl",
            callbackMeta
        )
        val successData = JSONObject()
        successData.put("isSuccess", true)
        // toJson returns a String, so "result" holds escaped JSON text rather than a nested
        // object, in the form {"isSuccess":true,"result":"{...}"}.
        val resultJson = Gson().toJson(
            downloadAssetsCallbackModel,
            DownloadAssetsCallbackModel::class.java
        )
        successData.put("result", resultJson)
        val send_event = EventInfo(
            "START_UNITY_ASSETS_DOWNLOAD", "snl"
        )
        // The event pairs the meta-carrying EventInfo with the success payload, plus a second
        // EventInfo of the same name and target that has no meta.
        val startCallback = PGEvent(startDownloadEvent, successData.toString(), send_event)
        clci.onRouterResponse(
            startCallback, false, true
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route")
        // Only the one supported name has a branch; any other event passes through with just the
        // log line.
        when (pgEvent.eventData.name) {
            "DYNAMIC_ASSET_DOWNLOAD_SUCCESS" -> {
                handleDownloadResponse(pgEvent, commInterface)
            }
        }
    }
}
