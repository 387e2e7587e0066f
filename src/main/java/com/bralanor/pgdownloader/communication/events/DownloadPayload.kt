package com.bralanor.pgdownloader.communication.events

/**
 * [PGEvent] payload data class for the downloading feature.
 *
 * @param downloadId unique identifier for the download request
 * @param fileSource source location from where file may be downloaded
 * @param fileDest destination where file is saved and required to be accessed further
 * @param fileHash hash of the downloaded file
 * @param saveInTempFilePreDownload whether the file is saved into a temporary file before the download completes
 */
data class DownloadPayload(
  val downloadId: String = "",
  val fileSource: String,
  val fileDest: String,
  val fileHash: String? = "",
  val saveInTempFilePreDownload: Boolean? = false,
)
