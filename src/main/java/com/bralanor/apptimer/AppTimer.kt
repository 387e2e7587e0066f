/*
 * Counts foreground time in a singleton and calls a stored action after an initial delay, then
 * after every repeat interval, passing the formatted and raw total. initialize must run first:
 * start, pause, resume, reset and stop return early until it has. start launches showToastLoop on
 * the Default dispatcher. pause and stop cancel it and add the partial interval to the total.
 * resume restarts the interrupted interval or resets once the resume window has passed.
 */
package com.bralanor.apptimer

import android.content.Context
import android.util.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppTimer {
    /**
     * Wall-clock time of the last pause; resume compares the gap since then against resumeWindow.
     */
    private var lastPauseTime: Long = 0L
    private var resumeWindow: Long = 0L
    private var initialDelay: Long = 0L
    var repeatInterval: Long = 0L
    private var isPaused = false
    private var startTime: Long = 0L
    /**
     * Set when each wait begins; pause and stop measure the partial interval from here.
     */
    private var currentIntervalStartTime: Long = 0L
    /**
     * Foreground milliseconds already spent in the interrupted interval, summed across pauses and
     * cleared when the action fires or on reset.
     */
    var timeElapsedInCurrentInterval: Long = 0L
    var job: Job? = null
    var totalForegorundTime: Long = 0L
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    private var applicationContext: Context? = null
    var mAction: ((String, Long) -> Unit)? = null

    fun checkIfInitialised(): Boolean {
        if (applicationContext == null) {
            Log.e("AppTimer", "AppTimer is not initialized")
            return false
        }
        return true
    }


    /**
     * Totals grow only after a delay completes. A cancel mid-delay therefore leaves the partial
     * time for pause or stop to add, with no double counting.
     */
    private suspend fun showToastLoop(delayTime: Long = initialDelay) {
        Log.e("TNR", "showToastLoop")

        if (!checkIfInitialised()) return
        Log.e("AppTimer", "showToastLoop after delayTime = $delayTime")

        var delayTime = delayTime


        currentIntervalStartTime = System.currentTimeMillis()
        delay(delayTime)
        totalForegorundTime += delayTime
        Log.e(
            "TNR",
            "showToastLoop beforeWhile : totalForegroundTime $totalForegorundTime delayTime $delayTime, timeElapsedInCurrentInterval: $timeElapsedInCurrentInterval job: $job isJobActive : ${job?.isActive}"
        )

        // This coroutine's own job: start() assigns job only after launch returns, which a resume
        // with no time left (delay(0) does not suspend) can reach first.
        while (currentCoroutineContext().isActive) {
            Log.e("AppTimer", "showToastLoop inside while")

            if (applicationContext != null) {
                withContext(Dispatchers.Main) {
                    // A full interval has just ended, so time carried over from earlier pauses no
                    // longer applies.
                    timeElapsedInCurrentInterval = 0L
                    Log.e(
                        "TNR",
                        "showToastLoop inWhile : totalForegroundTime $totalForegorundTime delayTime $repeatInterval, timeElapsedInCurrentInterval: $timeElapsedInCurrentInterval job: $job isJobActive : ${job?.isActive}"
                    )

                    if (mAction != null) {
                        Log.e("AppTimer", "show snackbar ${TimeUnit.MILLISECONDS.toHours(totalForegorundTime +1800000)}")
                        mAction?.invoke(convertMillisecondsToHoursAndMinutes(totalForegorundTime),totalForegorundTime)

                    }
                }
            }

            delayTime = repeatInterval
            currentIntervalStartTime = System.currentTimeMillis()
            delay(delayTime)
            totalForegorundTime += delayTime
        }
    }

    /**
     * Truncates to whole minutes: 5,400,000 ms gives "1 hour 30 minutes", 120,000 gives "2
     * minutes", and anything under 60,000 gives "0 hour 0 minute".
     */
    fun convertMillisecondsToHoursAndMinutes(milliseconds: Long): String {
        val totalMinutes = milliseconds / (1000 * 60)
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60

        return when {
            hours == 0L && minutes == 0L -> "0 hour 0 minute"
            hours == 0L -> "$minutes ${if (minutes == 1L) "minute" else "minutes"}"
            minutes == 0L -> "$hours ${if (hours == 1L) "hour" else "hours"}"
            else -> "$hours ${if (hours == 1L) "hour" else "hours"} $minutes ${if (minutes == 1L) "minute" else "minutes"}"
        }
    }

    fun initialize(
        context: Context,
        initialDelay: Long,
        repeatInterval: Long,
        resumeWindow: Long,
        action: (String, Long) -> Unit
    ) {
        // A second call keeps the first settings, since a non-null context marks the object as
        // initialised.
        if (checkIfInitialised()) return
        this.applicationContext = context
        this.initialDelay = initialDelay
        this.repeatInterval = repeatInterval
        this.resumeWindow = resumeWindow
        this.mAction = action
        Log.e(
            "AppTimer",
            "Initialized with initalDelay: $initialDelay, repeatInterval: $repeatInterval, resumeWindow: $resumeWindow"
        )
    }


    fun pause() {
        Log.e("TNR", "pause")
        if (!checkIfInitialised()) return
        // Not running (before start, after stop or an earlier pause): no foreground time to add.
        if (job?.isActive != true) return

        lastPauseTime = System.currentTimeMillis()
        val timeSpentInForegroundTillPause = (System.currentTimeMillis() - currentIntervalStartTime)
        timeElapsedInCurrentInterval += timeSpentInForegroundTillPause
        Log.d("AppTimer", "Time spent foreground before going to background: $timeSpentInForegroundTillPause")
        totalForegorundTime += timeSpentInForegroundTillPause
        isPaused = true
        job?.cancel() //it will stop the timer but wont reset it only paused

    }


    fun reset() {
        Log.e("TNR", "reset")
        if (!checkIfInitialised()) return
        startTime = System.currentTimeMillis()

        // Cancelling makes isActive false at once, so the start() below passes its running-job
        // check and begins again with the full initialDelay.
        job?.cancel()
        totalForegorundTime = 0L
        timeElapsedInCurrentInterval = 0L
        start()
    }


    fun resume() {
        Log.e("TNR", "resume lastPause : $lastPauseTime")

        if (!checkIfInitialised()) return
        if (isPaused) {

            // A gap exactly equal to resumeWindow still resumes rather than resets.
            if (System.currentTimeMillis() - lastPauseTime > resumeWindow) {
                // If more than the resume window has passed since the last pause, reset the timer
                reset()
            } else {
                // Otherwise, resume the timer
                val intialTime =
                    if (totalForegorundTime > initialDelay) repeatInterval else initialDelay
                // With initialDelay 60,000 and repeatInterval 30,000, pausing 20,000 ms in leaves
                // a total of 20,000, which is not above 60,000, so 40,000 remains. Once the first
                // action has fired, the total exceeds initialDelay and repeatInterval is used.
                val timeRemaining = intialTime - timeElapsedInCurrentInterval
                Log.e(
                    "TNR",
                    "resume totalForegroundTime :$totalForegorundTime initialDelay : $initialDelay ElapsedCurrentInterval:$timeElapsedInCurrentInterval timeRemaining: $timeRemaining"
                )
                // A negative remainder, from carried-over time longer than the interval, is
                // clamped so the action fires at once.
                if (timeRemaining > 0) {
                    start(timeRemaining)
                } else {
                    start(0)
                }
            }
            isPaused = false
        }
    }

    /**
     * delayTime is the first wait only: initialDelay for a fresh run, or what resume computed for
     * an interrupted one.
     */
    fun start(delayTime: Long = initialDelay) {
        Log.e("TNR", "start")

        try {
            if (!checkIfInitialised()) return
            // Ensure that if a job is already running, it doesn't get re-triggered.
            if (job?.isActive == true) return

            Log.e("TNR", "start now")
            // Cancel any previously running job to avoid conflicts
            job?.cancel()
            startTime = System.currentTimeMillis()
            // pause, stop and the guard above check this Job for activity.
            job = coroutineScope.launch {
                showToastLoop(delayTime)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        Log.e("TNR", "stop")

        if (!checkIfInitialised()) return
        // As in pause(): a timer that is not running has no foreground time to add.
        if (job?.isActive != true) return

        job?.cancel()
        // Adds the unfinished part of the current interval; isPaused and
        // timeElapsedInCurrentInterval are left unchanged.
        totalForegorundTime = totalForegorundTime + (System.currentTimeMillis() - currentIntervalStartTime)
    }
}
