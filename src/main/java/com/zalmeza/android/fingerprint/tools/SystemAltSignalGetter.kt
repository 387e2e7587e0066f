/*
 * Exposes the registry's systemSignal as a no-argument function, the same property
 * SystemSignalGetter reads each call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.SystemSignal

class SystemAltSignalGetter(private val signalRegistry: FingerprintSignals) : () -> SystemSignal {
    override fun invoke(): SystemSignal {
        return signalRegistry.systemSignal.value
    }
}
