/*
 * Handles the INIT_ZK_N_LOAD_SO event from the React Native layer. It parses the "data" JSON in
 * the payload, stores it through ZKUtil, and replies through the comm interface with a storage
 * request that writes vibration patterns to shared preferences. On that same successful path it
 * pushes cookie-replication and common-header config to the network module, and may request
 * secondary RC data. After saving, it sends a VPN analytics event, starts flavor-dependent
 * downloads, and uses build flags to either mark the native library as present or send
 * LOAD_SO_FILE back. A flag in the companion object turns later events into no-ops once a save has
 * succeeded.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.initzk

import android.content.Context
import android.util.Log
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DFMModuleType
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.pc.downloadAssets.AssetDownloadManager
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InitZKNLoadSOComplexEventRouter: ComplexEventRouter {
    companion object {
        /**
         * Holds the one event name this router accepts; route compares the incoming name against
         * the same literal.
         */
        val supportedEvents: List<String> = listOf("INIT_ZK_N_LOAD_SO")
        const val TAG = "InitZK_Router"

        /**
         * Set by route from the result of saveZkData. It starts false and is never cleared in this
         * class.
         */
        var isZKDataLoaded = false
    }

    private fun downloadDynamicMod() {
        // Passes "0" and the current activity cast to Context; a null current activity fails the
        // cast here.
        DynamicFeatureManager.installModule("0", KrakenApplication.getCurrentActivity() as Context, DFMModuleType.DYNAMIC_RC)
    }

    @Throws(JSONException::class)
    private fun fetchSecondaryZKEvent(): PGEvent {
        Logger.d(TAG , "fetchSecondaryZKEvent")
        // Builds the request that route sends ahead of the storage reply, with payload
        // {"secondaryApp":"RC"}.
        return PGEvent(EventInfo("FETCH_SECONDARY_ZK_RC", NativeRNCommController.TYPE), JSONObject()
            .put("secondaryApp", "RC").toString()
        )
    }

    private fun getTempFileName(assetName: String): String {
        // Splits at the first dot, so "game.bundle.zip" becomes "game_temp.bundle.zip". A name
        // with no dot makes indexOf return -1, and substring then throws.
        val baseName = assetName.substring(0, assetName.indexOf("."))
        val dotIndex: Int = assetName.indexOf(".")
        val extension: String = assetName.substring(dotIndex)
        return baseName + "_temp" + extension
    }

    @Throws(JSONException::class)
    private fun saveZkData(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface): PGEvent {
        // Parsing the payload happens outside the try, so malformed payload JSON propagates to
        // route's caller as JSONException. A missing "data" key gives "" from optString and takes
        // the blank return below.
        val data = JSONObject(pgEvent.payloadInfo).optString("data")
        if (data.isBlank())
            // Returning "na" as the name is how route learns the save failed and leaves
            // isZKDataLoaded false.
            return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))

        try {
            val zkDataObj = JSONObject(data)
            // The data is always stored with source RN; Ludo primary flavors also store the same
            // object with source RC.
            ZKUtil.setZKData(zkDataObj, data, ZKUtil.ZKSource.RN)

            if(FlavorManager.isLudoPrimaryFlavor()){
                ZKUtil.setZKData(zkDataObj, data, ZKUtil.ZKSource.RC)
            }

            // optInt returns 0 when "version" is absent, so only a version of 1 or more on an MEC
            // flavor sends the secondary request.
            if(zkDataObj.optInt("version") >= 1 && FlavorManager.isAnyMECFlavor()){
                Logger.d(TAG , "call fetchSecondaryZKEvent")
                commInterface.onRouterResponse(fetchSecondaryZKEvent())
            }

            // Each pattern that ZKUtil.getArray returns non-null adds one "set" request on the
            // sprefLoggedInOnce store. If both are absent, requestArray stays empty but a spevent
            // reply is still sent.
            val vibrationPatternList = JSONArray()
            var vibrationPattern = ZKUtil.getArray(zkDataObj, "my11C_vibration_pattern")
            vibrationPattern?.let { vibrationPatternList.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce","string","set","MY_11C_VIB_PATTERN",vibrationPattern.toString())) }

            vibrationPattern = ZKUtil.getArray(zkDataObj, "rC_vibration_pattern")
            vibrationPattern?.let { vibrationPatternList.put(
                RouterUtility.createSingleSPRequest("sprefLoggedInOnce","string","set","RC_VIB_PATTERN",vibrationPattern.toString())
            ) }

            val jsonObject=JSONObject()
            jsonObject.put("requestArray",vibrationPatternList)
            // Runs only on the success path. An exception thrown earlier in the try skips the
            // network config entirely.
            setModuleConfig(commInterface)
            // The name "spevent" differs from "na", so route marks the data as loaded.
            return PGEvent(EventInfo("spevent", "storage"), jsonObject.toString(), EventInfo())

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while handling the parsed data is logged and falls through to the "na"
            // result below.
            CrashlyticsUtility.logException(e)
        }
        return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
    }

    @Throws(JSONException::class)
    private fun sendVpnStatusBiEvent() {
        // Does nothing unless the runtime variable is true.
        val isVpnEventEnabled = RunTimeVarsUtility.getBooleanRunTimeVar("sendVpnStatusBiEvent")
        if (isVpnEventEnabled) {
            val clickstreamMetadata = JSONObject()
            clickstreamMetadata.put("user_id",  PreferenceManager.getInstance().getUserId().toString())
            clickstreamMetadata.put("session_id", PreferenceManager.getInstance().getSSID())
            clickstreamMetadata.put("is_vpn_enabled", NativeUtil.checkVpnStatus().toString())
            // Metadata values are all strings. The serialized metadata is sent twice, under
            // "metadata" and "metadata_extra".
            val clickstreamMetadataPayload: String = clickstreamMetadata.toString()
            val clickstreamPayload = JSONObject()
            clickstreamPayload.put("event", "vpn_status")
            clickstreamPayload.put("id", "additional_network_details")
            clickstreamPayload.put("url", "")
            clickstreamPayload.put("timestamp", System.currentTimeMillis().toString())
            clickstreamPayload.put("metadata", clickstreamMetadataPayload)
            clickstreamPayload.put("gameId", "null")
            clickstreamPayload.put("metadata_extra", clickstreamMetadataPayload)
            val payload = clickstreamPayload.toString()
            Logger.e(TAG , "sending Vpn Analytics :: Analytics Event Fired is :: $payload")
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(payload))
        }
    }

    private fun setModuleConfig(commInterface: ComplexLayerCommInterface) {
        // Defaults apply to the last branch: the main URL is the My11circle URL and cookies
        // replicate to the MRC URL.
        val cookieConfig = CookieConfig()
        cookieConfig.mainUrl = UrlUtility.getMy11circleUrl()

        cookieConfig.replicatedCookieUrl = UrlUtility.getMrcUrl()

        // Poker is checked before Ludo, so a flavor matching both takes the poker branch.
        if (FlavorManager.isAnyPokerFlavor()) {
            // The main URL is the poker base with its host fragment swapped, while the replicated
            // URL keeps the unmodified base.
            cookieConfig.mainUrl = UrlUtility.getPokerBaseurl().replace("fantasyhub.example", "tablehub.example")
            cookieConfig.replicatedCookieUrl = UrlUtility.getPokerBaseurl()

            // In every entry the domain array and the URL array line up by position: fantasyhub
            // with My11circle, cardhub with MRC, boardhub with Ludo, tablehub with poker.
            cookieConfig.replicateUrlDataList = listOf(

                ReplicateUrlData(
                    ".tablehub.example",
                    ".fantasyhub.example",
                    cookieConfig.mainUrl,
                    arrayOf(".fantasyhub.example", ".cardhub.example", ".boardhub.example"),
                    arrayOf(UrlUtility.getMy11circleUrl(), UrlUtility.getMrcUrl(), UrlUtility.getLudoBaseurl()))

            )

        } else if(FlavorManager.isAnyLudoFlavor()){
            cookieConfig.mainUrl = UrlUtility.getLudoBaseurl().replace("fantasyhub.example", "boardhub.example")
            cookieConfig.replicatedCookieUrl = UrlUtility.getLudoBaseurl()

            // Ludo gets two entries, one for the boardhub domain and one for cardhub, both using
            // the boardhub-based main URL.
            cookieConfig.replicateUrlDataList = listOf(

                ReplicateUrlData(
                    ".boardhub.example",
                    ".fantasyhub.example",
                    cookieConfig.mainUrl,
                    arrayOf(".fantasyhub.example", ".cardhub.example", ".tablehub.example"),
                    arrayOf(UrlUtility.getMy11circleUrl(), UrlUtility.getMrcUrl(), UrlUtility.getPokerBaseurl())),

                ReplicateUrlData(
                    ".cardhub.example",
                    ".fantasyhub.example",
                    cookieConfig.mainUrl,
                    arrayOf(".fantasyhub.example", ".boardhub.example", ".tablehub.example"),
                    arrayOf(UrlUtility.getMy11circleUrl(), UrlUtility.getLudoBaseurl(), UrlUtility.getPokerBaseurl()))

            )

        }else {
            cookieConfig.replicateUrlDataList = listOf(
                ReplicateUrlData(
                    ".fantasyhub.example",
                    ".cardhub.example",
                    UrlUtility.getMrcUrl(),
                    arrayOf(".cardhub.example", ".tablehub.example", ".boardhub.example"),
                    arrayOf(UrlUtility.getMrcUrl(), UrlUtility.getPokerBaseurl(), UrlUtility.getLudoBaseurl())
                )
            )
        }

        // Both settings are pushed after the branch, so every flavor sends a cookie config and the
        // shared header map.
        commInterface.setConfig("network","setcookieconfig", cookieConfig)
        commInterface.setConfig("network","setcommonheader", RouterUtility.commonHeaderHashMap)
    }


    @Throws(JSONException::class)
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route")
        // Any other event name is ignored silently.
        if (pgEvent.eventData.name == "INIT_ZK_N_LOAD_SO") {
            if (isZKDataLoaded) {
                Logger.d(TAG, "ZK data already loaded")
                return
            }
            // The flag is set only once the data is saved, so a repeated INIT_ZK_N_LOAD_SO is
            // ignored after a successful save. It lives in the companion object, so it holds for the whole
            // process across router instances and is never reset here.
            val zkSaveEvent = saveZkData(pgEvent, commInterface)
            isZKDataLoaded = zkSaveEvent.eventData.name != "na"
            // The reply is sent even when the save failed, so the caller receives the "na" event.
            commInterface.onRouterResponse(zkSaveEvent)
            sendVpnStatusBiEvent()

            // The runtime variable defaults to false here, so native Ludo asset download is off
            // unless it is explicitly enabled.
            if (FlavorManager.isAnyLudoFlavor() && RunTimeVarsUtility.getBooleanRunTimeVar("enableNativeDrivenLudoDownload", false)) {
                AssetDownloadManager.getInstance(GameTypeEnum.LUDO)?.downloadPCUnityAssets(KrakenApplication.getApplicationContext(), GameTypeEnum.LUDO, GameTypeEnum.LUDO.gameID,commInterface,pgEvent)
            }

            if(FlavorManager.isReveriePlaystoreFlavor() || FlavorManager.isPokerPSFlavor()){
                Logger.d(TAG,"downloadDynamicMod")
                downloadDynamicMod()
            }

            if(BuildConfig.UNITY_DYNAMIC_ASSET_BUILD){
                Logger.d(TAG,"DynamicAssetUtility.downloadRequiredAssets()")
                DynamicAssetUtility.downloadRequiredAssets()
            }

            // The flavor results are not used; only the build flags below decide.
            if(!FlavorManager.isPokerPSLiteFlavor() && !FlavorManager.isPokerPSFlavor()){
                FlavorManager.isLudoPSLiteFlavor()
            }

            // Example: a build with DYNAMIC_RC_PS_BUILD false, IS_UNITY_SO_BUNDLED false and
            // UNITY_DYNAMIC_ASSET_BUILD false still enters the inner branch. It marks the download
            // as done and returns.
            if(!BuildConfig.DYNAMIC_RC_PS_BUILD){
                if(BuildConfig.IS_UNITY_SO_BUNDLED || !BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) {
                    Logger.d(TAG,"SO is bundled")
                    FirebaseCrashlytics.getInstance().log("InitZKNLoadSOComplexEventRouter:: So already bundled 1")
                    // Writing SO_FILE_DOWNLOAD_STATUS true before the status updates lets those
                    // utilities see the library as available.
                    PreferenceManager.getInstance().setBoolean(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce", "SO_FILE_DOWNLOAD_STATUS", true)
                    DynamicAssetUtility.updateDownloadedStatusToRN()
                    DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
                    return
                }

            }

            // Reached only in DYNAMIC_RC_PS builds, or in dynamic-asset builds where the library
            // is not bundled.
            if (!FlavorManager.isReveriePlaystoreFlavor()) {
                Logger.d(TAG,"LoadSo:: Non PS Bundle")
                if (!BuildConfig.IS_UNITY_SO_BUNDLED) {
                    Log.d(TAG,"LoadSo:: event sent")
                    FirebaseCrashlytics.getInstance().log("InitZKNLoadSOComplexEventRouter::LoadSo event sent")
                    // Forwards the original payload unchanged, so the receiver of LOAD_SO_FILE
                    // sees the same data that came in.
                    commInterface.onRouterResponse(
                        PGEvent(
                            EventInfo("LOAD_SO_FILE", "rn_native_callback"),
                            pgEvent.payloadInfo,
                            EventInfo()
                        )
                    )
                } else {
                    Logger.d(TAG,"InitZKNLoadSOComplexEventRouter:: So already bundled 2")
                    FirebaseCrashlytics.getInstance().log("InitZKNLoadSOComplexEventRouter:: So already bundled 2")
                    // This branch records the same status but does not call
                    // updateDownloadedStatusToRN, unlike the earlier bundled branch.
                    PreferenceManager.getInstance().setBoolean(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce", "SO_FILE_DOWNLOAD_STATUS", true)
                    DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
                }
            }
        }
    }
}
