/*
 * Exposes the registry's bootSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.BootSignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class BootSignalGetter(private val signalRegistry: FingerprintSignals) : () -> BootSignal {
    override fun invoke(): BootSignal {
        return signalRegistry.bootSignal.value
    }
}
