/*
 * Schedules a repeating PeriodicWakeWorker whose period, in minutes, comes from the stored
 * maxTimeInterval. The first run comes ten seconds after enqueue, and only when the network
 * constraints allow.
 */
package com.bralanor.pganalytics.controller

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.bralanor.pganalytics.db.SharedPrefManager
import com.bralanor.pganalytics.utils.AnalyticsUtils
import com.bralanor.pganalytics.utils.Log
import com.bralanor.pganalytics.worker.PeriodicWakeWorker
import java.util.concurrent.TimeUnit

class TimeoutDispatchController(context: Context): DispatchController {

    private val appContext = context

    /**
     * in_batch is ignored, and plain enqueue is used, so each call adds another periodic request
     * rather than replacing an earlier one.
     */
    override fun dispatch(in_batch: Boolean) {
        Log.debug("Analytics","DISPATCH :: TIMEOUT worker started")
        val workManager = WorkManager.getInstance(appContext)
        val periodicWorkRequest = createPeriodicWorkRequest()
        workManager.enqueue(periodicWorkRequest)
    }

     fun createPeriodicWorkRequest(): PeriodicWorkRequest {
         // Read afresh on every call. WorkManager raises any period shorter than its
         // fifteen-minute minimum up to that minimum.
         var maxTimeInterval: Long  = SharedPrefManager.getInstance(appContext).configuration.maxTimeInterval.toLong()
        return PeriodicWorkRequestBuilder<PeriodicWakeWorker>(maxTimeInterval, TimeUnit.MINUTES)
            .addTag("periodic_work_request")
            .setInitialDelay(10L, TimeUnit.SECONDS)
            .setConstraints(AnalyticsUtils.createNetworkConstraints())
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                PeriodicWorkRequest.MIN_BACKOFF_MILLIS,
                TimeUnit.MILLISECONDS)
            .build()
    }
}
