/*
 * Routes incoming PGEvent messages by event name to handlers that launch Ludo, Poker and Unity
 * games, drive asset downloads and unzips, report permission, file and security state, and send
 * analytics. Replies go back through the ComplexLayerCommInterface passed to route. Query events
 * answer synchronously with an isSuccess/result payload tagged with the caller's callback
 * metadata, while command events emit new PGEvents such as network or unzip requests. Asset
 * handling chains across events: a download-success event sends an unzip request whose callback
 * names a LOAD_*_UNZIP event, and route's branch for that event reports status and starts the
 * splash download.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.KrakenApplication.Companion.activityStack
import com.bralanor.coregame.KrakenApplication.Companion.applicationContext
import com.bralanor.coregame.KrakenApplication.Companion.currentActivity
import com.bralanor.coregame.KrakenApplication.Companion.runtimeVars
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.pc.PCSecurityBotsModel
import com.bralanor.coregame.common.pc.downloadAssets.AssetDownloadManager
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.DownloadAssetsCallbackModel
import com.bralanor.coregame.common.pc.security.GameSecurityPriorityEnum
import com.bralanor.coregame.common.pc.security.SecurityUtilities
import com.bralanor.coregame.common.splashscreen.SplashScreen
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.toMap
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.device.DeviceUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebViewActvity
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Instance state is limited to the last security-validation outcome; the other handlers work from
 * the event payload and app-wide singletons.
 */
class PCGameRouter {
    /**
     * Holds the priority name from the latest SECURITY_VALIDATION that produced a result, and
     * starts as the NONE name until then.
     */
    private var gameSecurityProirityValue = GameSecurityPriorityEnum.NONE.name
    /**
     * Starts false and is recomputed on each SECURITY_VALIDATION that yields a result;
     * sendSecurityEventsDatatoRN reads it together with gameSecurityProirityValue.
     */
    private var isValidSecurity = false

    private fun checkForRCDeeplink() {
        DeepLinkRepository.inferredUri.toString()
    }

    private fun initLudoModules(route: JSONObject, clci: ComplexLayerCommInterface) {
        // The switch flag counts only when the key is present and the build is not a Ludo flavor;
        // for example, a route with gameId equal to LUDO's id, firstTimeSwitch true and a non-Ludo
        // flavor shows the splash.
        val isFirstTimeSwitch = if (!route.has("firstTimeSwitch") || FlavorManager.isAnyLudoFlavor()) false else route.optBoolean(
            "firstTimeSwitch", false)
        // A Ludo flavor always enters this block even when the gameId belongs to another game, but
        // its flag is already false, so it loads modules without the splash.
        if (route.optInt("gameId") == GameTypeEnum.LUDO.gameID || FlavorManager.isAnyLudoFlavor()) {
            if (isFirstTimeSwitch) {
                SplashScreen.show(currentActivity)
            }
            // The active flavor is set to Ludo before the lazy modules load for the current user.
            NativeUtil.setActiveFlavorToLudo()
            clci.loadLazyModules(PreferenceManager.getInstance().userId.toString(), currentActivity)
        }
    }

    private fun initPokerModules(route: JSONObject, clci: ComplexLayerCommInterface) {
        // Unlike initLudoModules, the Poker flavor is set before the gameId check, so it changes
        // even when no modules are loaded.
        NativeUtil.setActiveFlavorToPoker()
        // The same rule as Ludo applies: a missing key or a Poker flavor build forces false.
        val isFirstTimeSwitch = if (!route.has("firstTimeSwitch") || FlavorManager.isAnyPokerFlavor()) false else route.optBoolean(
            "firstTimeSwitch", false)
        if (route.optInt("gameId") == GameTypeEnum.POKER_STANDALONE.gameID || FlavorManager.isAnyPokerFlavor()) {
            if (isFirstTimeSwitch) {
                SplashScreen.show(currentActivity)
            }
            clci.loadLazyModules(PreferenceManager.getInstance().userId.toString(), currentActivity)
        }
    }

