/*
 * Records one probe outcome in the shared counter store.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class CounterUpdate(val components: ClientComponents, val timestamp: Long, val state: ProbeState) : () -> Unit {
    override fun invoke() {
        val storage = components.counterStore
        // Locking on the store makes the read, increment and write one step for every update that
        // also locks it. An unreadable record counts as 0, so a Failure then stores 1; with stored
        // count 2, a Failure stores 3.
        synchronized(storage) {
            // A failed state increments the stored count, any other state resets it.
            val count = if (state is Failure) {
                ((androidx.camera.video.s.k((storage.store as CachedResultStore).load(), null) as CounterRecord?)?.count ?: 0) + 1
            } else {
                0
            }
            (storage.store as CachedResultStore).save(CounterRecord(count, timestamp))
        }
    }
}
