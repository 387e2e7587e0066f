/*
 * Exposes the registry's gpuSignal as a no-argument function, reading its value anew each call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.GpuSignal

class GpuSignalGetter(private val signalRegistry: FingerprintSignals) : () -> GpuSignal {
    override fun invoke(): GpuSignal {
        return signalRegistry.gpuSignal.value
    }
}