    /**
     * This writes into targetJson in place. A key present in both objects takes sourceJson's value,
     * and the returned string reflects the mutated targetJson.
     */
    private fun mergeJsonObjects(
        targetJson: JSONObject,
        sourceJson: JSONObject
    ): String {
        // Each source key overwrites the target's value, so for target {"a":1,"b":2} and source
        // {"b":3} the result is {"a":1,"b":3}.
        val iterator = sourceJson.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            targetJson.put(key, sourceJson[key])
        }
        return targetJson.toString()
    }

    /**
     * Wraps the payload in a PGEvent of type DYNAMIC_POKER with a placeholder "na" callback; a
     * null payload is sent as an empty string.
     */
    private fun sendDynamicPokerEvent(eventName: String, payload: String?, clci: ComplexLayerCommInterface) {
        val pgEvent = PGEvent(
            EventInfo(eventName, "DYNAMIC_POKER"), payload ?: "", EventInfo("na", "na")
        )
        clci.onRouterResponse(pgEvent)
    }

    /**
     * Builds an EDS device-registration request and hands it to the network layer as an "api"
     * PGEvent; nothing is sent when no stored FCM id exists.
     */
    private fun sendFcmToEDS(clci: ComplexLayerCommInterface) {
        val fcmId: String = PreferenceManager.getInstance(applicationContext)
            .getUnitySharedPref().getString("registration_id_2", "") ?: ""
        // An empty or missing registration_id_2 skips the whole request.
        if (fcmId.isNotEmpty()) {
            val requestObject = JSONObject()
            try {
                requestObject.put("userId", PreferenceManager.getInstance().userId.toString())
                requestObject.put("isPlaystore", FlavorManager.isAnyPSBuild())
                requestObject.put("channelId", Constants.LudoConstants.LUDO_CHANNEL_ID)
                requestObject.put("eventType", "ludo_gcmdevicereg")
                requestObject.put("gcm_device_id", fcmId)

                // A failed package lookup only leaves out app_version; the other fields are
                // already in requestObject.
                try {
                    val context: Context? = applicationContext
                    // With no application context pInfo is null and app_version is sent as an
                    // empty string.
                    val pInfo = if (context != null) context.packageManager.getPackageInfo(context.packageName, 0) else null
                    requestObject.put("app_version", pInfo?.versionName ?: "")
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The request is nested under "value" and then serialized, so "data" carries the JSON
            // text as a string rather than as an object.
            val value = JSONObject()
            value.put("value", requestObject)
            val reqData = value.toString()

            Logger.d("ProcessDL_Router", "reqData-> $reqData")

            val pgObj = JSONObject()
            // The endpoint is the Ludo base URL with the EDS push path appended.
            val url = UrlUtility.getLudoBaseurl() + "api/fl/eds/v1/pushData"
            pgObj.put("apiType", "POST")
            pgObj.put("contentType", "application/json")
            pgObj.put("headerMap", RouterUtility.getCommonHeaderMap())
            pgObj.put("url", url)
            pgObj.put("data", reqData)

            val eventInfo = EventInfo("api", "network")
            clci.onRouterResponse(PGEvent(eventInfo, pgObj.toString()))
        }
    }

    /**
     * Sends download progress to the RN layer; for progress 100 the inner data is
     * {"result":"100"}, because Gson serializes the number to text before it is put.
     */
    private fun sendLudoDownloadProgress(progress: Number) {
        val jsonObject = JSONObject()
        val gson = Gson().toJson(progress, Number::class.java)
        jsonObject.put("result", gson)
        val data = jsonObject.toString()

        val payload = NativeToJSHandlerModel()
        payload.key = "LUDO_DOWNLOAD_PROGRESS_RESPONSE"
        payload.payload = data

        // The handler model is serialized with Gson, so key and payload become fields of one JSON
        // string sent to NativeToJSHandlerLudo.
        val payloadData = Gson().toJson(payload)
        RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerLudo", payloadData)
    }

    /**
     * Reports the stored security fields, so it must run after SECURITY_VALIDATION has updated
     * isValidSecurity and gameSecurityProirityValue.
     */
    private fun sendSecurityEventsDatatoRN(clci: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val security = PCSecurityBotsModel(isValidSecurity, gameSecurityProirityValue)
        val eventData = pgEvent.callbackData
        // The reply carries the incoming callback's metaData so the receiver can match it to the
        // pending request.
        val callbackData = EventInfo("SECURITY_VALIDATION", "snl", eventData?.metaData)

        val jsonObj = JSONObject()

        jsonObj.put("isSuccess", true)
        // The result is the Gson text of the security model, embedded as a string inside the
        // isSuccess/result payload.
        val result = Gson().toJson(security, PCSecurityBotsModel::class.java)

        jsonObj.put("result", result)

        val responsePayload = jsonObj.toString()
        val info = EventInfo("SECURITY_VALIDATION", "snl")

        val pg = PGEvent(callbackData, responsePayload, info)
        clci.onRouterResponse(pg, isSyncResponse = true, isComplexLayerData = true)
    }

    /**
     * Copies each element in index order as its string form; an empty array yields an empty list.
     */
    private fun toArrayList(jsonArray: JSONArray): ArrayList<String> {
        val len = jsonArray.length()
        val list = arrayListOf<String>()
        for (i in 0 until len) {
            list.add(jsonArray.getString(i))
        }
        return list
    }

    /**
     * Turns a finished Ludo download into an unzip request that extracts the archive beside itself
     * and calls back with LOAD_LUDO_UNZIP.
     */
    private fun unzipLudo(pgEvent: PGEvent, clci: ComplexLayerCommInterface) {
        val payload = JSONObject(pgEvent.payloadInfo)
        // optString returns the JSON text of a nested object, so "result" parses whether it
        // arrives as an object or as a string.
        val result = JSONObject(payload.optString("result"))
        val data = JSONArray(result.optString("workerResult"))
        // An empty workerResult sends nothing.
        if (data.length() < 1) {
            return
        }
        val downloadResult = data.get(0) as JSONObject
        // Only the first worker result is used; its downloadPath names the archive.
        val filePath: String = downloadResult.optString("downloadPath")
        // For a path such as a/b/game.zip, downloadFileName becomes game.zip and fileDest becomes
        // a/b.
        val file = File(filePath)

        val callbackData = JSONObject()

        callbackData.put("fileVersion", "v2")
        callbackData.put("downloadFileName", file.name)
        callbackData.put("fileUrl", filePath)

        // The callback event LOAD_LUDO_UNZIP is handled by route's own branch of that name, with
        // callbackData as its metadata.
        val pg = PGEvent(
            EventInfo("unzip", "downloader"),
            "{\"fileSource\" : \"" + filePath + "\", \"fileDest\" : \"" + file.parent + "\"}",
            EventInfo("LOAD_LUDO_UNZIP", "rn_native_callback", callbackData.toString())
        )
        clci.onRouterResponse(pg)
    }

    /**
     * Mirrors unzipLudo for Poker, but names LOAD_POKER_UNZIP as the callback event.
     */
    private fun unzipPoker(pgEvent: PGEvent, clci: ComplexLayerCommInterface) {
        val payload = JSONObject(pgEvent.payloadInfo)
        val result = JSONObject(payload.optString("result"))
        val data = JSONArray(result.optString("workerResult"))
        // No worker results means no unzip request.
        if (data.length() < 1) {
            return
        }
        val downloadResult = data.get(0) as JSONObject
        val filePath: String = downloadResult.optString("downloadPath")
        val file = File(filePath)

        val callbackData = JSONObject()

        callbackData.put("fileVersion", "v2")
        callbackData.put("downloadFileName", file.name)
        callbackData.put("fileUrl", filePath)

        val pg = PGEvent(EventInfo("unzip", "downloader"), "{\"fileSource\" : \"" + filePath + "\", \"fileDest\" : \"" + file.parent + "\"}", EventInfo(
            "LOAD_POKER_UNZIP", "rn_native_callback", callbackData.toString()))
        clci.onRouterResponse(pg)
    }

    /**
     * Dispatches on pgEvent.eventData.name; unmatched names fall through the when with no action
     * and no reply.
     */
    fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent, context: Context) {

        // The whole event is logged as Gson JSON before dispatch.
        val pgEventString = Gson().toJson(pgEvent, PGEvent::class.java)
        Logger.d("PC Router", pgEventString)

        when (pgEvent.eventData.name) {
            "REMOVE_FULLSCREEN" -> {
                NativeUtil.makeActivityFullscreen(false, currentActivity)
            }
            "MAKE_FULLSCREEN" -> {
                NativeUtil.makeActivityFullscreen(true, currentActivity)
            }

            "FETCH_FILES_DIR" -> {
                // Synchronous replies reuse the caller's type and callback metaData so the answer
                // reaches the original request.
                val eventInfo = EventInfo("FETCH_FILES_DIR", pgEvent.eventData.type.orEmpty(), pgEvent.callbackData?.metaData)
                val jsonObject = JSONObject()
                jsonObject.put("isSuccess", true)

                val result = JSONObject()
                // With no current activity the value is null, and org.json's put with null removes
                // the key, so result is sent as {}.
                result.put("filesDir", currentActivity?.filesDir?.toString())

                jsonObject.put("result", result)
                val responsePayload = jsonObject.toString()
                val pg = PGEvent(eventInfo, responsePayload, EventInfo("FETCH_FILES_DIR", pgEvent.eventData.type.orEmpty()))
                commInterface.onRouterResponse(pg, isSyncResponse = true, isComplexLayerData = true)
            }
            "FETCH_NOTIFICATION_PERMISSION_STATUS" -> {
                val eventInfoToSend = EventInfo("FETCH_NOTIFICATION_PERMISSION_STATUS", pgEvent.eventData.type.orEmpty(), pgEvent.callbackData?.metaData)
                val jsonObject = JSONObject()
                jsonObject.put("isSuccess", true)
                val resultObj = JSONObject()
                resultObj.put("permissionGranted", NotificationManagerCompat.from(applicationContext).areNotificationsEnabled())
                // Here result is sent as a JSON string, while FETCH_FILES_DIR embeds it as an
                // object.
                jsonObject.put("result", resultObj.toString())
                val responsePayload = jsonObject.toString()
                val pg = PGEvent(eventInfoToSend, responsePayload, EventInfo("FETCH_NOTIFICATION_PERMISSION_STATUS", pgEvent.eventData.type.orEmpty()))
                commInterface.onRouterResponse(pg, isSyncResponse = true, isComplexLayerData = true)
            }
            "SHOW_NOTIFICATION_PERMISSION_POPUP" -> {
                // Asks the permission router for the notification permission and names
                // PERMISSION_NOTIFICAITON_RESPONSE as the callback, which route handles below.
                val eventInfo = EventInfo("askPermission", "permission")
                val permissionPayload = JSONObject()
                permissionPayload.put("permissionName", "NOTIFICATION")
                val permissionData = permissionPayload.toString()

                val permissionCallback =
                    EventInfo("PERMISSION_NOTIFICAITON_RESPONSE", "rn_native_callback")
                val pg = PGEvent(eventInfo, permissionData, permissionCallback)
                commInterface.onRouterResponse(pg)


                // The BI "tried" event is sent right after the request, before any user answer,
                // with initiation_point bottomsheet.
                val dataPayload = JSONObject()
                val initiationPoint = JSONObject()
                initiationPoint.put("initiation_point", "bottomsheet")
                dataPayload.put("str1", initiationPoint.toString())

                val triedString = dataPayload.toString()
                sendBIEvent("android_permission_popup_shown_tried", triedString)
            }

            "PERMISSION_NOTIFICAITON_RESPONSE" -> {
                val json = JSONObject(pgEvent.payloadInfo)
                val result = JSONObject(json.optString("result"))
                val status = result.optString("status")

                // Any status other than GRANTED, such as DENIED, opens the app's system details
                // settings so the user can enable notifications there.
                if (status != "GRANTED") {
                    val internalSettingsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    internalSettingsIntent.data = Uri.parse("package:" + applicationContext?.packageName)
                    currentActivity?.startActivity(internalSettingsIntent)
                }

                val dataPayload = JSONObject()
                val initiationPoint = JSONObject()
                initiationPoint.put("initiation_point", "bottomsheet")
                dataPayload.put("str1", initiationPoint.toString())

                // str2 records the outcome; for DENIED it is {"result":false}.
                val resultObject = JSONObject()
                resultObject.put("result", status == "GRANTED")
                dataPayload.put("str2", resultObject.toString())

                val resultString = dataPayload.toString()
                sendBIEvent("android_permission_popup_shown_result", resultString)
            }
            "PERMISSION_NOTIFICAITON_RESPONSE_WOSETTINGS" -> {
                // Same result reporting as PERMISSION_NOTIFICAITON_RESPONSE, but it never opens
                // settings, and the initiation point reflects the lobby of the current flavor.
                val json = JSONObject(pgEvent.payloadInfo)
                val result = JSONObject(json.optString("result"))
                val status = result.optString("status")

                val dataPayload = JSONObject()
                val initiationPoint = JSONObject()
                initiationPoint.put("initiation_point", if (FlavorManager.isAnyLudoFlavor()) "ludo_lobby" else "poker_lobby")
                dataPayload.put("str1", initiationPoint.toString())

                val resultObject = JSONObject()
                resultObject.put("result", status == "GRANTED")
                dataPayload.put("str2", resultObject.toString())

                val resultString = dataPayload.toString()
                sendBIEvent("android_permission_popup_shown_result", resultString)
            }

            "START_LUDO_SPLASH_DOWNLOAD_SUCCESS" -> {
                // The payload's result must be a JSON object; the !! below fails when it is
                // missing.
                val pl = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                val status = pl!!.optString("status")
                // Only SUCCEEDED reports status and saves the splash path; other statuses are
                // ignored.
                if (status == ("SUCCEEDED")) {
                    val assetDownloadInstance = AssetDownloadManager.getInstance(GameTypeEnum.LUDO_STANDALONE_SPLASH)
                    assetDownloadInstance?.sendAssetsStatus(pgEvent, commInterface)
                    // Failures while reading the download path are swallowed, so the status is
                    // still reported but no path is saved.
                    try {
                        val res = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                        val workerResult = JSONArray(res?.optString("workerResult"))
                        val downloadPath = workerResult.optJSONObject(0).optString("downloadPath")
                        PreferenceManager.getInstance().saveLudoSplashPath(downloadPath)
                    } catch (e: Exception) {
                    }
                }
            }

            "START_POKER_ASSET_DOWNLOAD_SUCCESS" -> {
                val pl = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                val status = pl!!.optString("status")
                // A successful Poker asset download goes straight to the unzip request, whose
                // callback is LOAD_POKER_UNZIP.
                if (status == ("SUCCEEDED")) {
                    unzipPoker(pgEvent, commInterface)
                }
            }
            "LAUNCH_SNL_GAME" -> { //Launching SNL unity
                // gameIndex and launchData are required; getInt or getString fails when either is
                // missing.
                val json = JSONObject(pgEvent.payloadInfo)
                val gameId = json.getInt("gameIndex")
                val payload = json.getString("launchData")
                val payloadObj = JSONObject(payload)
                val payloadMap = payloadObj.toMap() as HashMap<String, Any>
                // The game id and the launch payload map are stored as runtime vars and on the
                // bridge before Unity is launched with REORDER_TO_FRONT.
                KrakenApplication.updateRuntimeVar("game_identifier", gameId)
                KrakenApplication.updateRuntimeVar("PC_PAYLOAD_DATA", payloadMap)
                GameIdentifierBridge.GAME_IDENTIFIER = gameId
                NativeUtil.launchUnity(currentActivity, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }


            "LOAD_LUDO_UNZIP" -> {
                // Reached as the unzip callback for Ludo: it reports the Ludo asset status, then
                // starts the Ludo standalone splash download.
                val assetDownloadInstance = AssetDownloadManager.getInstance(
                    GameTypeEnum.getGameNameBasedOnGameId(
                        GameTypeEnum.LUDO.gameID
                    )
                )
                assetDownloadInstance?.sendAssetsStatus(pgEvent, commInterface)
                val assetDownloadInstanceS = AssetDownloadManager.getInstance(GameTypeEnum.LUDO_STANDALONE_SPLASH)
                assetDownloadInstanceS?.downloadPCUnityAssets(
                    context,
                    GameTypeEnum.LUDO_STANDALONE_SPLASH,
                    GameTypeEnum.LUDO_STANDALONE_SPLASH.gameID,
                    commInterface
                )
            }

            "LOAD_POKER_UNZIP" -> {
                // Reached as the unzip callback for Poker: it reports the Poker asset status, then
                // starts the Poker standalone splash download.
                val assetDownloadInstance = AssetDownloadManager.getInstance(
                    GameTypeEnum.getGameNameBasedOnGameId(
                        GameTypeEnum.POKER_STANDALONE.gameID
                    )
                )
                assetDownloadInstance?.sendAssetsStatus(pgEvent, commInterface)
                val assetDownloadInstanceS = AssetDownloadManager.getInstance(GameTypeEnum.POKER_STANDALONE_SPLASH)
                assetDownloadInstanceS?.downloadPCUnityAssets(
                    context,
                    GameTypeEnum.POKER_STANDALONE_SPLASH,
                    GameTypeEnum.POKER_STANDALONE_SPLASH.gameID,
                    commInterface
                )
            }
            "START_POKER_SPLASH_DOWNLOAD_SUCCESS" -> {
                val pl = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                val status = pl!!.optString("status")
                // On SUCCEEDED it reports status and stores the Poker splash path; a failure while
                // reading the path is swallowed.
                if (status == ("SUCCEEDED")) {
                    val assetDownloadInstance = AssetDownloadManager.getInstance(GameTypeEnum.POKER_STANDALONE_SPLASH)
                    assetDownloadInstance?.sendAssetsStatus(pgEvent, commInterface)
                    try {
                        val res = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                        val workerResult = JSONArray(res?.optString("workerResult"))
                        val downloadPath = workerResult.optJSONObject(0).optString("downloadPath")
                        PreferenceManager.getInstance().savePokerSplashPath(downloadPath)
                    } catch (e: Exception) {
                    }
                }
            }
            "START_POKER_ASSETS_DOWNLOAD" -> {
                // The parsed json is unused; the download receives the whole pgEvent instead.
                val json = JSONObject(pgEvent.payloadInfo)
                val assetDownloadInstance = AssetDownloadManager.getInstance(GameTypeEnum.POKER_STANDALONE)
                assetDownloadInstance?.downloadPCUnityAssets(context, GameTypeEnum.POKER_STANDALONE, GameTypeEnum.POKER_STANDALONE.gameID, commInterface, pgEvent)
            }
            "START_SNL_ASSET_DOWNLOAD_SUCCESS" -> {
                val pl = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                val status = pl!!.optString("status")
                // Only a SUCCEEDED status forwards the download status; other statuses do nothing.
                if (status == ("SUCCEEDED")) {
                    val assetDownloadInstance =
                        AssetDownloadManager.getInstance(GameTypeEnum.getGameNameBasedOnGameId(4))
                    assetDownloadInstance?.sendAssetsStatus(pgEvent, commInterface)
                }
            }

            "START_UNITY_ASSETS_DOWNLOAD" -> {
                val json = JSONObject(pgEvent.payloadInfo)
                // gameId is required and selects both the download manager instance and the game
                // passed to the download.
                val gameId = json.getInt("gameId")
                val gameName = GameTypeEnum.getGameNameBasedOnGameId(gameId)
                val assetDownloadInstance = AssetDownloadManager.getInstance(gameName)
                assetDownloadInstance?.downloadPCUnityAssets(context, gameName, gameName.gameID, commInterface, pgEvent)
                checkForRCDeeplink()
            }
            "GET_ASSETS_DOWNLOAD_STATUS" -> {
                val json = JSONObject(pgEvent.payloadInfo)
                val gameId = json.getInt("gameId")
                val gameName = GameTypeEnum.getGameNameBasedOnGameId(gameId)
                val eventInfoToSend = EventInfo("GET_ASSETS_DOWNLOAD_STATUS", pgEvent.eventData.type.orEmpty(), pgEvent.callbackData?.metaData)
                val jsonObject = JSONObject()
                jsonObject.put("isSuccess", true)
                // If no manager or status exists, result is null and put drops the key, so the
                // reply holds only isSuccess.
                val result =
                    AssetDownloadManager.getInstance(gameName)?.getDownloadStatus()
                        ?.let { Gson().toJson(it, DownloadAssetsCallbackModel::class.java) }
                jsonObject.put("result", result)
                val responsePayload = jsonObject.toString()
                val pg = PGEvent(eventInfoToSend, responsePayload, EventInfo("GET_ASSETS_DOWNLOAD_STATUS", pgEvent.eventData.type.orEmpty()))
                commInterface.onRouterResponse(pg, isSyncResponse = true, isComplexLayerData = true)
            }
            "BASE_URL" -> {
                // A missing or malformed payload leaves an empty object, so optInt returns 0 and
                // only the build flavor decides the branch.
                var json = JSONObject()
                try {
                    json = JSONObject(pgEvent.payloadInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The Ludo branch is tested first, so a Ludo flavor wins even when gameId names
                // Poker.
                if (FlavorManager.isAnyLudoFlavor() || json.optInt("gameId") == GameTypeEnum.LUDO.gameID) {
                    // The FCM registration and the Ludo module loading both run before the
                    // base-URL reply is sent.
                    sendFcmToEDS(commInterface)
                    initLudoModules(json, commInterface)
                    val baseUrlObj = JSONObject()
                    baseUrlObj.put("baseUrl", UrlUtility.getLudoBaseurl())
                    baseUrlObj.put(
                        "userAgent",
                        DeviceUtility.getDeviceInfo()
                            .toString() + NativeUtil.customUserAgent
                    )
                    baseUrlObj.put("distribution_medium", "OEM_STORE_SAMSUNG")
                    baseUrlObj.put("psLite", FlavorManager.isPokerPSLiteFlavor() || FlavorManager.isLudoPSLiteFlavor())
                    baseUrlObj.put("loginData", PreferenceManager.getInstance().checkLoginData)
                    val info =
                        EventInfo(
                            "BASE_URL",
                            pgEvent.eventData.type.orEmpty(),
                            pgEvent.callbackData?.metaData
                        )

                    val pgObj = JSONObject()
                    pgObj.put("isSuccess", true)
                    // The URL details are serialized, so result carries JSON text rather than a
                    // nested object.
                    pgObj.put("result", baseUrlObj.toString())

                    val pg = PGEvent(
                        info, pgObj.toString(), EventInfo(
                            "BASE_URL",
                            pgEvent.eventData.type.orEmpty()
                        )
                    )
                    commInterface.onRouterResponse(pg, isSyncResponse = true, isComplexLayerData = true)

                } else if (FlavorManager.isAnyPokerFlavor() || json.optInt("gameId") == GameTypeEnum.POKER_STANDALONE.gameID) {
                    // Poker loads its modules and then replies with the Poker base URL in the same
                    // shape as the Ludo branch.
                    initPokerModules(json, commInterface)
                    val baseUrlObj = JSONObject()
                    baseUrlObj.put("baseUrl", UrlUtility.getPokerBaseurl())
                    baseUrlObj.put(
                        "userAgent",
                        DeviceUtility.getDeviceInfo().toString() + NativeUtil.customUserAgent
                    )
                    baseUrlObj.put("distribution_medium", "OEM_STORE_SAMSUNG")
                    baseUrlObj.put("psLite", FlavorManager.isPokerPSLiteFlavor() || FlavorManager.isLudoPSLiteFlavor())
                    baseUrlObj.put("loginData", PreferenceManager.getInstance().checkLoginData)

                    val info = EventInfo(
                        "BASE_URL",
                        pgEvent.eventData.type.orEmpty(),
                        pgEvent.callbackData?.metaData
                    )

                    val pgObj = JSONObject()
                    pgObj.put("isSuccess", true)
                    pgObj.put("result", baseUrlObj.toString())

                    val pg = PGEvent(
                        info, pgObj.toString(), EventInfo(
                            "BASE_URL",
                            pgEvent.eventData.type.orEmpty()
                        )
                    )
                    commInterface.onRouterResponse(pg, isSyncResponse = true, isComplexLayerData = true)
                } else {
                    val metaData = EventInfo(
                        "BASE_URL", pgEvent.eventData.type.orEmpty(),
                        pgEvent.callbackData?.metaData
                    )

                    val baseUrlObj = JSONObject()
                    baseUrlObj.put("isSuccess", true)
                    // Builds that are neither Ludo nor Poker reply with only the MRC URL string as
                    // result.
                    baseUrlObj.put("result", UrlUtility.getMrcUrl())

                    val pg = PGEvent(
                        metaData, baseUrlObj.toString(), EventInfo(
                            "BASE_URL",
                            pgEvent.eventData.type.orEmpty()
                        )
                    )
                    commInterface.onRouterResponse(pg, isSyncResponse = true, isComplexLayerData = true)
                }
            }
            "LAUNCH_Ludo_GAME" -> {
                // Opens the Ludo web view with launchData passed as the "data" extra; SINGLE_TOP
                // with REORDER_TO_FRONT reuses an existing instance instead of stacking a new one.
                val json = JSONObject(pgEvent.payloadInfo)
                val gameId = json.getInt("gameIndex")
                GameIdentifierBridge.GAME_IDENTIFIER = gameId
                val intent = Intent(currentActivity, LudoWebViewActvity::class.java)
                val url = json.getString("launchData")
                intent.putExtra("data", url)
                intent.putExtra("INIT_POINT", "NEW")
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                currentActivity?.startActivity(intent)
            }
            "LAUNCH_Poker_GAME" -> {
                // Sets the Poker flavor before building the Poker intent, which gets the same
                // extras and flags as the Ludo launch.
                NativeUtil.setActiveFlavorToPoker()
                val json = JSONObject(pgEvent.payloadInfo)
                val gameId = json.getInt("gameIndex")
                GameIdentifierBridge.GAME_IDENTIFIER = gameId
                val intent = DynamicFeatureCommunicator.getPokerIntent()
                val url = json.getString("launchData")
                intent.putExtra("data", url)
                intent.putExtra("INIT_POINT", "NEW")
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                currentActivity?.startActivity(intent)
            }
            "VENDOR_JOURNEY_ACK" -> {

                // Reads the last entry of activityStack, which is used only for the log line.
                val topActivity = activityStack[activityStack.size - 1]
                Logger.d(TAG, "topActivity = $topActivity")
                // Only a journey marked as started reopens Poker; status 0 means addCashSucess was
                // true, and 1 means it was false.
                if (RunTimeVarsUtility.getBooleanRunTimeVar("startedVendorJourney", false)) {
                    val status = if (addCashSucess) 0 else 1
                    val intent = DynamicFeatureCommunicator.getPokerIntent()
                    intent.putExtra("INIT_POINT", "VENDOR_JOURNEY")
                    intent.putExtra("status", status)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    currentActivity?.startActivity(intent)
                }
                // The flag is cleared on every acknowledgment, whether or not a journey had
                // started.
                addCashSucess = false
            }
            "GET_NUM_OF_GAME_APPLICATIONS" -> {
                val numOfPokerApps = 0
                // PC_CONFIG is read from runtimeVars and parsed as JSON; a poker section without
                // the array falls back to an empty one.
                val pcConfig = JSONObject(runtimeVars["PC_CONFIG"].toString())
                val pokerConfig = pcConfig.optJSONObject("poker")
                val otherPokerApps = pokerConfig?.optJSONArray("otherPokerAppsToCheck") ?: JSONArray()
                val data = JSONObject()
                // The reported count is the constant numOfPokerApps.
                data.put("count", numOfPokerApps)

                val eventInfo = EventInfo("GET_NUM_OF_GAME_APPLICATIONS", pgEvent.eventData.type ?: "", pgEvent.callbackData?.metaData)
                val jsonObject = JSONObject()
                jsonObject.put("isSuccess", true)
                jsonObject.put("result", data.toString())
                val responsePayload = jsonObject.toString()
                val pg = PGEvent(eventInfo, responsePayload,
                    EventInfo("GET_NUM_OF_GAME_APPLICATIONS", pgEvent.eventData.type ?: ""))
                commInterface.onRouterResponse(pg, isSyncResponse = true, isComplexLayerData = true)
            }

            "MEC_LUDO_SWITCH" -> {
                // Lazy modules load before the payload is parsed, so they still load even if from
                // or to is missing and getInt then fails.
                commInterface.loadLazyModules(PreferenceManager.getInstance().userId.toString(), currentActivity)
                val json = JSONObject(pgEvent.payloadInfo)
                val from = json.getInt("from")
                val to = json.getInt("to")
                val firstTimeSwitch = json.optBoolean("firstTimeSwitch", false)
                val bundle = Bundle()
                bundle.putInt("from", from)
                bundle.putInt("to", to)
                bundle.putBoolean("firstTimeSwitch", firstTimeSwitch)
                // The switch time is taken at handling time in epoch milliseconds; this event tags
                // channel 6003.
                bundle.putLong("appSwitchTime", System.currentTimeMillis())
                bundle.putString("userId", PreferenceManager.getInstance().userId.toString())
                bundle.putString("channelId", "6003")
                NAEUtilityController.sendEventWithBundle("pkr_switchapp", bundle)
            }

            "MEC_POKER_SWITCH" -> {
                // Same switch analytics as MEC_LUDO_SWITCH, tagged with channel 4003.
                commInterface.loadLazyModules(PreferenceManager.getInstance().userId.toString(), currentActivity)
                val json = JSONObject(pgEvent.payloadInfo)
                val from = json.getInt("from")
                val to = json.getInt("to")
                val firstTimeSwitch = json.optBoolean("firstTimeSwitch", false)
                val bundle = Bundle()
                bundle.putInt("from", from)
                bundle.putInt("to", to)
                bundle.putBoolean("firstTimeSwitch", firstTimeSwitch)
                bundle.putLong("appSwitchTime", System.currentTimeMillis())
                bundle.putString("userId", PreferenceManager.getInstance().userId.toString())
                bundle.putString("channelId", "4003")
                NAEUtilityController.sendEventWithBundle("pkr_switchapp", bundle)
            }


            "SECURITY_VALIDATION" -> {
                // gameId and isPracticeGame are required; the game's lookup name selects the
                // practice or the regular security config.
                val eventObject = JSONObject(pgEvent.payloadInfo)
                val gameId = eventObject.getInt("gameId")
                var result: Pair<Boolean, String>? = null
                val isPracticeGame = eventObject.getBoolean("isPracticeGame")
                if (isPracticeGame) {
                    result = SecurityUtilities.computeDataBasedOnConfigPracticeGame(GameTypeEnum.getGameLookupNameBasedOnGameId(gameId))
                } else {
                    result = SecurityUtilities.computeDataBasedOnConfig(GameTypeEnum.getGameLookupNameBasedOnGameId(gameId))
                }
                // A null result leaves both fields unchanged and sends no reply.
                if (result != null) {
                    val devicePasses = result.first
                    val securityPriority = result.second
                    // A failing device is still valid when the priority is NONE; for example,
                    // (false, "NONE") gives true, while a failing device with any other priority
                    // gives false.
                    if (!devicePasses) {
                        isValidSecurity = securityPriority == GameSecurityPriorityEnum.NONE.name
                    } else {
                        isValidSecurity = true
                    }
                    // Both fields must be set before sendSecurityEventsDatatoRN, which reads them
                    // to build the reply.
                    gameSecurityProirityValue = securityPriority
                    sendSecurityEventsDatatoRN(commInterface, pgEvent)
                }
            }

            "START_LUDO_ASSET_DOWNLOAD_SUCCESS" -> {
                // Confirms success in three steps: status SUCCEEDED, a non-empty workerResult, and
                // isDownloaded on its first entry.
                val pl = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                val status = pl!!.optString("status")

                if (status == ("SUCCEEDED")) {
                    val result = JSONObject(pgEvent.payloadInfo).optJSONObject("result")
                    val data = JSONArray(result!!.optString("workerResult"))
                    if (data.length() < 1) {
                        Logger.d(TAG, "START_LUDO_ASSET_DOWNLOAD_SUCCESS: workerResult data is missing!")
                        AssetDownloadManager.getInstance(
                            GameTypeEnum.getGameNameBasedOnGameId(GameTypeEnum.LUDO.gameID))?.sendErrorStateToRN()
                        // This return leaves route entirely, after the error state has been sent
                        // to RN.
                        return
                    }
                    val downloadResult = data.get(0) as JSONObject
                    val isDownloaded = downloadResult.optBoolean("isDownloaded", false)
                    if (!isDownloaded) {
                        Logger.d(TAG, "START_LUDO_ASSET_DOWNLOAD_SUCCESS: Error in downloading - Couldn't download the gametable")
                        AssetDownloadManager.getInstance(
                            GameTypeEnum.getGameNameBasedOnGameId(GameTypeEnum.LUDO.gameID))?.sendErrorStateToRN()
                        return
                    }
                    // Progress is reported as 100 before the unzip is requested.
                    sendLudoDownloadProgress(100)
                    // The unzip is requested only when both RouterUtility checks accept the
                    // payload and the event.
                    if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkDownloadStatus(pgEvent)) {
                        unzipLudo(pgEvent, commInterface)
                    }
                }
            }

            "OPEN_DEVELOPER_OPTIONS_SETTINGS" -> {
                // These two branches start system settings screens from the passed context, not
                // from currentActivity.
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            }
            "OPEN_ACCESSIBILITY_SETTINGS" -> {
                context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            }

            "PERMISSION" -> {
                // Permission events are handed to a new CheckPermissionEventComplexRouter for each
                // call.
                CheckPermissionEventComplexRouter().route(context, commInterface, pgEvent)
            }

            "UPDATE_ACTIVE_TABLES" -> {
                // Re-sent under a DYNAMIC_POKER event name with the original payload.
                sendDynamicPokerEvent("UPDATE_ACTIVE_TABLES_DYNAMIC_POKER", pgEvent.payloadInfo, commInterface)
            }
        }
    }

    /**
     * Builds a click-stream analytics event: flavor-specific metadata merged with the payload's
     * keys, tagged with the event key, and wrapped with the active product.
     */
    fun sendBIEvent(key: String, payload: String) {
        val metadata = if (FlavorManager.isAnyLudoFlavor()) NativeUtil.getLudoAnalyticsMetadata(
            currentActivity, Constants.LudoConstants.LUDO_CHANNEL_ID
        ) else NativeUtil.getPokerAnalyticsMetadata(
            currentActivity, Constants.PokerConstants.POKER_CHANNEL_ID
        )
        // The metadata string must be valid JSON; the payload's keys override metadata keys with
        // the same name.
        val jsonObject = JSONObject(metadata)
        val appEventData = mergeJsonObjects(jsonObject, JSONObject(payload))
        // Both calls merge into the same jsonObject, so appEventData and eventData hold the same
        // text.
        val eventData = mergeJsonObjects(jsonObject, JSONObject(payload))

        val resultObject = JSONObject()

        val ftEventData = JSONObject(if (FlavorManager.isAnyLudoFlavor()) eventData else appEventData)
        // For key "x" and payload {"str1":"…"}, fteventdata becomes the metadata fields plus str1
        // and "event":"x".
        ftEventData.put("event", key)

        resultObject.put("fteventdata", ftEventData)

        val payloadObj = JsonObject()
        // activeProduct comes from the tpg_ludo or tpg_poker runtime var, depending on the flavor.
        payloadObj.addProperty("activeProduct", if (FlavorManager.isAnyLudoFlavor()) RunTimeVarsUtility.getStringRunTimeVar("tpg_ludo") else RunTimeVarsUtility.getStringRunTimeVar("tpg_poker"))
        // eventData is nested as a JSON string inside the outer Gson object.
        payloadObj.addProperty("eventData", resultObject.toString())
        val analyticsPayload = payloadObj.toString()
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsPayload)
    }

    companion object {
        /**
         * Shared across all router instances; VENDOR_JOURNEY_ACK reads it to choose status 0 or 1
         * and then resets it to false.
         */
        var addCashSucess = false

        val TAG: String = PCGameRouter::class.java.simpleName

        /**
         * Lists the event names associated with this router; route's when is the code that decides
         * which names get handled.
         */
        val supportedEvents: List<String> = listOf(
            "START_UNITY_ASSETS_DOWNLOAD", "GET_ASSETS_DOWNLOAD_STATUS",
            "MEC_POKER_SWITCH", "LAUNCH_SNL_GAME", "LOAD_POKER_UNZIP", "LOAD_LUDO_UNZIP",
            "START_LUDO_SPLASH_DOWNLOAD_SUCCESS", "START_POKER_ASSETS_DOWNLOAD", "VENDOR_JOURNEY_ACK",
            "PERMISSION_NOTIFICAITON_RESPONSE_WOSETTINGS", "START_POKER_SPLASH_DOWNLOAD_SUCCESS",
            "LAUNCH_Poker_GAME", "LAUNCH_Ludo_GAME", "UPDATE_ACTIVE_TABLES", "SECURITY_VALIDATION",
            "OPEN_DEVELOPER_OPTIONS_SETTINGS", "OPEN_ACCESSIBILITY_SETTINGS", "PARSE_COOKIES", "BASE_URL",
            "GET_NUM_OF_GAME_APPLICATIONS", "PERMISSION", "SHOW_NOTIFICATION_PERMISSION_POPUP",
            "FETCH_NOTIFICATION_PERMISSION_STATUS", "PERMISSION_NOTIFICAITON_RESPONSE", "GET_LAT_LONG",
            "START_POKER_ASSET_DOWNLOAD_SUCCESS", "START_LUDO_ASSET_DOWNLOAD_SUCCESS",
            "START_SNL_ASSET_DOWNLOAD_SUCCESS", "FETCH_FILES_DIR", "REMOVE_FULLSCREEN", "MAKE_FULLSCREEN"
        )

        private val compositeDisposable = CompositeDisposable()
    }
}
