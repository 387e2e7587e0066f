/*
 * File helpers for the downloader module that report a missing file as a failed
 * DownloadResponsePayload instead of throwing: one loads a native library and one extracts a zip
 * archive. The other two build and post asset-download analytics events, using the callback type
 * and name last set on DownloaderCommunicationController.
 */
package com.bralanor.pgdownloader.util

import android.util.Log
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

object DownloadUtils {
    private const val TAG = "DownloadUtils"

    /**
     * Loads lib<libraryName>.so (or libraryName itself when it already ends in ".so") from
     * filePath.
     */
    fun loadNativeFile(filePath: String, libraryName: String): DownloadResponsePayload {
        val fileName = if (libraryName.endsWith(".so")) libraryName else "lib$libraryName.so"
        val library = File(filePath, fileName)
        if (!library.exists()) {
            return DownloadResponsePayload(false, null, "FILE_NOT_FOUND_ERROR", "File Not Found: ${library.path}")
        }
        // System.load needs an absolute path; a file that exists but cannot be loaded throws here
        // instead of returning a failure payload.
        System.load(library.absolutePath)
        return DownloadResponsePayload(true, library.absolutePath)
    }

    /**
     * Extracts every entry of the zip at fileSource under fileDest, creating folders as needed.
     */
    fun unzip(fileSource: String, fileDest: String): DownloadResponsePayload {
        val source = File(fileSource)
        if (!source.exists()) {
            return DownloadResponsePayload(false, null, "FILE_NOT_FOUND_ERROR", "File Not Found: $fileSource")
        }
        val destination = File(fileDest)
        // use closes the zip stream, and the file stream under it, even when an entry fails to
        // extract.
        ZipInputStream(source.inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(destination, entry.name)
                // Entries whose canonical path is not under the destination are logged and
                // skipped: with destination /d, "../x" resolves to /x and is not written. The
                // added separator also stops a sibling such as /dx from passing the prefix test.
                if (!target.canonicalPath.startsWith(destination.canonicalPath + File.separator)) {
                    Log.w(TAG, "unzip:: skipping entry outside destination: ${entry.name}")
                } else if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    // Parent folders are made for files too, since an archive need not list a
                    // folder entry before the files inside it.
                    target.parentFile?.mkdirs()
                    // copyTo reads the zip stream only up to the end of the current entry.
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        Log.d(TAG, "unzip:: $fileSource -> $fileDest")
        return DownloadResponsePayload(true, destination.absolutePath)
    }

    fun getAssetDownloaderAnalyticsMetadata(fileUrl: String?, timeTaken: Long, failureReason: String?): JSONObject {
        return JSONObject().apply {
            put("os_name", "android")
            // A null url is written as an empty string, and failure_reason is added only when one
            // is given.
            put("file_url", fileUrl ?: "")
            put("time_taken", timeTaken)
            failureReason?.let { put("failure_reason", it) }
        }
    }

    /**
     * Posts the analytics event to the type and name the downloader module was built with.
     */
    fun sendAnalyticsEvent(event: String, id: String, metadata: JSONObject) {
        val sdkEventData = JSONObject().apply {
            put("event", event)
            put("id", id)
            // The metadata goes in as JSON text, not as a nested object.
            put("metadata", metadata.toString())
        }
        val commonData = EventInfo(
            DownloaderCommunicationController.analyticsEventCallbackName,
            DownloaderCommunicationController.analyticsEventCallbackType,
            "downloader"
        )
        PGEventBus().postEvent(PGEvent(commonData, sdkEventData.toString(), EventInfo("na", "na")))
    }
}
