/*
 * With kind 0, treats holder as a LocationCollector, builds a fused location client from its
 * context and returns the Location obtained through a LastLocationRequest. Any other kind treats
 * holder as a LocationCallback, forwards the argument Location to it, null included, and returns
 * Unit.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices

internal class LocationFetcher(
    val holder: Any,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val context = (holder as LocationCollector).context as Context
                val client = LocationServices.getFusedLocationProviderClient(context)
                androidx.camera.video.s.l(LastLocationRequest(client, 1)) as Location?
            }
            else -> {
                val location = p1 as Location?
                (holder as LocationCallback).invoke(location)
                Unit
            }
        }
    }
}
