/*
 * Exposes the registry's memorySignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.MemorySignal

class MemorySignalGetter(private val signalRegistry: FingerprintSignals) : () -> MemorySignal {
    override fun invoke(): MemorySignal {
        return signalRegistry.memorySignal.value
    }
}
