/*
 * Exposes the registry's displaySignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.DisplaySignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class DisplaySignalGetter(private val signalRegistry: FingerprintSignals) : () -> DisplaySignal {
    override fun invoke(): DisplaySignal {
        return signalRegistry.displaySignal.value
    }
}
