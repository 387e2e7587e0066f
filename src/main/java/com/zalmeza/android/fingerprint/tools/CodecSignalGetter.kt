/*
 * Exposes the registry's codecSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.CodecSignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class CodecSignalGetter(private val signalRegistry: FingerprintSignals) : () -> CodecSignal {
    override fun invoke(): CodecSignal {
        return signalRegistry.codecSignal.value
    }
}
