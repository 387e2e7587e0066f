/*
 * Exposes the registry's manufacturerSignal as a no-argument function, reading its value anew on
 * every single call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.ManufacturerSignal

class ManufacturerSignalGetter(private val signalRegistry: FingerprintSignals) : () -> ManufacturerSignal {
    override fun invoke(): ManufacturerSignal {
        return signalRegistry.manufacturerSignal.value
    }
}
