/*
 * Exposes the registry's audioSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.AudioSignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class AudioSignalGetter(private val signalRegistry: FingerprintSignals) : () -> AudioSignal {
    override fun invoke(): AudioSignal {
        return signalRegistry.audioSignal.value
    }
}
