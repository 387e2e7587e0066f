/*
 * Implements DownloadManagerSubscriber by passing each call to one DownloadManager built from the
 * given context and event bus. Queue requests are first wrapped in a DownloadRequest with their
 * type and priority. File checks and file or folder deletions go straight through. Responses the
 * manager reports come back through onResponseReceived and go on to the onResponse function given
 * by the owner.
 */
package com.bralanor.coregame.rnmodule.reverie.prioritydownloader.interactor

import android.content.Context

import com.bralanor.assetdownloader.DownloadManager
import com.bralanor.assetdownloader.interfaces.DownloadManagerSubscriber
import com.bralanor.assetdownloader.model.DownloadRequest
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.PGEventBus

/**
 * Hands the RN priority downloads on to one DownloadManager and passes each response to
 * onResponse.
 */
class RNDownloadManagerInteractor(
    context: Context,
    eventBus: PGEventBus,
    private val onResponse: (String) -> Unit
) : DownloadManagerSubscriber {
    private val TAG = "RNDownloadManagerIntera"
    /**
     * Passing this registers the interactor as the manager's subscriber, which is how
     * onResponseReceived gets called.
     */
    private val priorityDownloadManager = DownloadManager(context, eventBus, this)

    override fun addDownloadToPriorityQueue(downloadRequestJSON: String, priority: Int, requestType: String) {
        // A failure while building or queueing the request is logged and sent to Crashlytics, not
        // thrown, so the caller gets no sign of it.
        try {
            val downloadRequest = DownloadRequest(requestType, priority, downloadRequestJSON)
            priorityDownloadManager.addRequestsToPriorityQueue(downloadRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    override fun deleteFolders(rootPath: String, paths: List<String>) {
        priorityDownloadManager.deleteFolders(rootPath, paths)
    }

    override fun checkIfFileExists(filePath: String): Boolean {
        return priorityDownloadManager.checkIfAssetFileExists(filePath)
    }

    /**
     * Overload that checks for a file inside a given folder.
     */
    override fun checkIfFileExists(folderPath: String, filePath: String): Boolean {
        return priorityDownloadManager.checkIfAssetFileExists(folderPath, filePath)
    }

    override fun onResponseReceived(response: String) {
        Logger.d(TAG, "onResponseReceived :: Response is :: $response")
        onResponse(response)
    }

    override fun deleteFilesOverTTL(rootPath: String, ttlInMillis: Long) {
        priorityDownloadManager.deleteFilesOverTTL(rootPath, ttlInMillis)
    }

    override fun deleteFile(filePath: String) {
        priorityDownloadManager.deleteFile(filePath)
    }

    override fun deleteFolder(folderPath: String) {
        priorityDownloadManager.deleteFolder(folderPath)
    }
}
