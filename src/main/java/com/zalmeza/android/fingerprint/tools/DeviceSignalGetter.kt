/*
 * Exposes the registry's deviceSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.DeviceSignal
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals

class DeviceSignalGetter(private val signalRegistry: FingerprintSignals) : () -> DeviceSignal {
    override fun invoke(): DeviceSignal {
        return signalRegistry.deviceSignal.value
    }
}
