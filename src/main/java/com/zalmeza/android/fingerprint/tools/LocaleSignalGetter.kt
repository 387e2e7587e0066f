/*
 * Exposes the registry's localeSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.LocaleSignal

class LocaleSignalGetter(private val signalRegistry: FingerprintSignals) : () -> LocaleSignal {
    override fun invoke(): LocaleSignal {
        return signalRegistry.localeSignal.value
    }
}
