/*
 * Stateless helpers for the web view layer, called independently and in any order. They read
 * screen metrics, the cutout inset, the debug flag and network state. They build JSON strings for
 * event bus replies, errors and analytics. They map URLs to file names and MIME types, and they
 * wrap local files as web resource responses.
 */
package com.bralanor.pgwebview.util

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.webkit.WebResourceResponse
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pgeventbus.util.PGEventBusUtil
import com.bralanor.pgwebview.custom.CustomWebView
import com.bralanor.pgwebview.enums.AnalyticsFormatType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import java.io.File
import java.io.FileInputStream
import java.util.HashMap
import java.util.Locale
import kotlin.text.Regex
import org.json.JSONObject

object WebviewUtil {

internal val ALLOWED_FILE_TYPES = listOf("7800", "10023", "11", "40001", "50001")

private const val TAG = "WebviewUtil"

internal fun getScreenHeight(activity: Activity?): Int {
    activity?.let {
        val displayMetrics = DisplayMetrics()
        // getRealMetrics reports the full display size without subtracting system decorations, and
        // a null activity yields 0.
        it.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
    return 0
}

internal fun getScreenWidth(activity: Activity?): Int {
    activity?.let {
        val displayMetrics = DisplayMetrics()
        it.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }
    return 0
}

internal fun getCutoutLeftInset(activity: Activity?): Int {
    // Cutout insets exist only from API 28, and rootWindowInsets is null until the decor view is
    // attached, so both cases give 0.
    return if (Build.VERSION.SDK_INT >= 28) {
        activity?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetLeft ?: 0
    } else {
        0
    }
}

internal fun isDebuggable(activity: Activity): Boolean {
    // Kotlin's infix and binds tighter than !=, so this tests whether the FLAG_DEBUGGABLE bit is
    // set in flags.
    return (0 != activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
}

internal fun buildEventResponse(
        eventType: WebviewEventType,
        id: String,
        payload: JSONObject?
): String {

    // The event JSON is serialised into the json string field of ResponseData, so receivers must
    // parse it twice. A null payload makes JSONObject.put drop extraPayload entirely.
    return PGEventBusUtil.convertToJson(
            ResponseData(
                    status = true,
                    json =
                    JSONObject().apply {
                        put("eventType", eventType.toString())
                        put("extraPayload", payload)
                        put("webviewId", id)
                    }.toString()
            )
    )
}

internal fun getUrlFileName(url: String): String {
    try {
        val itr = url.split(Regex("/"))
        return itr[itr.size - 1]
    } catch (exception: Exception) {
    }
    return ""
}

internal fun getMimeType(fileName: String): String {
    // With no dot, lastIndexOf gives -1, so the whole name is lowercased and used as the type. For
    // example, "Logo.PNG" becomes "png", which maps to "image/png", and unknown types map to "".
    val type = fileName.substring(fileName.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
    return when (type) {
        "js" -> "application/javascript"
        "jpeg", "png", "jpg" -> "image/$type"
        "mp3" -> "audio/$type"
        else -> {
            ""
        }
    }
}

internal fun buildAnalyticsPayload(
        eventName: String,
        eventId: String,
        metadata: String,
        type: AnalyticsFormatType
): String {

    return JSONObject().apply {
        put("eventName", eventName)
        put("eventId", eventId)
        put("metadata", metadata)
        // Uses the enum constant's name rather than toString.
        put("type", type.name)
    }.toString()
}

internal fun bundleToJson(data: Bundle): JSONObject {
    val out = JSONObject()
    val bundleKeySet = data.keySet()
    for (key in bundleKeySet) {
        try {
            // A value that JSONObject rejects is logged and skipped, so the remaining keys still
            // convert.
            out.put(key, data[key])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return out
}

internal fun hasBlankPreviousPage(webview: CustomWebView): Boolean {
    val backForwardList = webview.copyBackForwardList()
    // The currentIndex > 0 check avoids reading index -1, and the result is true only when the
    // entry just before the current page is about:blank.
    return backForwardList.currentIndex > 0 &&
            backForwardList.getItemAtIndex(backForwardList.currentIndex - 1).url == "about:blank"
}

internal fun isNetworkConnected(context: FullscreenWebviewActivity): Boolean {
    return try {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns on the first connected network. If the service lookup or cast throws, the device
        // is treated as online.
        for (ni in cm.allNetworkInfo) {
            if (ni.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        false
    } catch (th: Throwable) {
        Log.i("NativeUtil", "CONNECTIVITY_SERVICE is not available")
        true
    }
}

internal fun isHwAccelDisabled(hwAcclEnabledList: Set<*>, webviewId: String): Boolean {
    // The set lists ids with acceleration enabled, so any id missing from it, including every id
    // when the set is empty, counts as disabled.
    val isAccelerationDisabled = !hwAcclEnabledList.contains(webviewId)
    Log.d(TAG, "Hw accl for webview id " + webviewId + " : " + isAccelerationDisabled + " ")
    return isAccelerationDisabled
}

internal fun buildErrorResponse(errorMsg: String): String {
    val errorCode: String
    // Matching needs the exact message text, and any other wording falls through to
    // UNKNOWN_ERROR_CODE.
    when (errorMsg) {
        "PGWebview Exception - Not able to find the webview corresponding to the webViewId." ->
                errorCode = "WEBVIEW_NOT_FOUND_ERROR_CODE"
        "PGWebview Exception - Activity context required." ->
                errorCode = "ACTIVITY_CONTEXT_ERROR_CODE"
        "PGWebview Exception - Error while loading the Url." -> errorCode = "WEBVIEW_URL_ERROR_CODE"
        "PGWebview Exception - Incorrect webviewType option provided." ->
                errorCode = "INCORRECT_WEBVIEW_TYPE_ERROR_CODE"
        else -> errorCode = "UNKNOWN_ERROR_CODE"
    }
    val errorResponse = ResponseData(status = false, errorCode = errorCode, errorMessage = errorMsg)
    return PGEventBusUtil.convertToJson(errorResponse)
}

internal fun buildWebResourceResponse(assetFileInstance: File): WebResourceResponse? {
    var webResourceResponse: WebResourceResponse? = null
    try {
        // fileType is fixed to "js", so every response is typed application/javascript with
        // encoding "gzip".
        val fileType = "js"
        val headers: MutableMap<String?, String?> = HashMap()
        // Lets pages from any origin read the served file.
        headers["Access-Control-Allow-Origin"] = "*"
        webResourceResponse =
                WebResourceResponse(
                        if ("js" == fileType) "application/javascript" else "text/html",
                        if ("js" == fileType) "gzip" else "utf-8",
                        FileInputStream(assetFileInstance)
                )
        webResourceResponse.responseHeaders = headers
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return webResourceResponse
}
}
