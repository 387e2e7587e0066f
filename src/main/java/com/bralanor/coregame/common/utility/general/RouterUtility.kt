package com.bralanor.coregame.common.utility.general

import android.content.Context
import android.os.LocaleList
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Builds the payloads the routers post to the platform modules (storage, network, downloader) and
 * reads the modules' answers ({"isSuccess":..,"result":..}).
 */
object RouterUtility {

    private const val TAG = "RouterUtility"

    /**
     * One entry of a storage "spevent" requestArray. For a "set" the value travels as
     * "defaultvalue".
     */
    fun createSingleSPRequest(spName: String, dataType: String, action: String, key: String, value: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("spName", spName)
        jsonObject.put("dataType", dataType)
        jsonObject.put("action", action)
        jsonObject.put("key", key)
        jsonObject.put("defaultvalue", value)
        return jsonObject
    }

    /**
     * Payload of a network "api" event. A null contentType, body or headerMap leaves that key out.
     */
    fun createNetworkPayload(
        apiType: String,
        contentType: String? = "application/json",
        url: String,
        body: String? = null,
        headerMap: JSONObject? = null
    ): String {
        val jsonObject = JSONObject()
        jsonObject.put("apiType", apiType)
        jsonObject.put("contentType", contentType)
        jsonObject.put("url", url)
        jsonObject.put("data", body)
        jsonObject.put("headerMap", headerMap)
        return jsonObject.toString()
    }

    fun createDownloadPayload(downloadId: String, fileSource: String, fileDest: String, fileHash: String? = ""): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("downloadId", downloadId)
        jsonObject.put("fileSource", fileSource)
        jsonObject.put("fileDest", fileDest)
        jsonObject.put("fileHash", fileHash)
        return jsonObject
    }

    /**
     * Payload of a downloader "download" event. forceOperation asks the downloader for progress
     * updates while the download runs (its autoUpdateEnabled).
     */
    fun createDownloadRequest(
        requestArray: JSONArray,
        notificationVisibility: Int? = 1,
        forceOperation: Boolean? = false,
        autoUpdateDelay: Long? = 3000,
        enableAnalytics: Boolean? = false,
        id: String? = null,
        workPolicy: Int? = 1,
        controller: String? = "worker",
        mimeType: String? = null,
        title: String? = null
    ): String {
        val jsonObject = JSONObject()
        jsonObject.put("requestArray", requestArray)
        jsonObject.put("workPolicy", workPolicy)
        jsonObject.put("enableAnalytics", enableAnalytics)
        jsonObject.put("controller", controller)
        jsonObject.put("notificationVisibility", notificationVisibility)
        jsonObject.put("autoUpdateEnabled", forceOperation)
        jsonObject.put("autoUpdateDelay", autoUpdateDelay)
        jsonObject.put("id", id)
        jsonObject.put("mimeType", mimeType)
        jsonObject.put("title", title)
        return jsonObject.toString()
    }

    /**
     * A module's answer counts as a success when isSuccess is true, or, for a network answer,
     * when the first result's status is SUCCESS.
     */
    fun checkPgEventResponse(payload: String?): Boolean {
        val json = JSONObject(payload)
        var success = json.optBoolean("isSuccess")
        if (!success) {
            val status = json.optJSONArray("result")?.optJSONObject(0)?.optString("status")
            success = status == "SUCCESS"
        }
        Logger.d(TAG, "checkPgEventResponse:: $success")
        return success
    }

    fun checkPermissionEventResponse(payload: String): Boolean {
        val result = JSONObject(payload).optString("result")
        return if (result.isBlank()) false else JSONObject(result).optString("status") == "GRANTED"
    }

    fun fetchDownloadStatus(pgEvent: PGEvent): String {
        return JSONObject(JSONObject(pgEvent.payloadInfo).optString("result")).optString("status")
    }

    fun checkDownloadStatus(pgEvent: PGEvent): Boolean {
        return fetchDownloadStatus(pgEvent) == "SUCCEEDED"
    }

    fun checkDownloadFailed(pgEvent: PGEvent): Boolean {
        return fetchDownloadStatus(pgEvent) == "FAILED"
    }

    /**
     * The body of the first response of a network answer, or "{}" when there is none.
     */
    fun extractBodyFromNetworkResponse(payloadInfo: String): String {
        return try {
            val result = JSONArray(JSONObject(payloadInfo).optString("result"))
            val json = JSONObject(result.get(0).toString())
            JSONObject(json.optString("response")).optString("body")
        } catch (ex: Exception) {
            Logger.e(TAG, "Api Call Error :: Error is :: $payloadInfo")
            JSONObject().toString()
        }
    }

    /**
     * Headers sent with every module request: the network user agent, the origin and the
     * player's geolocation state.
     */
    @get:JvmName("commonHeaderHashMapValue")
    val commonHeaderHashMap: HashMap<String, String>
        get() = hashMapOf(
            "User-Agent" to RunTimeVarsUtility.getStringRunTimeVar("userAgentNetwork"),
            "origin" to UrlUtility.getMrcUrl(),
            "geoLocState" to PreferenceManager.getInstance().currentState.toString()
        )

    fun getCommonHeaderHashMap(): HashMap<String, String> = commonHeaderHashMap

    fun getCommonHeaderMap(): JSONObject = JSONObject(commonHeaderHashMap)

    fun getNetworkType(context: Context?): String = JsonUtility.getNetworkType(context)

    fun getPrimaryLanguage(): String = Locale.getDefault().language

    /**
     * The device's other preferred languages, after the primary one.
     */
    fun getSecondLanguages(): JSONArray {
        val languages = JSONArray()
        val locales = LocaleList.getDefault()
        for (index in 1 until locales.size()) {
            languages.put(locales.get(index).language)
        }
        return languages
    }

    /**
     * A message for Unity: the given event and payload, with no callback.
     */
    fun getSendMsgToUnityEvent(eventInfo: EventInfo, payload: String): PGEvent {
        return PGEvent(eventInfo, payload, EventInfo("na", "na"))
    }
}
