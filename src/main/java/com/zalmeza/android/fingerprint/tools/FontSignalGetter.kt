/*
 * Exposes the registry's fontSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.FontSignal

class FontSignalGetter(private val signalRegistry: FingerprintSignals) : () -> FontSignal {
    override fun invoke(): FontSignal {
        return signalRegistry.fontSignal.value
    }
}
