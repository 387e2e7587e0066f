/*
 * Maps a type string to a new DownloadHandler built from the given Context, where matching is
 * exact and case-sensitive.
 */
package com.bralanor.pgdownloader.download

import android.content.Context
import android.util.Log

class DownloadControllerFactory {

    private val logTag = "DownloaderFactory"

    // Returns null when the type is neither "manager" nor "worker".
    fun createController(context: Context, type: String): DownloadHandler? {
        when (type) {
            "manager" -> return DownloadManagerController(context)
            "worker" -> return DownloadWorkerController(context)
            else -> Log.e(logTag, "Wrong Type")
        }

        // This is reached only after an unmatched type has been logged.
        return null
    }



}
