package com.bralanor.coregame.common.deeplink.util

import android.content.Intent
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

internal suspend fun launchShareIntent(
    jsonObject: Ref.ObjectRef<JSONObject>,
    webviewOperation: WebviewOperation?,
    packageName: String?
) {
    try {
        var shareImageUri: Uri? = null

        if (jsonObject.element.has("imageUrl")) {
            val imageUrl = jsonObject.element.optString("imageUrl", null)
            // The loader toggles wrap the image fetch, which suspends until the file is written or
            // the load fails.
            webviewOperation?.showHideLoader(false)
            shareImageUri = imageUrl?.let { getShareImageUri(it) }
            webviewOperation?.showHideLoader(true)
        }

        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            // With a package name the intent targets only that app, but it is still wrapped in a
            // chooser.
            packageName?.let {
                setPackage(packageName)
            }
            // getString throws JSONException when title or message is missing, and the catch below
            // then drops the share without starting anything.
            putExtra(Intent.EXTRA_SUBJECT, jsonObject.element.getString("title"))
            putExtra(Intent.EXTRA_TEXT, jsonObject.element.getString("message"))
            shareImageUri?.let {
                putExtra(Intent.EXTRA_STREAM, it)
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "image/*"
            }
        }

        val shareIntent = Intent.createChooser(sendIntent, "Share")
        KrakenApplication.getCurrentActivity()?.startActivity(shareIntent)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}
