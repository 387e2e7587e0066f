/*
 * Exposes the registry's regionSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.RegionSignal

class RegionSignalGetter(private val signalRegistry: FingerprintSignals) : () -> RegionSignal {
    override fun invoke(): RegionSignal {
        return signalRegistry.regionSignal.value
    }
}
