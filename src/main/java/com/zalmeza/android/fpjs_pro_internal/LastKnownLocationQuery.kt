/*
 * Reads the last known location for one provider from the collector's LocationManager, ignoring
 * the input. It gives null when that provider has no cached fix.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.location.LocationManager

internal class LastKnownLocationQuery(
    private val collector: LocationCollector,
    private val providerName: String
) : (SignalInput) -> Location? {

    override fun invoke(input: SignalInput): Location? {
        val manager = collector.key as LocationManager
        return manager.getLastKnownLocation(providerName)
    }
}
