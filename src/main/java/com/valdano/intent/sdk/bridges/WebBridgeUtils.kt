/*
 * Builds a small JSON status payload for the web side and returns it as Base64 of its UTF-8 bytes.
 */
package com.valdano.intent.sdk.bridges

import android.util.Base64

import com.valdano.intent.sdk.bridges.models.SDKTOWebResponse

import java.nio.charset.Charset

import org.json.JSONObject

internal object WebBridgeUtils {
  @JvmStatic
  fun createSDKToWebResponse(code: SDKTOWebResponse, message: String? = null): String {
    val json = JSONObject().apply {
      put("code", code)
      // When message is null, the "message" key is left out entirely.
      message?.let { put("message", it) }
      put("os", "Android")
    }.toString()
    // NO_WRAP keeps the Base64 output on a single line.
    return Base64.encodeToString(
      json.toByteArray(Charset.forName("UTF-8")),
      Base64.NO_WRAP
    )
  }
}
