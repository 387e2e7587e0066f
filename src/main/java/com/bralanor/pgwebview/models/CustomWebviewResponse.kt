/*
 * Holds a flag for overriding webview responses, an asset file name and a mutable cache-folder
 * map.
 */
package com.bralanor.pgwebview.models

import androidx.annotation.Keep

@Keep
data class CustomWebviewResponse(
    val webViewResponseOverrideRequired: Boolean,
    val customAssetFileName: String,
    val cacheFolderMap : MutableMap<String, String >
)
