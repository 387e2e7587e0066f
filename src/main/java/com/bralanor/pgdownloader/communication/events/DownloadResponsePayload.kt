/*
 * Holds one downloader result: the fields of sendResponseEvent, without its requestID.
 */
package com.bralanor.pgdownloader.communication.events

data class DownloadResponsePayload(
    val isSuccess: Boolean,
    val res: Any?,
    val errorCode: String? = null,
    val errorMsg: String? = null
)
