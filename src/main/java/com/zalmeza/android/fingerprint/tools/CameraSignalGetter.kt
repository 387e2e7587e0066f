/*
 * Exposes the registry's cameraSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.CameraSignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class CameraSignalGetter(private val signalRegistry: FingerprintSignals) : () -> CameraSignal {
    override fun invoke(): CameraSignal {
        return signalRegistry.cameraSignal.value
    }
}
