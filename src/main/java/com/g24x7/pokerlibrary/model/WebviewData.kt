package com.g24x7.pokerlibrary.model

/**
 * A journey the poker client asks the host to open in a webview.
 */
data class WebviewData(
    val journeyParam: String,
    val channelId: String
)
