/*
 * Schedules a one-shot AnalyticsSyncWorker run and passes it the stored configuration as JSON
 * input. The configuration is fetched from SharedPrefManager once, when the controller is built.
 * It is serialized again for each work request.
 */
package com.bralanor.pganalytics.controller

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.bralanor.pganalytics.db.SharedPrefManager
import com.bralanor.pganalytics.utils.AnalyticsUtils
import com.bralanor.pganalytics.utils.Log
import com.bralanor.pganalytics.worker.AnalyticsSyncWorker
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class BatchDispatchController(appContext: Context) : DispatchController {

    private val appContext = appContext
    private val config = SharedPrefManager.getInstance(appContext).configuration

    /**
     * Only a true in_batch schedules work; false returns without any effect.
     */
    override fun dispatch(in_batch: Boolean) {
        if (in_batch){
            Log.debug("Analytics","DISPATCH :: BATCH worker started")
            // KEEP with a fixed unique name means that a call made while this work is still
            // pending or running adds nothing.
            WorkManager.getInstance(appContext).enqueueUniqueWork("one_time_work_request",
                ExistingWorkPolicy.KEEP, createWorkRequest()
            )
        }
    }

    fun createWorkRequest(): OneTimeWorkRequest {
        // Linear backoff adds the default base delay once per retry, so the waits grow as one,
        // two, then three times that delay.
        return OneTimeWorkRequestBuilder<AnalyticsSyncWorker>()
            .addTag("one_time_work_request")
            .setInputData(workDataOf("config" to Gson().toJson(config)))
            .setConstraints(AnalyticsUtils.createNetworkConstraints())
            .setBackoffCriteria(BackoffPolicy.LINEAR,
                OneTimeWorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS,
                TimeUnit.MILLISECONDS)
            .build()
    }
}
