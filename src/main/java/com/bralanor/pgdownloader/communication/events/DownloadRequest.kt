package com.bralanor.pgdownloader.communication.events

/**
 * A "download" request: the files to fetch and how. controller "manager" uses Android's
 * DownloadManager; anything else the WorkManager worker. workPolicy 0 keeps a queued download of
 * the same name, any other value appends to it.
 */
data class DownloadRequest(
    val requestArray: List<DownloadPayload> = ArrayList(),
    val controller: String? = null,
    val enableAnalytics: Boolean? = false,
    val autoUpdateEnabled: Boolean? = false,
    val autoUpdateDelay: Long? = null,
    val workPolicy: Int? = 0,
    val notificationVisibility: String? = null,
    val mimeType: String? = null,
    val title: String? = null
)
