/*
 * Gives a location fix's age in milliseconds by subtracting its elapsed-realtime timestamp from
 * now. Integer division truncates, so 2,999,999 ns gives 2 ms.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.os.SystemClock

internal class LocationAgeCalculator(
    private val location: Location
) : Function1<SensorRegistry, Long> {
    override fun invoke(p1: SensorRegistry): Long {
        val now = SystemClock.elapsedRealtimeNanos()
        val delta = now - location.elapsedRealtimeNanos
        return delta / 1_000_000L
    }
}
