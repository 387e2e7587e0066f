/*
 * Submits each download in a request to the Android DownloadManager, then polls each enqueued
 * download on an IO coroutine until it finishes, reporting progress and results as EventBus
 * events. handle checks each payload, builds and enqueues a system request, records a DownloadTask
 * plus its source URL and start time under the system download ID, and launches
 * trackDownloadProgress for that ID. The tracker queries the download by ID in a loop and maps its
 * status onto the shared task, filling in progress and a JSON result from buildResultJson. It
 * posts through postDownloadResponse either on every poll or once at the end, depending on
 * autoUpdateEnabled. The tasks map is shared between handle and the trackers under synchronized,
 * while analyticsEnabled, fileUrl and downloadStartTime are single fields that each new payload
 * overwrites.
 */
package com.bralanor.pgdownloader.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.bralanor.pgdownloader.communication.events.DownloadRequest
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload
import com.bralanor.pgdownloader.communication.events.InternalDownloadResponse
import com.bralanor.pgdownloader.util.DownloadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * One instance keeps state across calls to handle, so trackers from earlier requests keep reading
 * and updating the same maps and fields.
 */
class DownloadManagerController(private val context: Context) : DownloadHandler {

    private val logTag = "DMC"
    private val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Keyed by the system download ID. It is a plain HashMap, so every access is wrapped in
     * synchronized(tasks), because trackers read it from IO threads while handle writes it.
     */
    private val tasks = HashMap<Long, DownloadTask>()
    /**
     * Stays -1 until the first payload is processed. It is overwritten for every payload and is
     * only a fallback when startTimes has no entry for an ID.
     */
    private var downloadStartTime = -1L
    /**
     * The tracker reads this only when fileUrls lacks the ID, because the elvis operator is lazy.
     * Reading it before any payload has set it would throw UninitializedPropertyAccessException.
     */
    private lateinit var fileUrl: String
    /**
     * Per-download copies of URL and start time, so concurrent trackers report their own values in
     * analytics rather than those of the latest payload.
     */
    private val fileUrls = ConcurrentHashMap<Long, String>()
    private val startTimes = ConcurrentHashMap<Long, Long>()
    /**
     * Instance-wide and set from the most recent request, so a running tracker uses whatever value
     * is current when it sends an event.
     */
    private var analyticsEnabled = false


