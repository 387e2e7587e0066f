/*
 * Times named operations with Firebase Performance traces, keeping each running trace in a map
 * keyed by its tracking id. Starting an id opens a trace, and stopping the same id ends it and
 * removes it, so the calls work in start-then-stop pairs.
 */
package com.bralanor.coregame.common.utility.performance

import com.bralanor.coregame.common.utility.log.Logger
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

import java.util.concurrent.ConcurrentHashMap

object PerformanceUtil {
    private const val TAG = "PerformanceUtil"
    private val mPerformanceMap: ConcurrentHashMap<String, Trace> = ConcurrentHashMap()
    /**
     * Both methods hold this lock so the read, stop and replace for one id happen as a single
     * step, even though the map itself is concurrent.
     */
    private val performanceMapLock = Any()

    fun startPerformanceTracking(
        trackingId: String
    ) {
        Logger.i(TAG, "startPerformanceTracking :: Tracking Id is :: $trackingId")
        synchronized(performanceMapLock) {
            // Stop any trace still running under this id before replacing it
            mPerformanceMap[trackingId]?.stop()
            val trace = FirebasePerformance.getInstance().newTrace(trackingId)
            mPerformanceMap[trackingId] = trace
            trace.start()
        }
    }

    fun stopPerformanceTracking(
        trackingId: String
    ) {
        Logger.i(TAG, "stopPerformanceTracking :: Tracking Id is :: $trackingId")
        synchronized(performanceMapLock) {
            // Stopping an unknown or already stopped id does nothing: the lookup yields null, stop
            // is skipped and remove changes nothing.
            val trace = mPerformanceMap[trackingId]
            trace?.stop()
            mPerformanceMap.remove(trackingId)
        }
    }
}
