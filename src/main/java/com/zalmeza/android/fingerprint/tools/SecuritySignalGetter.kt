/*
 * Exposes the registry's securitySignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.SecuritySignal

class SecuritySignalGetter(private val signalRegistry: FingerprintSignals) : () -> SecuritySignal {
    override fun invoke(): SecuritySignal {
        return signalRegistry.securitySignal.value
    }
}
