/*
 * Turns network-related events into new events for the event bus and hands them back through
 * ComplexLayerCommInterface.onRouterResponse. route dispatches by event name: requests become
 * "api"/"network" events with a "unity_native_callback" event attached, and the matching
 * "_response" events are unpacked into a packet for Unity or into storage requests. For GET and
 * POST requests, the callback's metaData holds the whole original request event as Gson JSON, so
 * extractAndSendResponse can later recover the caller's callback ids. A process-wide flag makes
 * the common header map go to the "network" config once, before the first routed event.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.network

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.g24x7.pokerlibrary.PokerCore
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("SpellCheckingInspection")
class NetworkComplexEventRouter : ComplexEventRouter {

    companion object {
        /**
         * Lives in the companion, so one flag covers every router instance in the process; once
         * true, later routes skip the header push.
         */
        private var isNetworkHeaderUpdated = false

        /**
         * Passing false makes the next route call push the common header map again.
         */
        fun setNetworkHeaderUpdated(isUpdated: Boolean) {
            isNetworkHeaderUpdated = isUpdated
        }
        /**
         * Holds the eight names that route's when branches cover.
         */
        val supportedEvents = listOf(
            "postDataAsync",
            "getDataSync",
            "getFusionData",
            "sendInfoToServer",
            "postDataAsync_response",
            "getDataSync_response",
            "getFusionData_response",
            "sendInfoToServer_response"
        )
        const val TAG = "NetworkRouter"
    }


    override fun route(
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent
    ) {
        // Any name outside the when branches gets no response at all.
        Logger.d(TAG, "route:: ${pgEvent.eventData.name}")
        // Runs before dispatch, so the header config is set before the first outgoing request
        // event is returned.
        updateNetworkHeader(commInterface)
        when (pgEvent.eventData.name) {
            "postDataAsync" -> {
                commInterface.onRouterResponse(this.postDataAsync(pgEvent))
            }
            "getDataSync" -> {
                commInterface.onRouterResponse(this.getDataAsync(pgEvent))
            }
            "getFusionData" -> {
                commInterface.onRouterResponse(this.getFusionDataAsync(pgEvent))
            }
            "getDataSync_response", "postDataAsync_response", "getFusionData_response" -> {
                // The two extra true flags are passed only for these response events.
                commInterface.onRouterResponse(this.extractAndSendResponse(pgEvent), true, true)
            }
            "sendInfoToServer_response" -> {
                commInterface.onRouterResponse(
                    this.generateSpeventToSetNetworkData(
                        pgEvent
                    )
                )
            }
            "sendInfoToServer" -> {
                // Outside the flavors that FlavorManager.isAnyRCFlavor accepts, this event is
                // dropped and no response is sent.
                if (FlavorManager.isAnyRCFlavor()) {
                    commInterface.onRouterResponse(
                        sendInfoToServer(
                            pgEvent
                        )
                    )
                }
            }
        }
    }

    // A unity callback id of -1 selects the "CallbackID"/"DataStr" packet format
    private fun createPacketForSendingToUnity(
        nativeCBid: Int,
        data: String,
        unityCbId: Int
    ): String {
        val json = JSONObject()
        try {
            if (unityCbId == -1) {
                json.put("CallbackID", nativeCBid)
                json.put("DataStr", data)
            } else {
                json.put(
                    "callbackID",
                    unityCbId
                )
                json.put("responseString", data)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    /**
     * The response's metaData is parsed as the original request event, whose payload supplies
     * "callbackID" and "gameTableCbId". The result is a Unity message event addressed to that
     * request's callbackData, or to an "na"/"na" EventInfo if it has none. Parsing metaData and
     * the original payload happens before the try, so malformed JSON there is thrown out of route.
     * A failure inside the try still answers Unity with isSuccess false and result "{}".
     */
    private fun extractAndSendResponse(event: PGEvent): PGEvent {
        Logger.d(TAG, "responseEvent:: ${Gson().toJson(event)}")

        val metaData = event.eventData.metaData
        val originalEvent: PGEvent = Gson().fromJson(metaData, object : TypeToken<PGEvent>() {}.type)
        val originalPayload = JSONObject(originalEvent.payloadInfo)
        val targetEventInfo = originalEvent.callbackData ?: EventInfo("na", "na")

        var result = false

        return try {
            val response =
                RouterUtility.extractBodyFromNetworkResponse(event.payloadInfo)
            Logger.d(TAG, "response from api:: $response")

            // optInt gives 0 when "callbackID" is missing. A missing "gameTableCbId" falls back to
            // -1, which selects the native-callback field names.
            val unityPacket =
                createPacketForSendingToUnity(originalPayload.optInt("callbackID"), response, originalPayload.optInt("gameTableCbId", -1))
            result = true
            // The inner packet is stored as a string, so Unity receives JSON text nested inside
            // "result" rather than a nested object.
            val data = JSONObject().apply {
                this.put("isSuccess", result)
                this.put("result", unityPacket)
            }.toString()
            Logger.d(
                TAG,
                "data from android in ${originalEvent.eventData.name} : $unityPacket"
            )
            Logger.d(TAG, "sendingEventTo:: ${targetEventInfo.name}, ${targetEventInfo.metaData}")
            RouterUtility.getSendMsgToUnityEvent(
                targetEventInfo,
                data
            )
        } catch (e: Exception) {
            val data = JSONObject().apply {
                this.put("isSuccess", false)
                this.put("result", "{}")
            }.toString()
            RouterUtility.getSendMsgToUnityEvent(
                targetEventInfo,
                data
            )
        }
    }



    /**
     * optString returns "" for a missing key, so only the exact string "NAE_URL" picks the
     * attribution URL. "BASE_URL", "" and every other value resolve to getMrcUrl().
     */
    private fun extractBaseUrl(data: JSONObject): String {
        val baseUrl = data.optString("baseUrl")
        return when (baseUrl) {
            ("NAE_URL") -> {
                UrlUtility.getReverieAttributionUrl()
            }
            ("BASE_URL") -> {
                UrlUtility.getMrcUrl()
            }
            else -> {
                UrlUtility.getMrcUrl()
            }
        }
    }

    /**
     * Builds the "sendRegId" POST only when the registration id is new. A blank id, or one equal
     * to the stored PROPERTY_REG_ID_EXISTING, yields an "na"/"na" event with an empty payload.
     * generateSpeventToSetNetworkData later stores the current registration_id_2 under that key,
     * and that is what stops repeat sends.
     */
    private fun generateNetworkEventToSendInfoToServer(
        registrationId: String,
        rummyCircleGCMUniqueID: String,
        googleAdvId: String
    ): PGEvent {
        Logger.d(TAG, "generateNetworkEventToSendInfoToServer")
        val sharedPref = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).unitySharedPref
        val oldRegistrationId = sharedPref.getString("PROPERTY_REG_ID_EXISTING", "") ?: ""

        when {
            registrationId.isBlank() || registrationId == oldRegistrationId -> {
                return PGEvent(EventInfo("na", "na"), "", EventInfo("na", "na"))
            }
            else -> {
                // The outer catch leaves a partial object: any keys put before the failing step
                // stay in the request body.
                val networkDataJson = JSONObject().apply {
                    try {
                        put("regid", registrationId)
                        put("loginid", PokerCore.tableId)
                        // "serverid" is sent only when an earlier response has supplied one.
                        if (rummyCircleGCMUniqueID.isNotBlank()) this.put(
                            "serverid",
                            rummyCircleGCMUniqueID
                        )
                        val channelId = KrakenApplication.getRuntimeVars().get("channelId")
                        if (channelId != null && channelId.toString().isNotBlank()) {
                            put("rcchannelid", KrakenApplication.getRuntimeVars().get("channelId"))
                        }
                        // The inner catch covers only the package lookup, so a missing package
                        // drops "app_version" but the remaining fields are still added.
                        try {
                            val applicationContext: Context = KrakenApplication.getApplicationContext()
                            this.put("app_version", applicationContext.packageManager
                            .getPackageInfo(applicationContext.packageName, 0)?.versionName ?: "")
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }

                        val appHeader = JSONObject().apply {
                            put("devicemodel", Build.MODEL)
                            put("deviceVersion", Build.VERSION.RELEASE)
                            put("language", Locale.getDefault().isO3Language)
                            // ANDROID_ID can be null; in that case "deviceId" is simply left out
                            // of the header object.
                            Settings.Secure.getString(
                                KrakenApplication.getApplicationContext().contentResolver,
                                Settings.Secure.ANDROID_ID
                            )?.let {
                                put("deviceId", it)
                            }
                        }

                        put("header", appHeader)
                        put("gaid", googleAdvId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }.toString()
                Logger.d(TAG, "reqData-> $networkDataJson")
                val networkDataPayloadJson = JSONObject()
                networkDataPayloadJson.put("apiType", "POST")
                networkDataPayloadJson.put("contentType", "application/json")
                networkDataPayloadJson.put("url", "${UrlUtility.getMrcUrl()}sendRegId")
                networkDataPayloadJson.put("data", networkDataJson)
                networkDataPayloadJson.put("headerMap", RouterUtility.getCommonHeaderMap())

                // The callback's metaData is the table id. The "sendInfoToServer_response" branch
                // later reads it back and stores it as user_login_id.
                return PGEvent(
                    EventInfo("api", "network"),
                    networkDataPayloadJson.toString(),
                    EventInfo("sendInfoToServer_response", "unity_native_callback", PokerCore.tableId.toString())
                )
            }
        }
    }

    /**
     * Expects a payload whose "result" is a JSONArray. A missing key throws JSONException, and a
     * non-array value fails the cast, both before any try. Only element 0's "response" is used; an
     * empty array or a missing field gives a blank string and an isSuccess false event.
     */
    private fun generateSpeventToSetNetworkData(event: PGEvent): PGEvent {
        Logger.d(TAG, "generateSpeventToSetNetworkData")
        val payloadInfo = event.payloadInfo
        val dataArray = JSONObject(payloadInfo).get("result") as JSONArray
        var responseStr: String
        responseStr = try {
            (dataArray.get(0) as JSONObject).get("response").toString()
        } catch (ex: Exception) {
            ""
        }

        // toString() turns a null metaData into the text "null", which would then be stored.
        val rcId: String = event.eventData.metaData.toString()

        val sharedPref = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).unitySharedPref
        val savedRegId = sharedPref.getString("registration_id_2", "") ?: ""

        // Each entry is a "set" request on the "UnityActivity" store, sent together as one
        // "spevent"/"storage" event.
        val requestArray = JSONArray()
        if (responseStr.isNotBlank()) {
            requestArray.put(
                RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "string",
                    "set",
                    "user_login_id",
                    rcId
                )
            )

            requestArray.put(
                RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "boolean",
                    "set",
                    "user_gcm_credentials",
                    false.toString()
                )
            )

            // Copies the saved registration_id_2 into PROPERTY_REG_ID_EXISTING, so the next
            // sendInfoToServer with the same id returns the no-op event.
            requestArray.put(
                RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "string",
                    "set",
                    "PROPERTY_REG_ID_EXISTING",
                    savedRegId
                )
            )

            // If the response text is not a JSON object, only this last entry is skipped; the
            // three earlier requests are still sent. A response without "serverid" stores "".
            try {
                responseStr = JSONObject(responseStr).optString("serverid")
                requestArray.put(
                    RouterUtility.createSingleSPRequest(
                        "UnityActivity",
                        "string",
                        "set",
                        "rummy_circle_gcm_unique_id",
                        responseStr
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            val spRequestObject = JSONObject().apply {
                put("requestArray", requestArray)
            }.toString()

            val spEvent = PGEvent(
                EventInfo("spevent", "storage"),
                spRequestObject,
                EventInfo("na", "na")
            )

            return spEvent
        } else {
            return PGEvent(
                EventInfo("na", "na"),
                "{\"isSuccess\":false}",
                EventInfo("na", "na")
            )
        }
    }

    /**
     * Builds a GET against getMrcUrl() plus the payload's relative "url". With no connection, it
     * returns the "getDataSync_response" event directly with a "{}" payload, so the caller still
     * gets a reply event carrying the original request.
     */
    private fun getDataAsync(event: PGEvent): PGEvent {
        val data = JSONObject(event.payloadInfo)
        // The whole request event is serialized so the response branch can recover "callbackID"
        // and "gameTableCbId" from it.
        val originalEvent = Gson().toJson(event)

        if (ConnectionStatusReceiver.isConnected()) {
            val methodType = "GET"
            val url = "${UrlUtility.getMrcUrl()}" + data.optString("url")
            val headerMap = RouterUtility.getCommonHeaderMap()

            val ultimatePayload :String = RouterUtility.createNetworkPayload(methodType, url = url, headerMap = headerMap)

            return PGEvent(
                EventInfo("api", "network"),
                ultimatePayload,
                EventInfo("getDataSync_response", "unity_native_callback", originalEvent)
            )
        } else {
            return PGEvent(
                EventInfo("getDataSync_response", "unity_native_callback", originalEvent),
                "{}",
                EventInfo("na", "na")
            )
        }
    }

    /**
     * Matches getDataAsync except that the base comes from getFusionurl().
     */
    private fun getFusionDataAsync(event: PGEvent): PGEvent {
        val data = JSONObject(event.payloadInfo)
        val originalEvent = Gson().toJson(event)

        if (ConnectionStatusReceiver.isConnected()) {
            val methodType = "GET"
            val url = "${UrlUtility.getFusionurl()}" + data.optString("url")
            val headerMap = RouterUtility.getCommonHeaderMap()

            val ultimatePayload :String = RouterUtility.createNetworkPayload(methodType, url = url, headerMap = headerMap)

            return PGEvent(
                EventInfo("api", "network"),
                ultimatePayload,
                EventInfo("getDataSync_response", "unity_native_callback", originalEvent)
            )
        } else {
            return PGEvent(
                EventInfo("getDataSync_response", "unity_native_callback", originalEvent),
                "{}",
                EventInfo("na", "na")
            )
        }
    }

    private fun postDataAsync(event: PGEvent): PGEvent {
        val data = JSONObject(event.payloadInfo)
        val originalEvent = Gson().toJson(event)

        val baseUrl = extractBaseUrl(data)

        val url = data.optString("url")
        val apiString = if (!url.startsWith("http", true)) {
            "$baseUrl$url"
        } else {
            url
        }

        if (ConnectionStatusReceiver.isConnected()) {
            val methodType = "POST"
            // Missing "contentType" or "postData" keys become "" through optString.
            val contentType = data.optString("contentType")
            val body = data.optString("postData")
            val headerMap = RouterUtility.getCommonHeaderMap()

            val ultimatePayload = RouterUtility.createNetworkPayload(methodType, contentType, apiString, body, headerMap)
            Logger.d(TAG, "originalEvent:: $originalEvent")

            return PGEvent(
                EventInfo("api", "network"),
                ultimatePayload,
                EventInfo("postDataAsync_response", "unity_native_callback", originalEvent)
            )
        } else {
            return PGEvent(
                EventInfo("postDataAsync_response", "unity_native_callback", originalEvent),
                "{}",
                EventInfo("na", "na")
            )
        }
    }

    /**
     * Missing keys become "", so a payload without "registration_id_2" ends in the no-op event
     * rather than a request.
     */
    private fun sendInfoToServer(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "sendInfoToServer")
        val networkData = JSONObject(pgEvent.payloadInfo)
        val key = "registration_id_2"
        val registrationId = networkData.optString(key)
        val rcFCMUniqueId = networkData.optString("rummy_circle_gcm_unique_id")
        val googleAdvId = networkData.optString("google_adv_id")

        return generateNetworkEventToSendInfoToServer(
            registrationId,
            rcFCMUniqueId,
            googleAdvId
        )
    }

    private fun updateNetworkHeader(commInterface: ComplexLayerCommInterface) {
        if (!isNetworkHeaderUpdated) {
            Logger.d(TAG, "updateNetworkHeader")
            // The flag is set before setConfig runs, so if setConfig throws, the header push is
            // not retried unless setNetworkHeaderUpdated(false) is called.
            isNetworkHeaderUpdated = true
            commInterface.setConfig("network", "setcommonheader", RouterUtility.getCommonHeaderHashMap())
        }
    }
}