    /**
     * Returns as soon as all payloads are enqueued. The outcome of each download arrives later as
     * an InternalDownloadResponse whose callbackID is requestID. If an exception stops the loop,
     * downloads already enqueued keep their trackers running.
     */
    override fun handle(downloadRequest: DownloadRequest, requestID: String): DownloadResponsePayload {
        return try {

            for (downloadPayload in downloadRequest.requestArray) {

                analyticsEnabled = downloadRequest.enableAnalytics ?: false
                // Taken per payload, so reported elapsed time covers the span from enqueueing to
                // the final poll.
                downloadStartTime = System.currentTimeMillis()

                if (analyticsEnabled) {
                    DownloadUtils.sendAnalyticsEvent(
                        "action_succeeded",
                        "assetDownloader/workerStarted",
                        DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                            downloadPayload.fileSource,
                            -1L,
                            null
                        )
                    )
                }

                // Only reports the failure to analytics. The same check is repeated below, so the
                // payload is skipped whether or not analytics is on.
                if (analyticsEnabled && (
                            downloadPayload.fileSource.isEmpty()
                                    ||
                                    downloadPayload.fileDest.isEmpty()
                            )
                ) {
                    DownloadUtils.sendAnalyticsEvent(
                        "action_failed",
                        "assetDownloader/downloadFailed",
                        DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                            downloadPayload.fileSource,
                            System.currentTimeMillis() - downloadStartTime,
                            "EMPTY_FILE_URL_OR_EMPTY_DOWNLOAD_LOCAL_PATH"
                        )
                    )
                }
                if (downloadPayload.fileSource.isEmpty() || downloadPayload.fileDest.isEmpty()) {
                    postDownloadResponse(isSuccessful = false, task = null, errorCode = "EMPTY_FILE_URL_OR_EMPTY_DOWNLOAD_LOCAL_PATH", errorMessage = "Empty file url or download local path", callbackID = requestID)
                    // Skips only this payload, and the rest of the array is still processed. With
                    // two payloads, one having an empty fileDest, one failure event is posted, one
                    // download is enqueued and handle still returns success.
                    continue
                }
                fileUrl = downloadPayload.fileSource

                val uri = Uri.parse(downloadPayload.fileSource)

                // Saves to the app-specific external Downloads directory under fileDest. The
                // notification is visible by default, and metered and roaming networks are
                // allowed.
                val downloadManagerRequest = DownloadManager.Request(uri)
                    .setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE
                    )
                    .setDestinationInExternalFilesDir(
                        context,
                        Environment.DIRECTORY_DOWNLOADS,
                        downloadPayload.fileDest
                    )
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)

                //optional parameters
                downloadRequest.notificationVisibility?.let {
                    // Overrides the VISIBLE default. The converted value goes straight to
                    // setNotificationVisibility, so it must be one of the DownloadManager.Request
                    // visibility constants.
                    val visibility = it.toInt()
                    Log.d(logTag, "notificationVisibility = $visibility")
                    downloadManagerRequest.setNotificationVisibility(visibility)
                }

                // mimeType and title come from the request, not the payload, so every download in
                // the request shares them.
                downloadRequest.mimeType?.let {
                    Log.d(logTag, "mimeType = $it")
                    downloadManagerRequest.setMimeType(it)
                }

                downloadRequest.title?.let {
                    Log.d(logTag, "title = $it")
                    downloadManagerRequest.setTitle(it)
                }

                //enqueue the request and get downloadID as reference
                val downloadID = downloadManager.enqueue(downloadManagerRequest)

                // Registered before the tracker is launched, so the tracker's containsKey check
                // finds it. The task starts as QUEUED with the system ID as a string.
                synchronized(tasks) { tasks[downloadID] = DownloadTask(downloadPayload.downloadId, "QUEUED", 0, null, downloadID.toString()) }
                fileUrls[downloadID] = downloadPayload.fileSource
                startTimes[downloadID] = downloadStartTime

                // One coroutine per download, so each polling loop runs and sleeps on its own. A
                // null autoUpdateEnabled is turned into false here.
                CoroutineScope(Dispatchers.IO).launch {
                    trackDownloadProgress(downloadID, downloadRequest.autoUpdateDelay, downloadPayload.fileHash, requestID, downloadRequest.autoUpdateEnabled ?: false)
                }
            }
            // The immediate response carries requestID, not any system download ID, and reports
            // success even if every payload was skipped.
            val queuedTask = DownloadTask(requestID, "QUEUED")
            DownloadResponsePayload(true, queuedTask)
        } catch (e: SecurityException) {
            e.printStackTrace()
            DownloadResponsePayload(false, null, "DOWNLOAD_SECURITY_ERROR", e.message)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            DownloadResponsePayload(false, null, "DOWNLOAD_ILLEGALSTATE_ERROR", e.message)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            DownloadResponsePayload(false, null, "DOWNLOAD_NULLPOINTER_ERROR", e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * name is the system download ID. Each loop pass queries the row, updates currentTask in place
     * (the same object stored in tasks), optionally posts, then sleeps or stops.
     */
    private suspend fun trackDownloadProgress(name: Long, autoUpdateDelay: Long?, fileHash: String?, requestId: String, autoUpdateEnabled: Boolean?) {
        var currentTask: DownloadTask? = null
        // Fallbacks to the shared fields apply only if handle did not store per-ID values.
        val taskFileUrl = fileUrls[name] ?: fileUrl
        val taskStartTime = startTimes[name] ?: downloadStartTime
        try {

            val query = DownloadManager.Query().setFilterById(name)

            // Ends tracking at once with an error event if handle never registered this ID.
            if (synchronized(tasks) { tasks.containsKey(name) }.not()) {
                Log.e(logTag, "Download Task Not Found")
                postDownloadResponse(isSuccessful = false, task = currentTask, errorCode = "DOWNLOAD_DOWNLOADID_ERROR", errorMessage = "Download Task Not Found", requestId)
                return
            } else {
                currentTask = synchronized(tasks) { tasks[name] }
            }

            var finished = false

            while (finished.not()) {
                val cursor = downloadManager.query(query)

                // A null cursor or an empty result, for example when the download no longer
                // exists, ends tracking with a status-query error.
                if (cursor == null || cursor.moveToFirst().not()) {
                    Log.e(logTag, "Unable to fetch download status: cursor")
                    postDownloadResponse(isSuccessful = false, task = currentTask, errorCode = "DOWNLOAD_STATUSQUERY_ERROR", errorMessage = "Unable to fetch download status", requestId)
                    finished = true
                } else {
                    val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                    val fileUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)

                    // Only a positive status column index is accepted. Otherwise tracking ends
                    // with the same error as a missing row.
                    if (statusIndex <= 0) {
                        Log.e(logTag, "Unable to fetch download status: status colIndex")
                        postDownloadResponse(isSuccessful = false, task = currentTask, errorCode = "DOWNLOAD_STATUSQUERY_ERROR", errorMessage = "Unable to fetch download status", requestId)
                        finished = true
                    } else {
                        val status = cursor.getInt(statusIndex)

                        when (status) {
                            DownloadManager.STATUS_PAUSED -> {
                                Log.d(logTag, "STATUS_PAUSED: ${cursor.getInt(reasonIndex)}")
                                currentTask?.status = "PAUSED"
                                currentTask?.workerResult = buildResultJson(name, "", false)
                            }

                            DownloadManager.STATUS_PENDING -> {
                                Log.d(logTag, "STATUS_PENDING")
                                currentTask?.status = "PENDING"
                                currentTask?.workerResult = buildResultJson(name, "", false)
                            }

                            DownloadManager.STATUS_RUNNING -> {
                                Log.d(logTag, "STATUS_RUNNING")
                                currentTask?.status = "RUNNING"
                                val totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                                val downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                                if (totalSizeIndex >= 0 && downloadedIndex >= 0) {
                                    val totalSizeBytes = cursor.getLong(totalSizeIndex)
                                    if (totalSizeBytes > 0) {
                                        val downloadedBytes = cursor.getLong(downloadedIndex)
                                        // Multiplying before dividing keeps integer precision:
                                        // 2,500,000 of 10,000,000 bytes gives 25. A total of zero
                                        // or less leaves the previous progress unchanged.
                                        val progress = ((downloadedBytes * 100) / totalSizeBytes).toInt()
                                        currentTask?.progress = progress
                                    }
                                }
                                currentTask?.workerResult = buildResultJson(name, "", false)
                            }

                            // The completion event measures elapsed time from the per-download
                            // start time.
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                if(analyticsEnabled){
                                    DownloadUtils.sendAnalyticsEvent(
                                        "action_succeeded",
                                        "assetDownloader/downloadCompleted",
                                        DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                                            taskFileUrl,
                                            System.currentTimeMillis() - taskStartTime,
                                            null
                                        )
                                    )
                                }

                                Log.d(logTag, "STATUS_SUCCESS")
                                currentTask?.status = "SUCCEEDED"
                                // A null local URI becomes an empty path.
                                val downloadFileUri = cursor.getString(fileUriIndex) ?: ""
                                currentTask?.downloadPath = downloadFileUri
                                currentTask?.workerResult = buildResultJson(name, downloadFileUri, true)
                                finished = true
                            }

                            DownloadManager.STATUS_FAILED -> {
                                Log.d(logTag, "STATUS_FAILED")
                                val failedTime = System.currentTimeMillis() - taskStartTime
                                // The reason is attached only when its column index is positive. A
                                // reason code r yields the status "FAILED: r", which
                                // isTaskSucceeded treats as a failure.
                                if (reasonIndex > 0) {
                                    val reason = cursor.getInt(reasonIndex)
                                    if (analyticsEnabled) {
                                        DownloadUtils.sendAnalyticsEvent(
                                            "action_failed",
                                            "assetDownloader/downloadFailed",
                                            DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                                                taskFileUrl,
                                                failedTime,
                                                reason.toString()
                                            )
                                        )
                                    }
                                    currentTask?.status = "FAILED: $reason"
                                } else {
                                    if (analyticsEnabled) {
                                        DownloadUtils.sendAnalyticsEvent(
                                            "action_failed",
                                            "assetDownloader/downloadFailed",
                                            DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                                                taskFileUrl,
                                                failedTime,
                                                null
                                            )
                                        )
                                    }
                                    currentTask?.status = "FAILED"
                                }
                                currentTask?.workerResult = buildResultJson(name, "", false)
                                finished = true
                            }
                        }
                        // With auto-update on, an event is posted on every poll, including the
                        // final one. isSuccessful becomes true only once the status is SUCCEEDED.
                        if (autoUpdateEnabled == true) {
                            postDownloadResponse(isSuccessful = isTaskSucceeded(currentTask), task = currentTask, callbackID = requestId)
                        }
                        if (!finished) {
                            // Waits 3000 ms between polls when no delay is given.
                            delay(autoUpdateDelay ?: 3000)
                        } else {
                            // With auto-update off, exactly one event is posted, when a terminal
                            // status is reached.
                            if (autoUpdateEnabled == false) {
                                postDownloadResponse(isSuccessful = isTaskSucceeded(currentTask), task = currentTask, callbackID = requestId)
                            }
                        }
                    }
                }
                // The cursor is closed after each pass before the next query opens a new one.
                cursor?.close()
            }
        } catch (e: NullPointerException) {
            // An exception ends tracking and posts the task in whatever state it last reached.
            e.printStackTrace()
            postDownloadResponse(isSuccessful = false, task = currentTask, errorCode = "DOWNLOAD_NULLPOINTER_ERROR", errorMessage = e.message, callbackID = requestId)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            postDownloadResponse(isSuccessful = false, task = currentTask, errorCode = "DOWNLOAD_CLASSCAST_ERROR", errorMessage = e.message, callbackID = requestId)
        } catch (e: Exception) {
            e.printStackTrace()
            postDownloadResponse(isSuccessful = false, task = currentTask, errorCode = "UNKNOWN_ERROR", errorMessage = e.message, callbackID = requestId)
        }
    }

    /**
     * Produces a one-element array such as [{"name":42,"downloadPath":"","isDownloaded":false}].
     * It returns null if building the JSON throws.
     */
    private fun buildResultJson(name: Long, downloadPath: String, isDownloaded: Boolean): String? {
        return try {
            val obj = JSONObject()

            // Populate JSONObject with data
            obj.put("name", name)
            obj.put("downloadPath", downloadPath)
            obj.put("isDownloaded", isDownloaded)

            // Create JSONArray and add the JSONObject
            val jsonArray = JSONArray()
            jsonArray.put(obj)

            // Convert JSONArray to string
            jsonArray.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * True only for the exact status SUCCEEDED. A null task, "FAILED" or "FAILED: r" all give
     * false.
     */
    private fun isTaskSucceeded(task: DownloadTask?) = task?.status == "SUCCEEDED"

    /**
     * Posts an InternalDownloadResponse tagged with callbackID and returns the matching payload,
     * which the calls in this class ignore. If posting throws, it returns an UNKNOWN_ERROR payload
     * instead of propagating the exception.
     */
    fun postDownloadResponse(isSuccessful: Boolean, task: Any?, errorCode: String? = null, errorMessage: String? =null, callbackID: String): DownloadResponsePayload {
        return try {
            val response = DownloadResponsePayload(isSuccessful, task, errorCode, errorMessage)
            Log.d(logTag, response.toString())
            EventBus.getDefault().post(InternalDownloadResponse(isSuccessful, task, errorCode, errorMessage, callbackID))
            response
        } catch(e: Exception) {
            e.printStackTrace()
            DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.message)
        }
    }
}
