/*
 * Queues asset download requests in a process-wide priority queue and hands them to a downloader
 * module over the event bus, a limited number at a time. addRequestsToPriorityQueue adds a request
 * and calls startDownload, which claims a parallelism slot and then, on an IO coroutine, polls the
 * next request and dispatches it by requestType. Each handler either posts a download event or,
 * when it has nothing to post, gives the slot back through resumeDownloadFromQueue. Final results
 * return as DownloadManagerCallbackEvent to onDownloadEvent, which forwards them to the
 * subscriber, frees the slot and starts the next request. The queue and the slot counter live in
 * the companion object, so all instances share them.
 */
package com.bralanor.assetdownloader

import android.content.Context
import com.bralanor.assetdownloader.common.AssetDownloaderUtility
import com.bralanor.assetdownloader.common.CoroutineDispatcherProvider
import com.bralanor.assetdownloader.event.DownloadManagerCallbackEvent
import com.bralanor.assetdownloader.interfaces.DownloadManagerSubscriber
import com.bralanor.assetdownloader.model.DownloadRequest
import com.bralanor.assetdownloader.model.MultipleAssetsDownloadRequest
import com.bralanor.assetdownloader.util.FileUtils
import com.bralanor.assetdownloader.util.Logger
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

class DownloadManager(context: Context, private val eventBus: PGEventBus,
                      private val downloadManagerSubscriber: DownloadManagerSubscriber
) : PGModuleInterface {

    private val mFileUtility: FileUtils = FileUtils(context)

    init {
        // Registering at construction lets onDownloadEvent receive callbacks for any request this
        // instance posts later.
        eventBus.register(this)
    }

    private fun generateAssetNameFromURL(assetURL: String): String {
        // The asset name is the last path segment of the URL
        return assetURL.split('/').last()
    }

    /**
     * Builds one entry of the downloader's requestArray. downloadId is the asset name, so two URLs
     * that end in the same segment share both the id and the destination path.
     */
    private fun generateDownloadPayload(
        assetsFolderPath: String,
        assetName: String,
        assetURL: String
    ): JSONObject {
        val downloadingObj = JSONObject().put("fileSource", assetURL)
        downloadingObj.put("fileDest", "$assetsFolderPath/$assetName")
        downloadingObj.put("downloadId", assetName)
        downloadingObj.put("saveInTempFilePreDownload", true)
        return downloadingObj
    }

    /**
     * Only URLs whose last segment is non-empty and not already in the folder are added, so assets
     * already on disk are not fetched again. It returns null rather than an empty array so the
     * caller can tell there is nothing to download and release its slot.
     */
    private fun generateRequestArray(downloadRequest: MultipleAssetsDownloadRequest): JSONArray? {
        val requestArray = JSONArray()
        val assetsFolderPath: String = downloadRequest.assetsFolderPath
        for (assetURL in downloadRequest.assetsUrls) {
            val assetName: String = generateAssetNameFromURL(assetURL)
            // For a/b/c.png the name is c.png. For a URL ending in '/', split yields an empty last
            // element, so the URL is skipped.
            if (assetName != "" && !checkIfAssetFileExists(
                    assetsFolderPath,
                    assetName
                )
            ) requestArray.put(
                generateDownloadPayload(
                    assetsFolderPath,
                    assetName,
                    assetURL
                )
            )
        }
        return if (requestArray.length() > 0) requestArray else null
    }

    /**
     * Treats the request data as a complete serialized PGEvent and reposts it unchanged. When
     * parsing yields null nothing is posted, so the slot is released at once.
     */
    private fun handleGenericDownloadRequest(downloadRequest: DownloadRequest) {
        Logger.e(
            TAG,
            "handleGenericDownloadRequest :: Got request " + downloadRequest.data
        )
        val event: PGEvent? = Gson().fromJson(
            downloadRequest.data,
            object : TypeToken<PGEvent?>() {}.type
        )
        if (event != null) {
            eventBus.postEvent(event)
            Logger.d(
                TAG,
                "Sending Download Request to PgDownloader Module :: Payload is :: " + event.payloadInfo
            )
        } else {
            resumeDownloadFromQueue()
        }
    }

    /**
     * Expands a JSON array in which each element is handled as a single-asset request that keeps
     * the parent's type and priority.
     */
    private fun handleMultipleAssetsDownloadRequest(downloadRequest: DownloadRequest) {
        Logger.d(
            TAG,
            "handleMultipleAssetsDownloadRequest :: Got request " + downloadRequest.data
        )
        val data: String = downloadRequest.data
        val jsonArray = JSONArray(data)
        var index = 0
        val size = jsonArray.length()
        while (index < size) {
            // The first element uses the slot claimed in startDownload. Each later element takes
            // an extra slot, because every sub-request returns one slot, either through its final
            // event or through resumeDownloadFromQueue. With 1 free slot and 3 elements, the
            // counter goes from 1 to 0 in startDownload, then to -1 and -2 here, and three
            // releases bring it back to 1.
            if (index > 0) mAvailableParallelism.decrementAndGet()
            val singleRequestJson: JSONObject = jsonArray.getJSONObject(index)
            Logger.e(
                TAG,
                "handleMultipleAssetsDownloadRequest :: Single Json values is :: $singleRequestJson"
            )
            handleSingleAssetDownloadRequest(
                DownloadRequest(
                    downloadRequest.requestType,
                    downloadRequest.priority,
                    singleRequestJson.toString()
                )
            )
            index += 1
        }
        // An empty array posts nothing, so the slot claimed in startDownload is returned here.
        if (size == 0) resumeDownloadFromQueue()
    }

    /**
     * Posts one download event that covers all missing assets of the request. Its callback type is
     * PRIORITY_ASSET_DOWNLOAD_TYPE, the same value getType returns. Any path that posts nothing
     * falls through to resumeDownloadFromQueue.
     */
    private fun handleSingleAssetDownloadRequest(downloadRequest: DownloadRequest) {
        Logger.e(
            TAG,
            "handleSingleAssetDownloadRequest :: Got request " + downloadRequest.data
        )
        val assetsRequest: MultipleAssetsDownloadRequest? = Gson().fromJson(
            downloadRequest.data,
            object : TypeToken<MultipleAssetsDownloadRequest?>() {}.type
        )
        if (assetsRequest != null) {
            val requestArray = generateRequestArray(assetsRequest)
            Logger.d("DownloadManager", "Generated requestArray is :: $requestArray")
            if (requestArray != null) {
                val eventInfo = EventInfo(
                    "download",
                    "downloader"
                )
                val payloadObject = JSONObject()
                payloadObject.put("requestArray", requestArray)
                payloadObject.put("enableAnalytics", false)
                val payloadInfo: String = payloadObject.toString()
                val callbackEventInfo = EventInfo(
                    "PRIORITY_ASSET_DOWNLOAD_SUCCESS",
                    "PRIORITY_ASSET_DOWNLOAD_TYPE"
                )
                val pgEvent = PGEvent(
                    eventInfo,
                    payloadInfo,
                    callbackEventInfo
                )
                Logger.d(
                    TAG,
                    "Sending Download Request to PgDownloader Module :: Payload is :: " + pgEvent.payloadInfo
                )
                eventBus.postEvent(pgEvent)
                return
            }
        }
        resumeDownloadFromQueue()
    }

    /**
     * Only SUCCEEDED and FAILED end a request: the result is passed to the subscriber and its slot
     * is released. Other statuses, or a payload with no result object, leave the slot held.
     */
    @Subscribe
    fun onDownloadEvent(event: DownloadManagerCallbackEvent) {
        val status = JSONObject(event.payloadInfo)
        val result = status.optJSONObject("result")
        Logger.d("DownloadManager", "DownloadManager- onDownloadEvent: status - $status")
        Logger.d("DownloadManager", "DownloadManager- onDownloadEvent: result - $result")

        val downloadState = result?.optString("status")

        downloadState?.let {
            val responseKey = result?.optString("workerResult")
            if (downloadState == "SUCCEEDED" || downloadState == "FAILED") {
                val resultString = result.toString()
                downloadManagerSubscriber.onResponseReceived(resultString)
                mAvailableParallelism.incrementAndGet()
                startDownload()
            }
        }
    }

    /**
     * Returns a slot without waiting for a callback, then tries to start the next queued request.
     */
    private fun resumeDownloadFromQueue() {
        Logger.d(
            TAG,
            "Resuming download from queue , oldParallelism: $mAvailableParallelism \n"
        )
        mAvailableParallelism.incrementAndGet()
        startDownload()
    }

    private fun startDownload() {
        // If another thread changes the counter between get and compareAndSet, the compareAndSet
        // fails and this call starts nothing. The request then stays queued until a later
        // startDownload.
        val parallelism = mAvailableParallelism.get()
        // A slot is claimed atomically before the coroutine starts. It is released by a final
        // download event, or by resumeDownloadFromQueue when a handler posts nothing.
        if (!mPriorityQueue.isEmpty() && parallelism > 0 &&
            mAvailableParallelism.compareAndSet(parallelism, parallelism - 1)
        ) {
            AssetDownloaderUtility.coroutineScope.launch(CoroutineDispatcherProvider.IO) {
                try {
                    val downloadRequest = mPriorityQueue.poll()
                    downloadRequest?.let {
                        Logger.d(TAG, "Got request :: ${it.requestType}")
                        val type = it.requestType

                        // Any requestType other than the two named ones is parsed as a JSON array
                        // of single-asset requests.
                        when (type) {
                            "SIMPLE_ASSET_DOWNLOAD_REQUEST" -> handleGenericDownloadRequest(
                                it
                            )

                            "SINGLE_ASSET_DOWNLOAD_REQUEST" -> handleSingleAssetDownloadRequest(
                                it
                            )

                            else -> handleMultipleAssetsDownloadRequest(it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A handler exception is treated like a request that posted nothing, so its
                    // slot is returned.
                    resumeDownloadFromQueue()
                }
            }
        } else {
            Logger.e(
                TAG,
                "startDownload :: Queue Size criteria failed for parallelism failed..."
            )
        }
    }

    fun addRequestsToPriorityQueue(downloadRequest: DownloadRequest) {
        Logger.e(
            TAG,
            (("addRequestsToPriorityQueue :: Download Request priority is :: " + downloadRequest.priority) + " :: Data is "
                    + downloadRequest.data)
        )
        // If no slot is free, startDownload starts nothing here, and the request waits until a
        // released slot triggers the next startDownload.
        mPriorityQueue.add(downloadRequest)
        startDownload()
    }

    fun checkIfAssetFileExists(filePath: String): Boolean {
        return mFileUtility.checkIfFileExists(filePath)
    }

    fun checkIfAssetFileExists(folderPath: String, filePath: String): Boolean {
        val assetCheck = mFileUtility.checkIfFileExists(folderPath, filePath)
        Logger.d(
            TAG,
            ("Asset " + folderPath + "/" + filePath) + " existence : " + assetCheck + " \n"
        )
        return assetCheck
    }
    fun deleteFile(filePath: String) {
        mFileUtility.deleteFile(filePath)
    }

    fun deleteFolder(folderPath: String) {
        mFileUtility.deleteFolder(folderPath)
    }

    fun deleteFolders(rootPath: String, paths: List<String>) {
        // Runs on an IO coroutine and returns before deletion finishes. deleteFile and
        // deleteFolder, by contrast, run on the caller's thread.
        AssetDownloaderUtility.coroutineScope.launch(CoroutineDispatcherProvider.IO) {
            mFileUtility.deleteFolders(
                rootPath,
                paths
            )
        }
    }

    fun deleteFilesOverTTL(rootPath: String, ttlInMillis: Long) {
        // Runs asynchronously like deleteFolders; the age check itself is done by FileUtils.
        AssetDownloaderUtility.coroutineScope.launch(CoroutineDispatcherProvider.IO) {
            mFileUtility.deleteFilesOverTTL(rootPath, ttlInMillis)
        }
    }

    /**
     * This is the same type string used as the callback type in handleSingleAssetDownloadRequest.
     */
    override fun getType(): String {
        return "PRIORITY_ASSET_DOWNLOAD_TYPE"
    }

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        // This module serves no synchronous requests.
        return null
    }

    override fun convert(pgEvent: PGEvent): PGEvent {
        // Copies the incoming event into a DownloadManagerCallbackEvent, the event type
        // onDownloadEvent subscribes to.
        val pgEventShadow: PGEvent = DownloadManagerCallbackEvent()
        pgEventShadow.clone(pgEvent)
        return pgEventShadow
    }

    companion object {
        private const val TAG: String = "DownloadManager"

        /**
         * Serves as the queue's initial capacity and as the starting slot count, so by default one
         * request runs at a time. The initial capacity does not bound a PriorityBlockingQueue.
         */
        private const val mQueueCapacity = 1
        /**
         * Static, so every DownloadManager instance shares one queue. The comparator polls lower
         * priority values first.
         */
        private val mPriorityQueue = PriorityBlockingQueue<DownloadRequest>(
            mQueueCapacity,
            Comparator<DownloadRequest> { left, right -> left.priority - right.priority }
        )

        /**
         * Counts free slots. Slots are claimed in startDownload and in the multiple-asset handler,
         * and released by resumeDownloadFromQueue and by final download events.
         */
        private val mAvailableParallelism = AtomicInteger(mQueueCapacity)
    }
}
