/*
 * Exposes the registry's browserSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.BrowserSignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class BrowserSignalGetter(private val signalRegistry: FingerprintSignals) : () -> BrowserSignal {
    override fun invoke(): BrowserSignal {
        return signalRegistry.browserSignal.value
    }
}
