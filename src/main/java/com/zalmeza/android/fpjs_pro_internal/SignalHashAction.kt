/*
 * Runs a fingerprint computation for the callback, using the collector's fingerprinter and
 * version, the given stability and a fresh hasher. The same CallbackAdapter serves as both
 * listeners.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class SignalHashAction(
    private val state: FingerprintSignalCollector,
    private val stability: com.zalmeza.android.fingerprint.signal_providers.a_2
) : (FingerprintCallback) -> Unit {
    override fun invoke(callback: FingerprintCallback) {
        val fingerprinter = state.fingerprinter
        val version = state.version
        val listener = CallbackAdapter(callback, 1)
        val hasher = com.zalmeza.android.fingerprint.tools.hashers.b_2()
        val error = com.zalmeza.android.fingerprint.tools.threading.a_2.a(
            com.zalmeza.android.fingerprint.e(fingerprinter, listener, listener, version, stability, hasher)
        ).exceptionOrNull()
        // On error the callback is still invoked, with an empty string, before the error is handed
        // to f.a.
        if (error != null) {
            listener("")
            com.facebook.cache.common.f.a(error)
        }
    }
}
