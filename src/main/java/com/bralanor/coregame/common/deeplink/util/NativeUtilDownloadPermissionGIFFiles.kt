/*
 * Queues downloads for the permission-guide GIFs that are missing on disk, then saves the
 * name-to-path map back to preferences. Each missing entry maps to a fixed URL, and all of them go
 * out in one MultipleAssetsDownloadRequest through RNPriorityDownloadHandler.
 */
package com.bralanor.coregame.common.deeplink.util

import com.bralanor.assetdownloader.model.MultipleAssetsDownloadRequest
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.handler.RNPriorityDownloadHandler
import com.google.gson.Gson

internal suspend fun downloadPermissionGIFFilesCoroutine() {
    val gifPath = PreferenceManager.getInstance().getGifPaths()
    // Seeding happens only below six entries, and it also resets any of these six names that were
    // already stored to an empty path. For example, a map holding two real paths gets both
    // emptied, so both are downloaded again.
    if (gifPath.size < 6) {
        gifPath["permissionLocationn.gif"] = ""
        gifPath["permissionCalendar.gif"] = ""
        gifPath["permissionCamera.gif"] = ""
        gifPath["permissionContacts.gif"] = ""
        gifPath["permissionPhotoVideo.gif"] = ""
        gifPath["audioPermission.gif"] = ""
    }
    val gson = Gson()
    val gifUrls = ArrayList<String>()

    for ((fileName, filePath) in gifPath) {
        // An empty path and a path whose file no longer exists both count as missing.
        if (filePath.isEmpty() || !NativeUtil.isFileExist(filePath)) {
            when (fileName) {
                "permissionLocationn.gif" -> {
                    gifUrls.add("https://images.example/website/v2.0/gif/permissionLocationn.gif")
                }
                "permissionCalendar.gif" -> {
                    gifUrls.add("https://images.example/website/v2.0/gif/permissionCalendar.gif")
                }
                "permissionCamera.gif" -> {
                    gifUrls.add("https://images.example/website/v2.0/gif/permissionCamera.gif")
                }
                "permissionContacts.gif" -> {
                    gifUrls.add("https://images.example/website/v2.0/gif/permissionContacts.gif")
                }
                "permissionPhotoVideo.gif" -> {
                    gifUrls.add("https://images.example/website/v2.0/gif/permissionPhotoVideo.gif")
                }
                "audioPermission.gif" -> {
                    gifUrls.add("https://images.example/website/v2.0/gif/audioPermission.gif")
                }
                else -> {
                    // Any other stored name adds an empty URL to the request.
                    gifUrls.add("")
                }
            }
        }
    }

    // The request is sent even when gifUrls is empty, for example when every file already exists.
    gson.toJson(
        listOf(MultipleAssetsDownloadRequest(gifUrls, 1, "/PermissionGIFS/", false))
    ).let {
        RNPriorityDownloadHandler.addAssetsToDownloadQueue(it)
    }

    // The seeded map is saved as is, because this function never writes a file path into it.
    PreferenceManager.getInstance().setGifPaths(gifPath)
}
