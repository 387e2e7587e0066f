/*
 * Exposes the registry's storageSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.StorageSignal

class StorageSignalGetter(private val signalRegistry: FingerprintSignals) : () -> StorageSignal {
    override fun invoke(): StorageSignal {
        return signalRegistry.storageSignal.value
    }
}
