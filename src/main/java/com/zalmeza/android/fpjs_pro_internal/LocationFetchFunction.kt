/*
 * Behaviour depends on kind. Kind 0 reads payload as a collector and returns a mutable copy of all
 * provider names of its LocationManager. Any other kind reads payload as a location client, asks
 * it for a location and routes the outcome to the consumer through handlers.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task

internal class LocationFetchFunction(val payload: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                p1 as CollectScope
                val locationManager = (payload as LocationCollector).key as LocationManager
                locationManager.allProviders.toMutableList()
            }

            else -> {
                // Returns Unit because the location reaches the consumer later through the
                // attached handlers.
                registerLocationListener(p1 as LocationConsumer)
                Unit
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun registerLocationListener(callback: LocationConsumer) {
        val client = payload as com.google.android.gms.location.a_2
        val task: Task<Location> = client.a()
        val onSuccess = LocationSuccessHandler(callback, 0)
        task.e(androidx.camera.camera2.internal.N(onSuccess, 5))
            .c(com.cashfree.pg.cf_analytics.h(callback))
    }
}
