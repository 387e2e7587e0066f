/*
 * Exposes the registry's processSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.ProcessSignal

class ProcessSignalGetter(private val signalRegistry: FingerprintSignals) : () -> ProcessSignal {
    override fun invoke(): ProcessSignal {
        return signalRegistry.processSignal.value
    }
}
