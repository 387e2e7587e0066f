/*
 * Exposes the registry's timezoneSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.TimezoneSignal

class TimezoneSignalGetter(private val signalRegistry: FingerprintSignals) : () -> TimezoneSignal {
    override fun invoke(): TimezoneSignal {
        return signalRegistry.timezoneSignal.value
    }
}
