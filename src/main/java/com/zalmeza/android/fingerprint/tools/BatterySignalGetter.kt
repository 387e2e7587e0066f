/*
 * Exposes the registry's batterySignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.BatterySignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class BatterySignalGetter(private val signalRegistry: FingerprintSignals) : () -> BatterySignal {
    override fun invoke(): BatterySignal {
        return signalRegistry.batterySignal.value
    }
}
