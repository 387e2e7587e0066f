/*
 * Writes the current time in epoch milliseconds into the shared state; the Int argument is
 * ignored.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class TimestampUpdater(private val state: TimestampOffset) : (Int) -> Unit {
    override fun invoke(value: Int) {
        state.timestamp = System.currentTimeMillis()
    }
}
