/*
 * Parses response payloads from module events into booleans or an extracted body string. Each
 * payload is a JSON object whose result field is read as a nested object, a JSON array, or a
 * string holding JSON. Parsing in the status checks is not wrapped, so a payload that is not a
 * JSON object throws JSONException to the caller.
 */
package com.bralanor.onboarding.communication.util

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger

import org.json.JSONArray
import org.json.JSONObject

object PGEventResponseUtil {

    private const val TAG = "PGEventResponseUtil"

    /**
     * The outer payload parse sits outside the try, so only a result that is not an object reaches
     * the fallback; a blank or missing result returns false.
     */
    fun checkLocationPermissionEventResponse(payload: String): Boolean {
        val jsonObject = JSONObject(payload)
        val result = jsonObject.optString("result")
        return if (result.isBlank()) false else try {
            val json = JSONObject(result)
            val status = json.optString("status")
            status == "GRANTED"
        } catch (ex: Exception) {
            // Result is not a JSON object: fall back to whether the cached state data is still valid
            val isValid = !NativeUtil.isStateDataExpired()
            Logger.d("PGEventResponseUtil", "is State data valid : $isValid")
            isValid
        }

    }

    /**
     * A missing or false isSuccess falls back to the first result element, e.g.
     * {"isSuccess":false,"result":[{"status":"SUCCESS"}]} returns true; a result that is not an
     * array yields false.
     */
    fun checkPgEventResponse(payload: String): Boolean {
        Logger.d(TAG, "payload:: $payload")
        var success: Boolean = JSONObject(payload).optBoolean("isSuccess")
        if (!success) {
            var result: JSONArray? = JSONObject(payload).optJSONArray("result")
            var status: String? = result?.optJSONObject(0)?.optString("status")
            success = status == "SUCCESS"
        }
        Logger.d(TAG, "checkPgEventResponse:: $success")
        return success
    }

    /**
     * The result field must hold a JSON object string; a missing result throws here.
     */
    fun checkDownloadStatus(payloadStr: String): Boolean {
        val json = JSONObject(payloadStr)
        var result = JSONObject(json.optString("result"))
        val status = result.optString("status")
        return status == "SUCCEEDED"
    }

    /**
     * Mirrors checkDownloadStatus but matches FAILED, so any other status returns false from both.
     */
    fun checkDownloadFailed(payloadStr: String): Boolean {
        val json = JSONObject(payloadStr)
        var result = JSONObject(json.optString("result"))
        val status = result.optString("status")
        return status == "FAILED"
    }


    /**
     * Unlike checkLocationPermissionEventResponse, a result that is not an object throws here
     * instead of falling back.
     */
    fun checkPermissionEventResponse(payload: String): Boolean {
        val json = JSONObject(payload)
        val result = json.optString("result")
        return if (result.isBlank())
            false
        else {
            JSONObject(result).optString("status") == "GRANTED"
        }
    }

    /**
     * Accepts only JSON objects, so an array string such as [1] returns false.
     */
    fun isValidJson(string: String): Boolean {
        try {
            JSONObject(string)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Expects result to be an array whose first element holds a response string wrapping an object
     * with a body. Any parse failure, including an empty array, returns "{}", while a missing body
     * key does not reach the catch.
     */
    fun extractBodyFromNetworkResponse(payloadInfo: String): String {
        return try {
            val resultArray = JSONObject(payloadInfo).optString("result")
            val response = JSONArray(resultArray).get(0)
            val json = JSONObject(response.toString())
            JSONObject(json.optString("response")).optString("body")

        } catch (ex: Exception) {

            Logger.e(TAG, "Api Call Error :: Error is :: $payloadInfo")
            JSONObject().toString()

        }
    }
}
