/*
 * Exposes the registry's hardwareSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.HardwareSignal

class HardwareSignalGetter(private val signalRegistry: FingerprintSignals) : () -> HardwareSignal {
    override fun invoke(): HardwareSignal {
        return signalRegistry.hardwareSignal.value
    }
}
