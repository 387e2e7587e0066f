/*
 * Runs one of four actions selected by i, casting owner to the type that branch needs: getting the
 * location manager, slicing a list between two positions, storing one location in a
 * LocationHolder, or calling a no-argument function.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.location.Location
import android.location.LocationManager

internal class CallbackDispatcher(
    private val owner: Any,
    private val i: Int,
) : Function1<Any?, Any?> {
    /**
     * Selects the else branch, which calls the wrapped function and ignores input.
     */
    constructor(function: () -> Any?) : this(function, 3)

    override fun invoke(input: Any?): Any? {
        return when (i) {
            0 -> (owner as Context).getSystemService(Context.LOCATION_SERVICE) as? LocationManager

            1 -> {
                // Both bounds are exclusive, so positions 2 and 6 return the elements at indices 3
                // through 5.
                val positions = input as List<*>
                (owner as ArrayList<*>).slice(
                    IntRange(
                        (positions[0] as Number).toInt() + 1,
                        (positions[1] as Number).toInt() - 1
                    )
                )
            }

            2 -> {
                if ((owner as LocationHolder).readyLatch.count == 0L) {
                    // The latch is already released; a late location is not stored.
                } else {
                    // The location is stored before countDown, so a thread released by the latch
                    // sees it.
                    owner.lastLocation = input as Location?
                    owner.readyLatch.countDown()
                }
            }

            else -> return (owner as () -> Any?).invoke()
        }
    }
}
