/*
 * Exposes the registry's kernelSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.KernelSignal

class KernelSignalGetter(private val signalRegistry: FingerprintSignals) : () -> KernelSignal {
    override fun invoke(): KernelSignal {
        return signalRegistry.kernelSignal.value
    }
}
