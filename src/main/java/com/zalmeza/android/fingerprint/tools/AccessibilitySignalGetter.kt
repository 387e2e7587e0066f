/*
 * Wraps the registry's accessibilitySignal as a no-argument function, returning whatever its value
 * holds each time it is invoked.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.AccessibilitySignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class AccessibilitySignalGetter(private val signalRegistry: FingerprintSignals) : () -> AccessibilitySignal {
    override fun invoke(): AccessibilitySignal {
        return signalRegistry.accessibilitySignal.value
    }
}
