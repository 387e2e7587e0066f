/*
 * Wraps one target and acts by kind: 0 reports whether a Location is mocked, 1 passes a b_2 value
 * to a LocationCallback target, and any other kind treats the target as a fused location client
 * and asks it for the last known location. requestLocation gives the callback null on failure and
 * forwards a success through LocationFetcher with kind 1.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.os.Build
import com.zalmeza.android.fingerprint.b_2
import com.google.android.gms.location.FusedLocationProviderClient

internal class LocationProvider(private val target: Any, private val kind: Int) : Function1<Any?, Any?> {
    fun requestLocation(callback: LocationCallback) {
        val client = target as FusedLocationProviderClient
        val task = client.lastLocation
        val onSuccess = LocationFetcher(callback, 1)
        task
            .addOnSuccessListener { location -> onSuccess(location) }
            .addOnFailureListener { callback.onLocation(null) }
    }

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
        // isMock takes over from isFromMockProvider at API 31 (S), so the SDK level chooses the
        // property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        (target as Location).isFromMockProvider
    } else {
        (target as Location).isMock
    }
            }
            1 -> {
                val result = value as b_2
                (target as LocationCallback).onLocation(result)
                Unit
            }
            else -> {
                val callback = value as LocationCallback
                requestLocation(callback)
                Unit
            }
        }
    }
}
