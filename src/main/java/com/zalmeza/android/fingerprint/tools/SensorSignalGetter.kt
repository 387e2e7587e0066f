/*
 * Exposes the registry's sensorSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.SensorSignal

class SensorSignalGetter(private val signalRegistry: FingerprintSignals) : () -> SensorSignal {
    override fun invoke(): SensorSignal {
        return signalRegistry.sensorSignal.value
    }
}
