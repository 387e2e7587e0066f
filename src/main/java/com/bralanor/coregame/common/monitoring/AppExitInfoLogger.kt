/*
 * Reports the app's earlier process exits to Crashlytics and the local log on Android 12 (S) and
 * later. logExitInfo reads the system's exit records for this package. It keeps only ANR, crash,
 * native crash and low-memory exits newer than a timestamp saved in SharedPreferences, and logs
 * each record's fields. For each kept exit, logStackTraceToCrashlytics first resends the events
 * held by EventStorage, then records the trace as an exception labelled by reason. The newest
 * timestamp is saved afterwards, so the same exits are not reported again on a later call.
 */
package com.bralanor.coregame.common.monitoring

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import java.util.Date

object AppExitInfoLogger {
    private const val TAG = "AppExitInfoLogger"

    private fun logStackTraceToCrashlytics(reason: Int, stackTrace: String) {
        sendStoredEventsToCrashlytics()

        // Turns the exit reason code into a text prefix; any code other than the four listed gets
        // REASON_OTHER.
        val message = when (reason) {
            ApplicationExitInfo.REASON_ANR -> "REASON_ANR: $stackTrace"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "REASON_LOW_MEMORY: $stackTrace"
            ApplicationExitInfo.REASON_CRASH -> "REASON_CRASH: $stackTrace"
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "REASON_CRASH_NATIVE: $stackTrace"
            else -> "REASON_OTHER: $stackTrace"
        }

        CrashlyticsUtility.logException(Exception(message))
        Logger.d(TAG, message) // Log locally
    }


    /**
     * Sends each stored event value as a Crashlytics error and ignores the keys. It does not clear
     * storage, so the same events go out once for every exit reported in a run.
     */
    private fun sendStoredEventsToCrashlytics() {
        val eventsList = EventStorage.getStoredEvents()
        if (eventsList.isNotEmpty()) {
            for ((key, value) in eventsList) {
                Logger.d(TAG, "eventsList: $value")
                CrashlyticsUtility.logError(value)
            }
        }
    }

    fun logExitInfo(context: Context) {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Exits before any exit records are read on versions below S, although the
            // ActivityManager lookup above has already run.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return

            val prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
            // The default of 0 means that on the first run every matching record the system still
            // holds is reported.
            val lastReported = prefs.getLong("last_reported_exit_timestamp", 0L)
            // A pid of 0 and a maxNum of 0 request records for every process of the package with
            // no limit on count.
            val exitReasons = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 0)
                .filter {
                    // The timestamp filter below is strict, so a record whose time equals the
                    // saved value is skipped.
                    it.reason == ApplicationExitInfo.REASON_ANR ||
                            it.reason == ApplicationExitInfo.REASON_CRASH ||
                            it.reason == ApplicationExitInfo.REASON_CRASH_NATIVE ||
                            it.reason == ApplicationExitInfo.REASON_LOW_MEMORY
                }
                .filter { it.timestamp > lastReported }

            for (exitInfo in exitReasons) {
                Logger.d(TAG, "Process: ${exitInfo.processName}")
                Logger.d(TAG, "Exit Reason: ${exitInfo.reason}")
                Logger.d(TAG, "Status: ${exitInfo.status}")
                Logger.d(TAG, "Description: ${exitInfo.description}")
                Logger.d(TAG, "Importance: ${exitInfo.importance}")
                Logger.d(TAG, "Timestamp: ${Date(exitInfo.timestamp)}")

                // Log to Crashlytics
                CrashlyticsUtility.logError("Process: ${exitInfo.processName}")
                CrashlyticsUtility.logError("Exit Reason: ${exitInfo.reason}")
                CrashlyticsUtility.logError("Status: ${exitInfo.status}")
                CrashlyticsUtility.logError("Description: ${exitInfo.description}")
                CrashlyticsUtility.logError("Importance: ${exitInfo.importance}")
                CrashlyticsUtility.logError("Timestamp: ${Date(exitInfo.timestamp)}")

                try {
                    // traceInputStream can be null, and then placeholder text is sent instead. use
                    // closes the reader even if reading fails.
                    val stackTrace = exitInfo.traceInputStream?.bufferedReader()?.use { it.readText() } ?: "No stack trace available"
                    logStackTraceToCrashlytics(exitInfo.reason, stackTrace)

                } catch (e: Exception) {
                    // A failure here is reported and the loop moves on to the next exit.
                    e.printStackTrace()
                    CrashlyticsUtility.logException(e)
                }
            }
            // With saved 120 and records at 100 and 250, only 250 is reported and then stored. For
            // an empty list maxOfOrNull gives null and nothing is written.
            exitReasons.maxOfOrNull { it.timestamp }?.let {
                prefs.edit().putLong("last_reported_exit_timestamp", it).apply()
            }
        } catch (e: Exception) {
            Logger.d(TAG, "Exception = ${e.message}")
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }
}
