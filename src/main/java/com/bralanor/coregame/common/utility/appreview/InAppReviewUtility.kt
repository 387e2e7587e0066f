/*
 * Shows the Play in-app review dialog in two asynchronous steps and reports back through a
 * callback. The code first requests a ReviewInfo from the ReviewManager. On success, it launches
 * the review flow on the given Activity and reports true once that flow completes. If the request
 * fails, it reports false, and the flow is never launched.
 */
package com.bralanor.coregame.common.utility.appreview

import android.app.Activity
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object InAppReviewUtility {


    private const val TAG = "InAppReviewUtility"


    /**
     * This is replaced on every showAppReviewDialog call, so it only holds the manager from the
     * latest request.
     */
    private lateinit var reviewManager: ReviewManager


    fun showAppReviewDialog(
        context: Activity,
        appReviewListener: AppReviewListener
    ) {

        Logger.d(TAG, "showAppReviewDialog :: In app Review Function Invoked")
        // The manager is built from the application context when one is available, and otherwise
        // from the Activity.
        reviewManager = ReviewManagerFactory.create(context.applicationContext ?: context)

        val request = reviewManager.requestReviewFlow()
        // Both the callback and the launch run later, when the request task completes, not inside
        // this call.
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                // Launching needs the Activity itself, not the application context.
                val donOnComplete = reviewManager.launchReviewFlow(context, reviewInfo)
                Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.Success :: In-App Review Launched.")
                donOnComplete.addOnCompleteListener {
                    // The flow has finished. The API does not indicate whether the review has been
                    // successfully collected.
                    appReviewListener.onResponse(true)
                    Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.Success.addOnCompleteListener :: Rate us Dialog shown to User but not sure of the Result it will give...")
                }
            } else {
                // Each call reports exactly once: false here, or true after the launched flow
                // completes.
                appReviewListener.onResponse(false)
                Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.NotSuccess :: Error in showing Rate us Dialog...")
            }
        }

    }


}
