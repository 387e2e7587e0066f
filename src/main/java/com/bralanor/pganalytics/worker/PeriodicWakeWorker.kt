/*
 * Runs as a WorkManager job whose only task is to queue one unique sync job for
 * AnalyticsSyncWorker. doWork gets the request from buildSyncRequest and enqueues it under a fixed
 * unique name, so repeated wakes do not stack syncs.
 */
package com.bralanor.pganalytics.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.bralanor.pganalytics.db.SharedPrefManager
import com.bralanor.pganalytics.utils.AnalyticsUtils
import com.bralanor.pganalytics.utils.Log
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

/**
 * Worker that enqueues a one-time analytics sync request.
 */
class PeriodicWakeWorker(private val ctx: Context, params: WorkerParameters) :
        Worker(ctx, params) {

    override fun doWork(): Result {

        Log.debug("Analytics","DISPATCH :: TIMEOUT worker started")

        val workManager = WorkManager.getInstance(ctx)

        val oneTimeWork = buildSyncRequest()

        // A sync request that is already pending is kept
        workManager.enqueueUniqueWork("one_time_work_request", ExistingWorkPolicy.KEEP, oneTimeWork)

        // Success is reported once the request is handed to WorkManager, because the sync itself
        // runs later as a separate job.
        return Result.success()
    }

    /**
     * The stored configuration is serialized to JSON when the request is built, so a sync already
     * pending keeps the configuration captured at that time.
     */
    fun buildSyncRequest(): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<AnalyticsSyncWorker>()
                .addTag("one_time_work_request")
                .setInputData(workDataOf("config" to Gson().toJson(SharedPrefManager.getInstance(ctx).configuration)))
                .setConstraints(AnalyticsUtils.createNetworkConstraints())
                .setBackoffCriteria(BackoffPolicy.LINEAR,
                        OneTimeWorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .build()
    }
}
