/*
 * Exposes the registry's networkSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.NetworkSignal

class NetworkSignalGetter(private val signalRegistry: FingerprintSignals) : () -> NetworkSignal {
    override fun invoke(): NetworkSignal {
        return signalRegistry.networkSignal.value
    }
}
