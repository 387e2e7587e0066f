/*
 * Gates signal creation on a required stability level and SDK version, returning null on any
 * failed check and building the signal only when all pass.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.fingerprinting_signals.SignalInfoHolder
import com.zalmeza.android.fingerprint.fingerprinting_signals.SignalInfoHolder.SignalFingerprintingInfo
import com.zalmeza.android.fingerprint.signal_providers.StabilityLevel
import com.zalmeza.android.fingerprint.version.SdkVersion

fun createSignalIfSupported(
    requiredVersion: SdkVersion,
    requiredStabilityLevel: StabilityLevel,
    signalFingerprintingInfo: SignalFingerprintingInfo,
    signalFactory: () -> SignalInfoHolder
): SignalInfoHolder? {
    // Signals less stable than the required level are skipped
    when (signalFingerprintingInfo.stabilityLevel) {
        StabilityLevel.STABLE -> {}
        // WEAKLY_STABLE signals are rejected only when STABLE is required.
        StabilityLevel.WEAKLY_STABLE -> {
            when (requiredStabilityLevel) {
                StabilityLevel.STABLE -> return null
                else -> {}
            }
        }
        // UNSTABLE signals pass only when the required level is neither STABLE nor WEAKLY_STABLE.
        StabilityLevel.UNSTABLE -> {
            when (requiredStabilityLevel) {
                StabilityLevel.STABLE -> return null
                StabilityLevel.WEAKLY_STABLE -> return null
                else -> {}
            }
        }
    }
    // The accepted window is added <= required < removed; with added 21 and removed 28, levels 21
    // through 27 pass and 28 fails.
    if (requiredVersion.level < signalFingerprintingInfo.added.level) {
        return null
    }
    // A null removed leaves the window open-ended.
    if (signalFingerprintingInfo.removed != null && requiredVersion.level >= signalFingerprintingInfo.removed.level) {
        return null
    }
    // The factory runs last, so rejected signals are never constructed.
    return signalFactory()
}
