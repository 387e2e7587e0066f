/*
 * Exposes the registry's manufacturerSignal as a no-argument function, the same property
 * ManufacturerSignalGetter reads, fetched each call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.ManufacturerSignal

class ManufacturerAltSignalGetter(private val signalRegistry: FingerprintSignals) : () -> ManufacturerSignal {
    override fun invoke(): ManufacturerSignal {
        return signalRegistry.manufacturerSignal.value
    }
}
