/*
 * Wraps a DownloadManager and registers itself as that manager's subscriber, so requests are sent
 * out and responses come back through this one object. Queue, delete and file-exists calls are
 * passed to the manager unchanged, and onResponseReceived only logs what arrives. If building or
 * queueing a download request fails, the error is printed and sent to Crashlytics rather than
 * thrown to the caller.
 */
package com.bralanor.coregame.common.assetdelivery

import android.content.Context

import com.bralanor.assetdownloader.DownloadManager
import com.bralanor.assetdownloader.interfaces.DownloadManagerSubscriber
import com.bralanor.assetdownloader.model.DownloadRequest
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.PGEventBus

class RCDownloadManagerInteractor(context: Context, eventBus: PGEventBus): DownloadManagerSubscriber {
    private val TAG = "RCDownloadManagerIntera"
    /**
     * The manager is built while this object is constructed, with this object as its subscriber,
     * so its responses arrive at onResponseReceived below.
     */
    private val priorityDownloadManager = DownloadManager(context, eventBus,this)

    override fun addDownloadToPriorityQueue(downloadRequestJSON: String, priority: Int, requestType: String) {
        try{
            // The JSON string is handed to DownloadRequest as it is, so a malformed payload
            // surfaces as an exception here and goes to the catch.
            val downloadRequest = DownloadRequest(requestType, 1, downloadRequestJSON)
            priorityDownloadManager.addRequestsToPriorityQueue(downloadRequest)
        } catch (e: Exception){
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
     * Overload that checks for a file relative to a given folder rather than by a single path.
     */
    override fun checkIfFileExists(folderPath: String, filePath: String): Boolean {
        return priorityDownloadManager.checkIfAssetFileExists(folderPath, filePath)
    }

    /**
     * Responses are only logged; nothing else reacts to them.
     */
    override fun onResponseReceived(response: String) {
        Logger.d(TAG, "onResponseReceived :: Response is :: $response")
    }

    /**
     * The TTL must be in milliseconds and is passed on without conversion.
     */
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
