/*
 * Requests the Firebase Analytics app instance ID. When the task completes, the ID is stored both
 * as a runtime variable and in preferences, and failures and blank IDs are reported to
 * Crashlytics.
 */
package com.bralanor.coregame.common.deeplink.util

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics

internal suspend fun fetchFirebaseAppInstanceIdCoroutine() {
    with(FirebaseAnalytics.getInstance(KrakenApplication.applicationContext)) {
        // The coroutine returns right after registering the listener, and the result arrives later
        // in onInstanceIdComplete.
        appInstanceId.addOnCompleteListener { task -> onInstanceIdComplete(task) }
    }
}

internal fun onInstanceIdComplete(task: Task<String>) {
    if (task.isSuccessful) {
        com.bralanor.coregame.common.utility.log.Logger.d(
            "KrakenApplication",
            "firebase_app_instance_id = ${task.result}"
        )
        // A null result is stored as an empty string, and the blank check below still reports it.
        KrakenApplication.updateRuntimeVar(
            "firebase_app_instance_id",
            task.result ?: ""
        )
        PreferenceManager.getInstance().setFirebaseAppInstanceId(task.result ?: "")

        if (task.result.isNullOrBlank()) {
            CrashlyticsUtility.logException(
                Exception("FIREBASE_APP_INSTANCE_ID_ERROR: firebase_app_instance_id is: ${task.result}")
            )
        }
    } else {
        // On failure nothing is stored, so any earlier preference value is left in place.
        CrashlyticsUtility.logException(
            Exception("FIREBASE_APP_INSTANCE_ID_ERROR: Failed to fetch firebase_app_instance_id: ${task.exception}")
        )
        com.bralanor.coregame.common.utility.log.Logger.d(
            "KrakenApplication",
            "instance_id = ${task.isSuccessful}"
        )
    }
}
