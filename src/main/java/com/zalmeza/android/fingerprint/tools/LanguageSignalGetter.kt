/*
 * Exposes the registry's languageSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.LanguageSignal

class LanguageSignalGetter(private val signalRegistry: FingerprintSignals) : () -> LanguageSignal {
    override fun invoke(): LanguageSignal {
        return signalRegistry.languageSignal.value
    }
}
