/*
 * Exposes the registry's packageSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.PackageSignal

class PackageSignalGetter(private val signalRegistry: FingerprintSignals) : () -> PackageSignal {
    override fun invoke(): PackageSignal {
        return signalRegistry.packageSignal.value
    }
}
