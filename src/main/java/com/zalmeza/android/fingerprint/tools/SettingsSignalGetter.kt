/*
 * Exposes the registry's settingsSignal as a no-argument function, reading its value anew on every
 * call.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintSignals
import com.zalmeza.android.fingerprint.fingerprinting_signals.SettingsSignal

class SettingsSignalGetter(private val signalRegistry: FingerprintSignals) : () -> SettingsSignal {
    override fun invoke(): SettingsSignal {
        return signalRegistry.settingsSignal.value
    }
}
