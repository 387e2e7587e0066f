/*
 * Builds JSON bodies for download, event-info and network requests. createDownloadPayload returns
 * one file entry as a JSONObject, createDownloadRequest wraps a JSONArray of entries, and the
 * other builders return serialized strings. Every field is written with org.json put, so a null
 * argument drops its key instead of writing JSON null.
 */
package com.bralanor.onboarding.communication.util

import org.json.JSONArray
import org.json.JSONObject

object PGEventRequestUtil {

    /**
     * fileHash defaults to an empty string, so its key is present unless null is passed
     * explicitly.
     */
    fun createDownloadPayload(downloadId: String, fileSource: String, fileDest: String, fileHash: String? = ""): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("downloadId", downloadId)
        jsonObject.put("fileSource", fileSource)
        jsonObject.put("fileDest", fileDest)
        jsonObject.put("fileHash", fileHash)
        return jsonObject

    }

    /**
     * Defaults are notification visibility 1, work policy 1, controller "worker", auto update off
     * with delay 3000, and analytics off; id, mimeType and title are left out unless given.
     */
    fun createDownloadRequest(
        requestArray: JSONArray,
        notificationVisibility: Int? = 1,
        autoUpdateEnabled: Boolean? = false,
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
        jsonObject.put("autoUpdateEnabled", autoUpdateEnabled)
        jsonObject.put("autoUpdateDelay", autoUpdateDelay)
        jsonObject.put("id", id)
        jsonObject.put("mimeType", mimeType)
        jsonObject.put("title", title)
        return jsonObject.toString()

    }

    /**
     * metaData is stored as a string value, so a JSON string passed here ends up quoted rather
     * than nested.
     */
    fun createEventInfo(
        name: String,
        type: String,
        metaData: String? = null
    ): String {
        val jsonObject = JSONObject()
        jsonObject.put("name", name)
        jsonObject.put("type", type)
        jsonObject.put("metaData", metaData)

        return jsonObject.toString()

    }

    /**
     * callType is written under the key apiType; data stays a string while headerMap nests as an
     * object.
     */
    fun createNetworkPayload(
        callType: String,
        contentType: String = OnboardingConstants.CONTENT_TYPE_APPLICATION_JSON,
        url: String,
        data: String? = null,
        headerMap: JSONObject? = null

    ): String {
        val jsonObject = JSONObject()
        jsonObject.put("apiType", callType)
        jsonObject.put("contentType", contentType)
        jsonObject.put("url", url)
        jsonObject.put("data", data)
        jsonObject.put("headerMap", headerMap)

        return jsonObject.toString()

    }

}
