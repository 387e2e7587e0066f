/*
 * Exposes the registry's keyboardSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.KeyboardSignal

class KeyboardSignalGetter(private val signalRegistry: FingerprintSignals) : () -> KeyboardSignal {
    override fun invoke(): KeyboardSignal {
        return signalRegistry.keyboardSignal.value
    }
}
