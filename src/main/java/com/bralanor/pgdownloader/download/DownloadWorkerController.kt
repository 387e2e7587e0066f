/*
 * Turns a download request into a unique WorkManager job for DownloadWorker, answers at once with
 * an ENQUEUED task, and later reports that job's progress and outcome over EventBus. handle packs
 * the request into the worker's input Data, enqueues it under a name built from requestID, and
 * then watches the job's WorkInfo on the main thread. postResponse wraps each watched state as an
 * InternalDownloadResponse whose callbackID is the requestID, so listeners can match it to the
 * request.
 */
package com.bralanor.pgdownloader.download

import android.content.Context
import android.util.Log
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.bralanor.pgdownloader.communication.events.DownloadRequest
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload
import com.bralanor.pgdownloader.communication.events.InternalDownloadResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class DownloadWorkerController(
  private val context: Context
) : DownloadHandler {

  private val logTag = "DWC"

  /**
   * Both maps are keyed by requestID, so a repeated requestID replaces the earlier operation and
   * task.
   */
  private val operations = hashMapOf<String, Operation>()
  private val tasks = hashMapOf<String, DownloadTask>()

  override fun handle(downloadRequest: DownloadRequest, requestID: String): DownloadResponsePayload {
    try {
      Log.d(logTag, "addDownloadRequest")
      val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
      val urlList = mutableListOf<String>()

      for(data in downloadRequest.requestArray) {
        // Work Data holds only primitives, strings and their arrays, so each entry is carried to
        // the worker as a JSON string.
        val url = Gson().toJson(data)
        urlList.add(url)
      }

      val inputData = Data.Builder()
        .putStringArray("payloadList", urlList.toTypedArray())
        .putString(
          "directory",
          context.filesDir.path
        )
        .putBoolean(
          "ANALYTICS_ENABLED",
          downloadRequest.enableAnalytics ?: false
        )
        .putBoolean(
          "AUTO_UPDATE_ENABLED",
          downloadRequest.autoUpdateEnabled ?: false
        )
        .build()

      // With linear backoff, each retry the worker asks for waits 30 s more than the last: 30 s,
      // 60 s, 90 s and so on.
      val workRequest = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
        .setInputData(inputData)
        .setConstraints(constraints)
        .setBackoffCriteria(BackoffPolicy.LINEAR, 30000, TimeUnit.MILLISECONDS)
        .build()

      val downloadOperation = WorkManager
        .getInstance(context)
        .enqueueUniqueWork("downloadID:${requestID}", if (downloadRequest.workPolicy == 0) ExistingWorkPolicy.KEEP else ExistingWorkPolicy.APPEND, workRequest)

      Log.d(
        logTag,
        "downloadOperation equequed :: ${downloadOperation.state.value}"
      )

      // observeForever must be called on the main thread, and since it is not bound to a lifecycle
      // the observer removes itself on finished states.
      CoroutineScope(Dispatchers.Main).launch {
        val workInfoLiveData = WorkManager.getInstance(context).getWorkInfoByIdLiveData(workRequest.id)
        workInfoLiveData.observeForever(object : Observer<WorkInfo> {
          override fun onChanged(t: WorkInfo?) {
            if (t?.state == WorkInfo.State.SUCCEEDED) {

              workInfoLiveData.removeObserver(this)
              val outputData = t.outputData
              Log.d(logTag, "outputData:: $outputData")
              // A successful job is reported as 100 percent, together with the worker's
              // DOWNLOAD_RESULT output, which may be null.
              val downloadTask = DownloadTask(
                requestID,
                WorkInfo.State.SUCCEEDED.name,
                100,
                outputData.getString("DOWNLOAD_RESULT")
              )

              postResponse(
                true,
                downloadTask,
                callbackID = requestID)
            } else if (t?.state == WorkInfo.State.RUNNING) {
              // Progress updates go out only when autoUpdateEnabled is true; false or null
              // suppresses them.
              if (downloadRequest?.autoUpdateEnabled != true) return

              val downloadTask = DownloadTask(
                requestID,
                WorkInfo.State.RUNNING.name,
                t?.progress?.getInt("Progress", 0)
              )
              postResponse(true, downloadTask, callbackID = requestID)

            } else if (t?.state?.isFinished == true) {
              workInfoLiveData.removeObserver(this)
              val downloadTask = DownloadTask(requestID, WorkInfo.State.FAILED.name)
              postResponse(true, downloadTask, callbackID = requestID)
            } else {
              Log.d(logTag, "onChanged:: State = ${t?.state}")
            }
          }
        })
      }

      // This task goes back to the caller right away, before the job runs, while later states
      // arrive only through EventBus.
      val downloadTask = DownloadTask(
        requestID,
        WorkInfo.State.ENQUEUED.name,
        downloadIdFromController = workRequest.id.toString() // stores the work request id
      )
      operations[requestID] = downloadOperation
      tasks[requestID] = downloadTask

      return DownloadResponsePayload(true, downloadTask)
    } catch (e: IllegalStateException) {
      e.printStackTrace()
      return DownloadResponsePayload(false, null, "DOWNLOAD_ILLEGALSTATE_ERROR", e.message)

    } catch (e: Exception) {
      e.printStackTrace()
      return DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.message)
    }
  }

  /**
   * Builds a payload for the caller and posts the same fields with callbackID to the default
   * EventBus; the observer ignores the return value. Any exception yields a failure payload marked
   * UNKNOWN_ERROR instead of being thrown.
   */
  fun postResponse(
    responseStatus: Boolean,
    data: Any?,
    errorCode: String? = null,
    errorMessage: String? = null,
    callbackID: String
  ): DownloadResponsePayload {
    return try {
      val responsePayload = DownloadResponsePayload(
        responseStatus,
        data,
        errorCode,
        errorMessage
      )
      Log.d(logTag, responsePayload.toString())
      EventBus.getDefault().post(
        InternalDownloadResponse(
          responseStatus,
          data,
          errorCode,
          errorMessage,
          callbackID
        )
      )
      responsePayload
    } catch (e: Exception) {
      e.printStackTrace()
      return DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.message)
    }
    
  }
}
