/*
 * Exposes the registry's mediaSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.MediaSignal

class MediaSignalGetter(private val signalRegistry: FingerprintSignals) : () -> MediaSignal {
    override fun invoke(): MediaSignal {
        return signalRegistry.mediaSignal.value
    }
}
