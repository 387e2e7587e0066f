/*
 * Exposes the registry's buildSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.BuildSignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class BuildSignalGetter(private val signalRegistry: FingerprintSignals) : () -> BuildSignal {
    override fun invoke(): BuildSignal {
        return signalRegistry.buildSignal.value
    }
}
