/*
 * Exposes the registry's platformSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.PlatformSignal

class PlatformSignalGetter(private val signalRegistry: FingerprintSignals) : () -> PlatformSignal {
    override fun invoke(): PlatformSignal {
        return signalRegistry.platformSignal.value
    }
}
