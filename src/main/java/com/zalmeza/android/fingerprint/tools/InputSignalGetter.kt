/*
 * Exposes the registry's inputSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.InputSignal

class InputSignalGetter(private val signalRegistry: FingerprintSignals) : () -> InputSignal {
    override fun invoke(): InputSignal {
        return signalRegistry.inputSignal.value
    }
}
