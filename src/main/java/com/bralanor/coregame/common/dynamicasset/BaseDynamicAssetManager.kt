/*
 * Reports finished dynamic-feature and asset downloads to the Unity and React Native sides, and
 * stores download flags. Each update method builds a PGEvent whose middle argument is a JSON
 * string and passes it to DynamicFeatureCommunicator, either for Unity or for RN. In the RN
 * messages, the first and last EventInfo are fixed "na" values. The flag helpers read and write
 * booleans in the "sprefLoggedInOnce" preferences through PreferenceManager. There is one key per
 * DFMModuleType plus a separate SO_FILE_STATUS key, and all of them default to false.
 */
package com.bralanor.coregame.common.dynamicasset

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.communication.DFMModuleType
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.DownloadAssetsCallbackModel
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONObject

open class BaseDynamicAssetManager {

    /**
     * Always reports downloaded true to Unity. The NAE status event goes out first, and only when
     * the user id is not "0" and the NAE controller is initialized.
     */
    fun updateDownloadStatusToUnity() {
        if (PreferenceManager.getInstance().userId.toString() != "0" && NAEUtilityController.isNaeControllerInitialized().get()) {
            NativeUtil.sendMecStatusNaeEvent()
        }
        Logger.e("EDS_MEC","sending download status from ADM")
        // Unity receives {"isSuccess":true,"result":{"downloaded":true}}, tagged DFM_RN_DOWNLOAD /
        // unity_native_callback.
        val unityMessage = PGEvent(
            EventInfo("DFM_RN_DOWNLOAD", "unity_native_callback"),
            JSONObject().put("isSuccess", true)
                .put("result", JSONObject().put("downloaded", true)).toString(),
            EventInfo("na","na")
        )
        DynamicFeatureCommunicator.sendMessageToUnity(unityMessage)
    }

    /**
     * Sends three separate RN messages in this order: DOWNLOAD_STATUS_UNITY_SO and SO_FILE_LOADER,
     * both with result SUCCESS, then PC_UNITY_ASSETS_DOWNLOAD carrying the SNL game id with
     * DOWNLOAD_SUCCESS. Each message puts the Gson-serialized NativeToJSHandlerModel under
     * "message" and the JS handler name under "methodName".
     */
    fun updateDownloadedStatusToRN() {
        var resultModel = NativeToJSHandlerModel()
        resultModel.key = "DOWNLOAD_STATUS_UNITY_SO"
        var jsonObject = JSONObject()
        jsonObject.put("result", "SUCCESS")
        resultModel.payload = jsonObject.toString()
        // The literal "rc_playstore" does not contain "poker", so this always yields
        // "NativeToJSHandler".
        val handlerName = if ("rc_playstore".contains(
                "poker", ignoreCase = false
            )
        ) {
            "NativeToJSHandlerPoker"
        } else {
            "NativeToJSHandler"
        }
        val resultJSON = JSONObject().put(
            "methodName", handlerName
        ).put("message", Gson().toJson(resultModel))

        val rnMessage = PGEvent(
            EventInfo("na","na"),
            resultJSON.toString(),
            EventInfo("na","na")
        )
        DynamicFeatureCommunicator.sendMessageToRN(rnMessage)
        resultModel = NativeToJSHandlerModel()
        resultModel.key = "SO_FILE_LOADER"
        jsonObject = JSONObject()
        jsonObject.put("result", "SUCCESS")
        resultModel.payload = jsonObject.toString()
        val soLoaderResultJSON = JSONObject().put(
            "methodName",handlerName
        ).put("message", Gson().toJson(resultModel))

        val soLoaderMessage = PGEvent(
            EventInfo("na","na"), soLoaderResultJSON.toString(), EventInfo("na","na")

        )
        DynamicFeatureCommunicator.sendMessageToRN(soLoaderMessage)

        val payload = DownloadAssetsCallbackModel(GameTypeEnum.SNL.gameID, null, DownloadStatusEnum.DOWNLOAD_SUCCESS.downloadStatus)
        resultModel = NativeToJSHandlerModel()
        resultModel.key = "PC_UNITY_ASSETS_DOWNLOAD"
        resultModel.payload = Gson().toJson(payload, DownloadAssetsCallbackModel::class.java)

        // This third message names the handler directly instead of using handlerName; with the
        // current literal, both give the same name.
        val highlightResult = JSONObject().put(
            "methodName", "NativeToJSHandler"
        ).put(
            "message", Gson().toJson(resultModel)
        )

        val rnMess = PGEvent(
            EventInfo("na","na"), highlightResult.toString(), EventInfo("na","na")
        )

        DynamicFeatureCommunicator.sendMessageToRN(rnMess)
    }

    /**
     * Unlike updateDownloadStatusToUnity, downloadedStatus is read live from AssetDeliveryManager
     * for the "unityAssetPack" pack, so it can be false.
     */
    fun updateUnityAssetDownloadStatusToUnity(){
        Logger.e("ADMUtility","updateUnityAssetDownloadStatusToUnity :: ")
        val unityMessage = PGEvent(
            EventInfo("abDownloaded", "unity_native_callback"),
            JSONObject().put("isSuccess", true)
                .put("result", JSONObject().put("downloadedStatus",AssetDeliveryManager.isPackInstalled("unityAssetPack"))).toString(),
            EventInfo("na","na")
        )
        DynamicFeatureCommunicator.sendMessageToUnity(unityMessage)
    }

    fun setDFMDownloadStatusSharedPref(moduleType: DFMModuleType, status: Boolean) {
        PreferenceManager.getInstance().setBoolean(
            KrakenApplication.getApplicationContext(), "sprefLoggedInOnce",
            getSharedPrefKeyBasedOnDFMType(moduleType), status
        )
    }

    /**
     * Returns false when nothing was stored, and the elvis operator also turns a null from
     * getBoolean into false.
     */
    fun getDFMDownloadStatusSharedPref(moduleType: DFMModuleType): Boolean {
        return PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce", getSharedPrefKeyBasedOnDFMType(moduleType), false) ?: false
    }

    /**
     * The when is exhaustive over DFMModuleType, so adding a module type fails compilation until
     * it gets a key here.
     */
    private fun getSharedPrefKeyBasedOnDFMType(type: DFMModuleType):String {
        return when(type) {
            DFMModuleType.DYNAMIC_RN -> "DFM_RN_DOWNLOAD_STATUS"
            DFMModuleType.DYNAMIC_RC -> "DFM_RC_DOWNLOAD_STATUS"
        }
    }

    /**
     * Stored under SO_FILE_STATUS, separate from the per-module DFM keys but in the same
     * preferences group.
     */
    fun updateDownloadStatusSharedPrefs(status: Boolean){
        PreferenceManager.getInstance().setBoolean(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "SO_FILE_STATUS",
            status
        )
    }

    fun getDownloadStatusSharedPrefs(): Boolean =
        PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "SO_FILE_STATUS",
            false
        ) ?: false
}
