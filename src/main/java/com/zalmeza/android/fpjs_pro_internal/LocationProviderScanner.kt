/*
 * Walks the providers taken from the location manager and reads each one's last known location. It
 * resolves each location against maxAge through resolveLocation and appends non-null results to
 * the caller's results list.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.location.LocationManager
import kotlin.collections.CollectionsKt

internal class LocationProviderScanner(
    private val locationSource: LocationCountryResolver,
    private val maxAge: Int,
    private val results: ArrayList<GeoLocationInfo>,
) : Function1<PauseHandler, Unit> {
    override fun invoke(allowExpensive: PauseHandler) {
        with(locationSource) {
            val locationManager: LocationManager =
                (locationManagerCache as CachedValue).value as LocationManager

            for (providerName in CollectionsKt.A(locationManager.allProviders)) {
                // Interruption is checked before and after each provider so a cancelled scan stops
                // promptly. Thread.interrupted clears the flag, so the thrown InterruptedException
                // is the only remaining signal.
                if (Thread.interrupted()) throw InterruptedException()

                // runCatching captures an exception from getLastKnownLocation as a value instead
                // of throwing it here.
                val lastKnownLocation = runCatching {
                    ((locationManagerCache as CachedValue).value as LocationManager).getLastKnownLocation(
                        providerName
                    )
                }
                val locationResult = androidx.camera.video.s.h(lastKnownLocation)
                com.facebook.yoga.b.h(locationResult)

                val resolveLocationResult: GeoLocationInfo? =
                    resolveLocation(
                        com.facebook.yoga.b.f(locationResult, null) as Location?,
                        providerName,
                        maxAge
                    )

                if (Thread.interrupted()) throw InterruptedException()

                // results is an ArrayList appended to without synchronization, so it must not be
                // read by another thread during the scan.
                resolveLocationResult?.let { results.add(it) }
            }
        }
    }
}
